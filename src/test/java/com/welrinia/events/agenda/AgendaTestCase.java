package com.welrinia.events.agenda;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import androidx.viewpager.widget.ViewPager;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.welrinia.events.AppTestCase;
import com.welrinia.events.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the agenda tests: the main screen, its agenda section and its session rows. */
public abstract class AgendaTestCase extends AppTestCase {

    /** Signs in, opens the main screen and taps the dashboard's Agenda tile. */
    protected static SlidingSidebar openAgenda(String email) {
        return openTile(email, "Agenda", R.id.viewPager);
    }

    /** Signs in, opens the main screen and taps the dashboard tile with the given title. */
    protected static SlidingSidebar openTile(String email, String title, int pagerId) {
        return openTile(signIn(email), title, pagerId);
    }

    /** Opens the main screen with the intent sign-in returned and taps the given dashboard tile. */
    protected static SlidingSidebar openTile(Intent next, String title, int pagerId) {
        SlidingSidebar main = Robolectric.buildActivity(SlidingSidebar.class, next).setup().get();
        RecyclerView tiles = main.findViewById(R.id.dashboard_recycler_view);
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        clickRow(tiles, rowWithText(tiles, title), R.id.menu_layout);
        waitFor(() -> dayList(main, pagerId) != null && dayList(main, pagerId).getAdapter() != null
                && dayList(main, pagerId).getAdapter().getItemCount() > 0);
        // The agenda selects today's tab after a short delay.
        long shown = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - shown > 300);
        // The main screen asks for location, Bluetooth and notification permissions; the user
        // leaves that prompt unanswered.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /** Does what another user does in their own app: signs in and posts, straight to the server. */
    protected static JSONObject asUser(String email, String path, JSONObject body) {
        try {
            String token = post(null, "/user/signin", new JSONObject().put("email", email).put("password", "password123"))
                    .getJSONObject("result").getJSONObject("data").getString("authentication_token");
            return post(token, path, body);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject post(String token, String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(sServer.url() + "/api/v1" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("event-id", "1");
        if (token != null) {
            http.setRequestProperty("Authentication-token", token);
        }
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Opens the agenda and taps the session row with the given title. */
    protected static AgendaDetailScreen openSession(String email, String title) {
        SlidingSidebar main = openAgenda(email);
        RecyclerView list = dayList(main);
        clickRow(list, rowWithText(list, title), R.id.agenda_cell);
        AgendaDetailScreen detail = startedActivity(AgendaDetailScreen.class);
        TextView shown = detail.findViewById(R.id.agenda_title);
        waitFor(() -> title.equals(shown.getText().toString()));
        return detail;
    }

    /** Opens a session page again, with the intent its agenda row builds. */
    protected static AgendaDetailScreen reopenSession(int id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgendaDetailScreen.class)
                .putExtra("type", "session").putExtra("id", id).putExtra("position", 0);
        AgendaDetailScreen detail = Robolectric.buildActivity(AgendaDetailScreen.class, intent).setup().get();
        TextView shown = detail.findViewById(R.id.agenda_title);
        waitFor(() -> title.equals(shown.getText().toString()));
        return detail;
    }

    /** The server's record of a session. */
    protected static JSONObject session(int id) {
        try {
            String record = sServer.store().session(id);
            return record == null ? null : new JSONObject(record);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's "Loading ..." dialog closes: the reply to the last tap has arrived. */
    protected static void waitForLoading() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Hands the scanner's handler a decoded QR code. */
    protected static void scan(ZXingScannerView.ResultHandler scanner, String payload) {
        scanner.handleResult(new Result(payload, null, null, BarcodeFormat.QR_CODE));
    }

    /** The hint the app writes on a button (its label). */
    protected static String label(android.app.Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getHint());
    }

    /** The session list of the day tab that is showing. */
    protected static RecyclerView dayList(SlidingSidebar main) {
        return dayList(main, R.id.viewPager);
    }

    /** The list of the day tab that is showing in the given pager. */
    protected static RecyclerView dayList(android.app.Activity main, int pagerId) {
        ViewPager pager = main.findViewById(pagerId);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.recycler_view);
    }

    /** Position of the first row of the list showing the given text. */
    protected static int rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** Lays the list out and returns the row at position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
