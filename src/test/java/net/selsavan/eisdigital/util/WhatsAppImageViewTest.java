/*
 * Builds a WhatsAppImageView on a bare Robolectric activity, initialises it with a phone number
 * and a name, taps it and checks the VIEW Intent it starts.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppImageViewTest {

    /** Tapping the icon shown by init opens a WhatsApp chat with the stored number and message. */
    @Test
    public void tappingTheIconOpensWhatsApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WhatsAppImageView icon = new WhatsAppImageView(activity, null);
        icon.init(activity, "9876543210", "Asha");

        icon.performClick();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The ten-digit number gains a +91 prefix and the name goes into a URL-encoded greeting,
        // so the space becomes %20.
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210&text=Hello%20Asha", String.valueOf(chat.getData()));
    }
}
