package net.selsavan.eisdigital;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;

import net.selsavan.eisdigital.base.act.AboutEISActivity;
import net.selsavan.eisdigital.base.act.EISLauncherActivity;
import net.selsavan.eisdigital.base.act.LoginActivity;
import net.selsavan.eisdigital.base.act.SplashActivity;
import net.selsavan.eisdigital.base.act.TermsAndConditionsActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.studentparent.admissionSwitch.AdmissionSwitchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would under Robolectric: starts the server stand-in, opens the screens the app starts
 * (SplashActivity first), lets their delays, AsyncTasks and network calls finish, and logs in through LoginActivity.
 */
public class AppDriver {

    /** The seeded login of each role (stubs/stubserver/seed.json). */
    public static String[] login(String role) {
        switch (role) {
            case "Admin": return new String[]{"admin", "Admin@123"};
            case "Manager": return new String[]{"manager", "Manager@123"};
            case "Operator": return new String[]{"operator", "Operator@123"};
            case "Employee": return new String[]{"employee", "Employee@123"};
            case "Faculty": return new String[]{"faculty", "Faculty@123"};
            case "Student": return new String[]{"student", "Student@123"};
            case "Public_User": return new String[]{"public", "Public@123"};
            default: throw new IllegalArgumentException(role);
        }
    }

    public static final String INST_CODE = "DEMO";

    private final List<Activity> screens = new ArrayList<>();
    private Activity current;
    private ActivityController<? extends Activity> controller;

    public AppDriver() {
        StubServer.startDefault();
        Store.reset();
        resetProcessState();
    }

    /**
     * The app keeps one database handle and one copy of its preferences per process; each test has a new app
     * with its own files, so those are dropped.
     */
    private static void resetProcessState() {
        try {
            for (String name : new String[]{"helper", "db"}) {
                clear(BaseService.class, name);
            }
            clear(PrefHelper.class, "dto");
            clear(com.selsavan.openlms.dashboard.home.FragmentHome.class, "contentTypes");
            clear(net.selsavan.eisdigital.studentparent.dashboard.home.FragmentHome.class, "contentTypes");
            net.selsavan.eisdigital.studentparent.dashboard.home.FragmentHomeService.cachedData.clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public Activity current() {
        return current;
    }

    public List<Activity> screens() {
        return screens;
    }

    /** Lets posted work, delays, AsyncTasks and server calls run until the main looper has been quiet a while. */
    public void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Pulls the screen's list down to refresh while the server can't be reached, then starts it again. */
    public void refreshWithServerDown(Activity screen) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        StubServer.stop();
        try {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            settle();
        } finally {
            StubServer.startDefault();
        }
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        }
        controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        screens.add(current);
        settle();
        return type.cast(current);
    }

    /** Turns the device to "land" or "port"; the screen opened last gets the new configuration, as on a device. */
    public void turn(String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        settle();
    }

