package com.welrinia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.Activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

    @Test
    public void signedOutLaunchShowsSignIn() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        SignInScreen screen = startedActivity(SignInScreen.class);

        EditText email = screen.findViewById(R.id.sign_in_email_id);
        EditText password = screen.findViewById(R.id.sign_in_password);
        Button signIn = screen.findViewById(R.id.sign_in_button);
        TextView signUp = screen.findViewById(R.id.sign_in_sign_up_text);
        TextView forgot = screen.findViewById(R.id.sign_in_forgot_password_text);
        for (View view : new View[]{email, password, signIn, signUp, forgot}) {
            assertTrue(view.isShown());
        }
        assertEquals("Email", email.getHint().toString());
        assertEquals("Password", password.getHint().toString());
        assertEquals("Sign In", signIn.getText().toString());
        assertTrue(visibleTexts(screen).contains("Forgot password?"));
    }
}
