package com.welrinia.events.interact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.AppTestCase;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shared steps of the session interaction tests: a session's detail screen and its tiles. */
abstract class InteractTestCase extends AppTestCase {

    /** Signs in and opens the main screen (it holds the user's permissions). */
    static void signInToMain(String email) {
        Robolectric.buildActivity(SlidingSidebar.class, signIn(email)).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens a session's detail screen with the intent an agenda row builds; waits for its load. */
    static AgendaDetailScreen openSession(int sessionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgendaDetailScreen.class);
        intent.putExtra("type", "session");
        intent.putExtra("id", sessionId);
        intent.putExtra("position", 0);
        AgendaDetailScreen detail = Robolectric.buildActivity(AgendaDetailScreen.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.agenda_title);
        waitFor(() -> title.getText().length() > 0);
        return detail;
    }

    /** Taps a tile of the detail screen and returns the screen it opens, created and shown. */
    static <T extends Activity> T openTile(AgendaDetailScreen detail, int tileId, Class<T> screen) {
        detail.findViewById(tileId).performClick();
        return startedActivity(screen);
    }

    /** Waits until the app starts a screen, then returns it created and shown. */
    static <T extends Activity> T awaitStarted(Class<T> screen) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startedActivity(screen);
    }

    /** Lays the list out and returns the row at position (after the app rebinds its rows). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the text field of the dialog showing and presses its positive button. */
    static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog showing. */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls the server directly with a user's token, as another device of that user would. */
    static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(sServer.url() + "/api/v1" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authentication-token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A token of another user, signed in on their own device. */
    static String tokenOf(String email) throws Exception {
        JSONObject body = new JSONObject().put("email", email).put("password", "password123");
        return call("POST", "/user/signin", null, body).getJSONObject("result").getJSONObject("data")
                .getString("authentication_token");
    }

    /** The signed-in user checks in to a session (the check-in itself is another screen's job). */
    static void checkIn(int sessionId) throws Exception {
        call("POST", "/session/checkin", Constant.TOKEN, new JSONObject().put("session_id", sessionId).put("code", ""));
    }
}
