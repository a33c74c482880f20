/*
 * Tests the two password flows. In the first, a forgot-password request is started from the
 * sign-in screen; in the second, a staff user sets another staff user's password. The helpers fill
 * the form and press submit without waiting, so each test decides whether to wait for the server's
 * dialog or check an error set on a field. Fixture users are read back with storedUser to see
 * whether the password really changed.
 */
package com.welrinia.events.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.DialogInterface;
import android.widget.EditText;

import com.welrinia.events.Activity.RecoverPasswordActivity;
import com.welrinia.events.Activity.ResetPasswordScreen;
import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PasswordTest extends StartTestCase {

    /**
     * The helper reaches the recovery screen the way a user would, through the sign-in screen's
     * forgot-password link, then submits the given email.
     */
    private static RecoverPasswordActivity recoverScreen(String email) {
        SignInScreen signIn = Robolectric.buildActivity(SignInScreen.class).setup().get();
        signIn.findViewById(R.id.sign_in_forgot_password_text).performClick();
        RecoverPasswordActivity screen = startedActivity(RecoverPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.recorver_password_emailid)).setText(email);
        screen.findViewById(R.id.recovery_password_submit).performClick();
        return screen;
    }

    /** ResetPasswordScreen as a staff user's profile opens it for a staff viewer. */
    private static ResetPasswordScreen resetScreen(String newPassword, String confirmPassword) {
        // The staff sign-in has to come first so the reset request goes out with a staff session.
        signIn("staff@welrinia.test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordScreen.class);
        // The account to change, staff2, is passed as the user_email_address extra, which is how
        // the screen learns the target.
        intent.putExtra("user_email_address", "staff2@welrinia.test");
        ResetPasswordScreen screen = Robolectric.buildActivity(ResetPasswordScreen.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.new_password_edittext)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.confirm_password_edittext)).setText(confirmPassword);
        screen.findViewById(R.id.reset_password_submit).performClick();
        return screen;
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        RecoverPasswordActivity screen = recoverScreen("attendee2@welrinia.test");
        // The answer comes from the server, so the test waits until a dialog shows.
        waitFor(() -> dialogMessage() != null);
        assertEquals("Password reset instructions have been sent to your email.", dialogMessage());
        // After a successful request the email field is cleared.
        assertEquals("", ((EditText) screen.findViewById(R.id.recorver_password_emailid)).getText().toString());
    }

    @Test
    public void forgotPasswordChecksTheEmail() {
        // "attendee2@welrinia" has no dot after the @, so it is rejected on the device. The field
        // gets an error and no dialog appears.
        RecoverPasswordActivity screen = recoverScreen("attendee2@welrinia");
        assertEquals("Invalid Email ID", ((EditText) screen.findViewById(R.id.recorver_password_emailid)).getError().toString());
        assertNull(dialogMessage());
    }

    @Test
    public void staffResetsAnotherStaffPassword() {
        ResetPasswordScreen screen = resetScreen("newpass1", "newpass1");
        waitFor(() -> dialogMessage() != null);
        assertEquals("Password Updated Successfully.", dialogMessage());
        // The new password is stored for staff2 on the server.
        assertEquals("newpass1", storedUser("staff2@welrinia.test").optString("password"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void resetChecksThatBothPasswordsMatch() {
        ResetPasswordScreen screen = resetScreen("newpass1", "newpass2");
        assertEquals("Password and Confirm Password should match with each other.",
                ((EditText) screen.findViewById(R.id.confirm_password_edittext)).getError().toString());
        // When the passwords differ, staff2 keeps its earlier stored password.
        assertEquals("password123", storedUser("staff2@welrinia.test").optString("password"));
    }
}
