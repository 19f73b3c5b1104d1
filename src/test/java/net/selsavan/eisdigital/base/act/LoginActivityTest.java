package net.selsavan.eisdigital.base.act;

import android.widget.EditText;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 0.5 and 0.6: login from the app's start, and the home screen of the role. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void adminLogsInFromTheStartToTheAdminDashboard() {
        AppDriver app = new AppDriver();
        assertTrue(AppDriver.describe(app.current()), app.startAndLogin("Admin") instanceof AdminDashboardActivity);
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServerAndAShortOneByTheForm() {
        AppDriver app = new AppDriver();
        app.open(SplashActivity.class, null);
        LoginActivity login = app.followTo(LoginActivity.class);
        AppDriver.type(login, R.id.etICode, AppDriver.INST_CODE);
        AppDriver.type(login, R.id.etLoginId, "admin");
        AppDriver.type(login, R.id.etPassword, "abc");
        app.click(R.id.btnLogin);
        assertEquals("Password must have at least 6 characters", String.valueOf(((EditText) login.findViewById(R.id.etPassword)).getError()));

        AppDriver.type(login, R.id.etPassword, "Wrong@123");
        app.click(R.id.btnLogin);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Invalid login id or password"));
        assertEquals(null, app.follow());
    }
}