    /** Opens the screen the app started last, if any; returns it or null. */
    @SuppressWarnings("unchecked")
    public Activity follow() {
        Intent next = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                next = intent;
            }
        }
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the screens the app opens by itself until one of the given type shows (or none follows). */
    public <T extends Activity> T followTo(Class<T> type) {
        while (!type.isInstance(current)) {
            if (follow() == null) {
                throw new AssertionError("the app stopped at " + describe(current) + " before " + type.getSimpleName());
            }
        }
        return type.cast(current);
    }

    /**
     * Opens the screen the app started, holding its background tasks until the screen is laid out:
     * these screens fill fragments of a ViewPager when their first load returns, which on a device
     * always comes after the first layout, but can come before it against the local server.
     */
    public <T extends Activity> T followAfterLayout(Class<T> type) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        T screen;
        try {
            screen = followTo(type);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        for (Runnable task : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
        settle();
        return screen;
    }

    /**
     * From the launcher through the login screen as the given role; returns the screen the app lands on. A debug
     * build's server screen starts as it is; in a branded build the terms are approved and About leads to the login.
     */
    public Activity startAndLogin(String role) {
        open(SplashActivity.class, null);
        if (follow() instanceof EISLauncherActivity) {
            click("Start");
            follow();
        }
        if (current instanceof TermsAndConditionsActivity) {
            clickInDialog("Approve");
            menuItem(followTo(AboutEISActivity.class), R.id.login);
        }
        LoginActivity login = followTo(LoginActivity.class);
        String[] credentials = login(role);
        type(login, R.id.etICode, INST_CODE);
        type(login, R.id.etLoginId, credentials[0]);
        type(login, R.id.etPassword, credentials[1]);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        while (follow() != null) {
            if (current instanceof AdmissionSwitchActivity) {
                // a student with several admissions picks the active one
                click("Active");
            }
        }
        return current;
    }

    /**
     * Opens a drawer entry as a user does: taps the drawer's button, expands the group that holds the entry and taps
     * the text of the row that MenuManager / MenuAdapter built for the given restAction; the row itself must take the
     * tap. From a screen without a drawer the user goes back to the last open screen that has one; an entry that opens
     * no screen (a dialog) leaves the test on the screen it was on.
     */
    public Activity menu(String restAction) {
        Activity from = current;
        current = drawerScreen();
        if (!((DrawerLayout) current.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            click(R.id.rl_menu);
        }
        View row = drawerRow(restAction);
        TextView name = row.findViewById(R.id.tv_name);
        View tapped = name;
        while (!tapped.isClickable() && tapped.getParent() instanceof View) {
            tapped = (View) tapped.getParent();
        }
        if (tapped.getId() != R.id.layoutMenuItem) {
            throw new AssertionError("a tap on the drawer row \"" + name.getText() + "\" misses its row");
        }
        clickIn(row, name.getText().toString());
        if (follow() == null) {
            current = from;
        }
        return current;
    }

    /** The restActions of the entries the drawer offers (see menu): its flat rows, then its groups' rows. */
    public List<String> drawer() {
        List<String> entries = new ArrayList<>();
        Activity screen = drawerScreen();
        ViewGroup flat = screen.findViewById(R.id.linLayoutNonExpandableMenus);
        for (int i = 0; i < flat.getChildCount(); i++) {
            View item = flat.getChildAt(i).findViewById(R.id.layoutMenuItem);
            if (item != null) {
                entries.add(entryOf(shadowOf(item).getOnClickListener()).getRestAction());
            }
        }
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.ev_menu)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                entries.add(((SubMenu) adapter.getChild(g, c)).getRestAction());
            }
        }
        return entries;
    }

    /** The screen shown if it has the drawer, else the last open screen that has it. */
    private Activity drawerScreen() {
        if (current.findViewById(R.id.ev_menu) != null) {
            return current;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i);
            if (!screen.isFinishing() && !screen.isDestroyed() && screen.findViewById(R.id.ev_menu) != null) {
                return screen;
            }
        }
        throw new AssertionError("no screen with a drawer below " + describe(current));
    }

    /** The drawer row of the given restAction: a flat row (MenuManager) or a group's row (MenuAdapter), expanded. */
    private View drawerRow(String restAction) {
        ViewGroup flat = current.findViewById(R.id.linLayoutNonExpandableMenus);
        for (int i = 0; i < flat.getChildCount(); i++) {
            View item = flat.getChildAt(i).findViewById(R.id.layoutMenuItem);
            if (item != null && restAction.equalsIgnoreCase(entryOf(shadowOf(item).getOnClickListener()).getRestAction())) {
                return flat.getChildAt(i);
            }
        }
        ExpandableListView list = current.findViewById(R.id.ev_menu);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (!restAction.equalsIgnoreCase(((SubMenu) adapter.getChild(g, c)).getRestAction())) {
                    continue;
                }
                if (!list.isGroupExpanded(g)) {
                    int group = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                    list.performItemClick(list.getChildAt(group - list.getFirstVisiblePosition()), group, g);
                    settle();
                }
                int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                return list.getChildAt(row - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no drawer entry " + restAction + " in " + drawer());
    }

    /** The menu entry a flat drawer row's listener opens. */
    private static Menu entryOf(View.OnClickListener listener) {
        try {
            for (Field f : listener.getClass().getDeclaredFields()) {
                if (f.getType() == Menu.class) {
                    f.setAccessible(true);
                    return (Menu) f.get(listener);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no menu entry in " + listener);
    }

    /** Clicks the shown view whose text is the given one (or its nearest clickable parent) and lets the app go on. */
    public void click(String text) {
        clickIn(current.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view with the given text in the dialog shown last that still shows (or its nearest clickable parent). */
    public void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).reduce((a, b) -> b).orElse(ShadowDialog.getLatestDialog());
        clickIn(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view under root with the given text (or its nearest clickable parent) and lets the app go on. */
    public void clickIn(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + shownTexts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Taps an options-menu item: the screen inflates its own menu, the item runs its onClick or onOptionsItemSelected. */
    public void menuItem(Activity screen, int id) {
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        MenuItemImpl item = (MenuItemImpl) menu.findItem(id);
        if (!item.isVisible()) {
            throw new AssertionError(item.getTitle() + " hidden");
        }
        if (!item.invoke()) {
            screen.onOptionsItemSelected(item);
        }
        settle();
    }

    /** Opens the list's search dialog from its menu item, picks the course in the course screen and searches. */
    public void searchByCourse(Activity list, int searchItem, String course) {
        menuItem(list, searchItem);
        View field = ShadowDialog.getLatestDialog().findViewById(R.id.etCourse);
        if (!field.isShown()) {
            throw new AssertionError("the course field shows in the search dialog");
        }
        field.performClick();
        settle();
        Activity courses = follow();
        click(course);
        click(R.id.btnSave);
        shadowOf(list).receiveResult(courses.getIntent(), shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        clickInDialog("Search");
    }

    /** Brings the YouTube IFrame player in the given view to ready as its page does (it waits for a network, then
     *  reports the IFrame API and the player ready through its bridge); gives the player's page. */
    public WebView readyYouTubePlayer(ViewGroup player) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        WebView page = (WebView) ((ViewGroup) player.getChildAt(0)).getChildAt(0);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        settle();
        bridge.sendReady();
        settle();
        return page;
    }

    /** Sets the day in the date picker that shows and presses its OK. */
    public void pickDate(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Clicks the view of the given id on the current screen and lets the app go on. */
    public void click(int id) {
        current.findViewById(id).performClick();
        settle();
    }

    /** The shown view whose text is the given one, below the given view; null if none. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the dialog shown last (title, message and every text in it), or "" if none. */
    public static String lastDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return "";
        }
        List<String> texts = new ArrayList<>();
        if (dialog instanceof android.app.AlertDialog) {
            CharSequence message = shadowOf((android.app.AlertDialog) dialog).getMessage();
            CharSequence title = shadowOf((android.app.AlertDialog) dialog).getTitle();
            if (title != null) texts.add(title.toString());
            if (message != null) texts.add(message.toString());
        }
        if (dialog.getWindow() != null) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    /**
     * Points the storage at the app's folder before a share: FileUtility fixes that folder in the JVM's first test,
     * FileProvider caches its root in the first test that shares; a device has only one storage.
     */
    public static void storageAtAppDir() throws ReflectiveOperationException {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                net.selsavan.eisdigital.util.FileUtility.APP_DIR.getParentFile().toPath());
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static String lastToast() {
        String toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? "" : toast;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The error a field shows, "null" when none. */
    public static String error(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    public static void select(Activity activity, int id, String item) {
        select(activity.findViewById(id), item);
    }

    /** Selects the spinner's item that is or shows the given text. */
    public static void select(View spinner, String item) {
        Spinner s = (Spinner) spinner;
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(s.getAdapter().getItem(i))) || find(s.getAdapter().getView(i, null, s), item) != null) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the spinner");
    }

    /** Ticks the shown question's option of the given tag (cb0, cb1, ...). */
    public static void choose(Activity test, String optionTag) {
        View option = test.getWindow().getDecorView().findViewWithTag(optionTag);
        if (option == null) {
            throw new AssertionError("no option " + optionTag);
        }
        ((CompoundButton) option).setChecked(true);
    }

    /** The shown row of the list that shows the given text. */
    public static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen's class and the texts it shows. */
    public static String describe(Activity activity) {
        if (activity == null) {
            return "(no screen)";
        }
        return activity.getClass().getName() + " " + shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts shown under a view, in the order they read down the screen. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
