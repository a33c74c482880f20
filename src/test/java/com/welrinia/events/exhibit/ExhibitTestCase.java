package com.welrinia.events.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.AppTestCase;
import com.welrinia.events.R;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the exhibitor, lead and contact tests: the side menu and lists. */
public abstract class ExhibitTestCase extends AppTestCase {

    /** The main screen opened last by openMenu, to pause and resume it as a user does. */
    protected static ActivityController<SlidingSidebar> sMain;

    /** Signs in, opens the main screen and taps the side-menu entry with the given title. */
    protected static SlidingSidebar openMenu(String email, String title) {
        return openMenu(signIn(email), title);
    }

    /** Opens the main screen signIn returned and taps the side-menu entry with the given title. */
    protected static SlidingSidebar openMenu(Intent next, String title) {
        sMain = Robolectric.buildActivity(SlidingSidebar.class, next).setup();
        SlidingSidebar main = sMain.get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.timeline_frameLayout) != null);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        MenuItem entry = null;
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                entry = menu.getItem(i);
            }
        }
        assertNotNull("no menu entry " + title, entry);
        menu.performIdentifierAction(entry.getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The fragment of the given class the main screen holds (a section or a pager page). */
    protected static <T extends Fragment> T fragment(SlidingSidebar main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child) && child.getView() != null) {
                        return type.cast(child);
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts shown by the rows of a list, laid out as on a phone screen. */
    protected static List<String> rowTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Stores something through the server's own API as the signed-in user, as another device would. */
    protected static void serverPost(String path, String body) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(sServer.url() + "/api/v1" + path).openConnection();
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("Authentication-token", Constant.TOKEN);
            http.setRequestProperty("event-id", AppSetting.EVENT_ID);
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            assertEquals(200, http.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, of any kind. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity started with the given action, passing over others (permission requests). */
    protected static Intent nextStarted(String action) {
        Intent intent;
        do {
            intent = nextStarted();
            assertNotNull("nothing started with " + action, intent);
        } while (!action.equals(intent.getAction()));
        return intent;
    }
}
