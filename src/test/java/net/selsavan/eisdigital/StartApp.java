package net.selsavan.eisdigital;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): from SplashActivity through login as the role of -Drole (default Admin) to that
 * role's home screen, with the server stand-in running; prints each screen it reaches.
 * Run: mvn -B test -Dtest=StartApp -Drole=Student (-Dqualifiers=mcc001 for the debug build branded for DEMO)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        if (System.getProperty("qualifiers") != null) {
            // mcc001: the debug build branded for DEMO (src/test/res/values-mcc001, README)
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        AppDriver app = new AppDriver();
        app.startAndLogin(System.getProperty("role", "Admin"));
        for (Activity screen : app.screens()) {
            System.out.println("[screen] " + AppDriver.describe(screen));
        }
    }
}
