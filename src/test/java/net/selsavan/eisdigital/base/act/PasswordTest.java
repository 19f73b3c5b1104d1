/*
 * Tests the forgot-password and change-password flows end to end against the stub server's Store,
 * driving screens through AppDriver. Each test starts a fresh AppDriver, walks the screens in the
 * order the app requires (splash, login, forgot password, OTP screen; or login then the
 * change-password menu), and checks field errors, toasts and dialogs at each failed step. The test
 * ends by reading the saved password back from the Store's "users" table, so the check covers what
 * the server stored and not only what the screen showed.
 */
package net.selsavan.eisdigital.base.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

import com.fasterxml.jackson.databind.node.ObjectNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.selsavan.eisdigital.AppDriver.text;
import static net.selsavan.eisdigital.AppDriver.error;

/** Forgot password (with an OTP) and change password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Clicks the positive button of the latest dialog. The cast covers both the framework and the
     * androidx AlertDialog, so the helper works whichever one the screen built; any other dialog
     * type fails with a ClassCastException.
     */
    private static void confirm(AppDriver app) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        // Settling lets the work started by the button run before the caller asserts or follows to
        // the next screen.
        app.settle();
    }

    /**
     * Goes splash, then login, then taps "Forgot Password", and returns the forgot-password
     * screen. Each followTo waits on the screen before it, so this order is required.
     */
    private static ForgotPasswordActivity openForgotPassword(AppDriver app) {
        app.open(SplashActivity.class, null);
        app.followTo(LoginActivity.class);
        app.click("Forgot Password");
        return app.followTo(ForgotPasswordActivity.class);
    }

    /** Forgot password: institute code + login id, the OTP goes to the chosen mobile, the new password is saved. */
    @Test
    public void aForgottenPasswordIsResetWithTheOtpSentToTheMobile() {
        AppDriver app = new AppDriver();
        ForgotPasswordActivity forgot = openForgotPassword(app);
        AppDriver.type(forgot, R.id.etICode, "DEMO");
        AppDriver.type(forgot, R.id.etLoginId, "student");
        app.click("Next");
        // Step 2 shows the user's mobile masked: the first two and last two digits stay and the
        // rest become asterisks.
        assertEquals("90******06", text(forgot, R.id.rbMobile));
        ((RadioButton) forgot.findViewById(R.id.rbMobile)).setChecked(true);
        app.click("Continue");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("OTP will be sent to Mobile 90******06"));
        confirm(app);
        ForgotPasswordOTPActivity otpScreen = app.followTo(ForgotPasswordOTPActivity.class);
        assertEquals("We just sent you an OTP to Mobile 90******06", text(otpScreen, R.id.otpMsg));
        // The newest row of the "otps" table is the OTP this request just issued. An empty table
        // would throw here.
        List<ObjectNode> otps = Store.get().table("otps");
        String otp = Store.text(otps.get(otps.size() - 1), "otp");

        // Dropping the first character makes the code one digit short, which triggers the length
        // check and not the server check.
        AppDriver.type(otpScreen, R.id.etOTP, otp.substring(1));
        app.click("Reset Password");
        assertEquals("Required 6 digits", error(otpScreen, R.id.etOTP));
        AppDriver.type(otpScreen, R.id.etOTP, otp);
        AppDriver.type(otpScreen, R.id.etNewPassword, "newpassword");
        app.click("Reset Password");
        // "newpassword" has no digit and no special character, so the password rule rejects it.
        assertEquals("Password must contain at least 8 characters, including special-character and numbers", error(otpScreen, R.id.etNewPassword));
        AppDriver.type(otpScreen, R.id.etNewPassword, "Fresh@2024");
        // The confirm value differs from the new password by one digit, so only the match check
        // fails.
        AppDriver.type(otpScreen, R.id.etConfirmPassword, "Fresh@2025");
        app.click("Reset Password");
        assertEquals("Confirm password not matched", error(otpScreen, R.id.etConfirmPassword));
        // Swaps the first digit for a different one while keeping the length: "123456" becomes
        // "923456" and "912345" becomes "012345". The code then passes the local checks and
        // reaches the server, which answers "Invalid OTP".
        AppDriver.type(otpScreen, R.id.etOTP, otp.charAt(0) == '9' ? "0" + otp.substring(1) : "9" + otp.substring(1));
        AppDriver.type(otpScreen, R.id.etConfirmPassword, "Fresh@2024");
        app.click("Reset Password");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Invalid OTP"));

        // The confirm field already matches from the step above, so only the OTP needs restoring
        // for the reset to go through.
        AppDriver.type(otpScreen, R.id.etOTP, otp);
        app.click("Reset Password");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Password reset successfully. Please login."));
        assertEquals("Fresh@2024", Store.text(Store.get().byId("users", "loginId", "student"), "password"));
    }

    /** Forgot password, checks of the first step: code, one of e-mail / mobile / login id, their formats, an unknown user. */
    @Test
    public void forgotPasswordChecksTheCodeAndTheIdentifier() {
        AppDriver app = new AppDriver();
        ForgotPasswordActivity forgot = openForgotPassword(app);
        // An empty form fails first on the institute code.
        app.click("Next");
        assertEquals("This field is required", error(forgot, R.id.etICode));
        // The '#' makes the code fail the format check, which is reported separately from the
        // required check.
        AppDriver.type(forgot, R.id.etICode, "DE#MO");
        app.click("Next");
        assertEquals("Invalid institute code", error(forgot, R.id.etICode));
        AppDriver.type(forgot, R.id.etICode, "DEMO");
        app.click("Next");
        // A valid code with no identifier at all gives a toast and not a field error.
        assertEquals("Enter Email-id or Mobile No or Login-id", AppDriver.lastToast());
        AppDriver.type(forgot, R.id.etEmailId, "student.demo.test");
        app.click("Next");
        assertEquals("Invalid Email", error(forgot, R.id.etEmailId));
        // The e-mail field is cleared so that the mobile number's format is the check this step
        // reaches.
        AppDriver.type(forgot, R.id.etEmailId, "");
        AppDriver.type(forgot, R.id.etMobileNo, "90000");
        app.click("Next");
        assertEquals("Invalid Mobile No", error(forgot, R.id.etMobileNo));
        AppDriver.type(forgot, R.id.etMobileNo, "");
        AppDriver.type(forgot, R.id.etEmailId, "nobody@demo.test");
        app.click("Next");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("No account found for the given details"));

        // The Store row is edited in place, so the next lookup returns an admin with no mobile and
        // step 2 offers no mobile option.
        Store.get().byId("users", "loginId", "admin").remove("mobile");
        AppDriver.type(forgot, R.id.etEmailId, "admin@demo.test");
        app.click("Next");
        assertFalse(forgot.findViewById(R.id.rbMobile).isShown());
        // Back returns to step 1 so a different identifier can be entered on the same screen.
        app.click("Back");
        AppDriver.type(forgot, R.id.etEmailId, "student@demo.test");
        app.click("Next");
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.layoutStep2).getVisibility());
        // The e-mail is masked after its first letter and keeps the domain.
        assertEquals("s****@demo.test", text(forgot, R.id.rbEmail));
        assertTrue(forgot.findViewById(R.id.rbMobile).isShown());
    }

    /** Change password: the current password is verified on the server, then a new one that follows the rule is saved. */
    @Test
    public void changePasswordVerifiesTheCurrentOneFirst() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        ChangePasswordActivity change = (ChangePasswordActivity) app.menu("changePassword");
        // The new-password field stays hidden until the current password is confirmed by the
        // server.
        assertFalse(change.findViewById(R.id.etNewPwd).isShown());
        app.click("Next");
        assertEquals("Enter current password.", error(change, R.id.etCurrentPwd));
        // "Admin@12" is one character short of the admin's real password, so the server rejects
        // it.
        AppDriver.type(change, R.id.etCurrentPwd, "Admin@12");
        app.click("Next");
        assertEquals("Please enter correct password", AppDriver.lastToast());
        AppDriver.type(change, R.id.etCurrentPwd, "Admin@123");
        // The eye icon toggles visibility; a null transformation method means the password is
        // shown as plain text.
        app.click(R.id.imgPwd);
        assertNull(((EditText) change.findViewById(R.id.etCurrentPwd)).getTransformationMethod());
        app.click("Next");
        assertTrue(change.findViewById(R.id.etNewPwd).isShown() && !change.findViewById(R.id.etCurrentPwd).isShown());
        app.click(R.id.imgNewPwd);
        assertNull(((EditText) change.findViewById(R.id.etNewPwd)).getTransformationMethod());

        app.click(R.id.btnChange);
        assertEquals("Password required", error(change, R.id.etNewPwd));
        // "admin1234" has length and digits but no special character, so the rule message is shown
        // under the field.
        AppDriver.type(change, R.id.etNewPwd, "admin1234");
        app.click(R.id.btnChange);
        assertTrue(text(change, R.id.tvPwdMsg).startsWith("Your password must be at least 8 characters long"));
        AppDriver.type(change, R.id.etNewPwd, "Admin@456");
        app.click(R.id.btnChange);
        assertEquals("Password changed successfully", AppDriver.lastToast());
        assertEquals("Admin@456", Store.text(Store.get().byId("users", "loginId", "admin"), "password"));
        // After the change the app moves on to the admin dashboard.
        app.followTo(AdminDashboardActivity.class);
    }
}
