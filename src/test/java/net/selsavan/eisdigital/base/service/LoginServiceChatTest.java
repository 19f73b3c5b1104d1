/*
 * Tests opening chat from the drawer. The chat login comes from the server's answer, is added as
 * an XMPP account, and the chat list opens once the chat terms are agreed. The agreement is saved,
 * so a second open goes straight to the list. The server's formConfig rows decide whether the
 * terms exist and whether chat is allowed; edits to them reach the app at login or on
 * re-configure.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xabber.android.data.account.AccountItem;
import com.xabber.android.data.account.AccountManager;
import com.xabber.android.ui.activity.ContactListActivity;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat (LoginService.addXmppAccount) from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceChatTest {

    /**
     * Opens the "chat" entry through MenuManager on the current screen, as the drawer does, then
     * settles so its server calls finish.
     */
    private static void chat(AppDriver app) {
        new MenuManager(app.current()).openSelectedActivity("chat");
        app.settle();
    }

    /**
     * Returns the first formConfig row whose propName matches, or null when none does.
     */
    private static ObjectNode chatSetting(String prop) {
        return Store.get().first("formConfig", r -> prop.equals(Store.text(r, "propName")));
    }

    /** The chat login comes from the server, the account is added, the terms are agreed once, the chat list opens. */
    @Test
    public void chatAddsTheServersAccountAndOpensAfterTheTerms() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        chat(app);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Agree"));
        boolean added = false;
        // Any added account whose bare JID is "admin.demo" counts; the order of accounts does not
        // matter.
        for (AccountItem account : AccountManager.getInstance().getAllAccountItems()) {
            added |= account.getAccount().getFullJid().asBareJid().toString().equals("admin.demo");
        }
        assertTrue(added);
        // Agreeing saves the flag and starts the contact list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAgree).performClick();
        app.settle();
        assertTrue(PrefHelper.get(home).getAgreeChatTNC());
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), list.getComponent().getClassName());

        // agreed once: the next time the chat list opens at once
        chat(app);
        assertEquals(ContactListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without chat terms the chat does not open; with chat switched off (re-configured) it is refused. */
    @Test
    public void chatNeedsItsTermsAndTheSetting() {
        AppDriver app = new AppDriver();
        // The terms are emptied before login so the settings the app loads already lack them.
        chatSetting("chat_terms_conditions").put("propValue", "");
        app.startAndLogin("Admin");
        chat(app);
        assertEquals("Terms & Conditions not found", AppDriver.lastToast());

        chatSetting("allow_chat").put("propValue", "false");
        // Re-configuring reloads the settings, so the switched-off chat takes effect without a new
        // login.
        app.menu("reConfigure");
        chat(app);
        assertEquals("Share on chat is not activated", AppDriver.lastToast());
    }
}
