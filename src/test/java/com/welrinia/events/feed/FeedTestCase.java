package com.welrinia.events.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.AppController.CustomVolleyRequestQueue;
import com.welrinia.events.AppTestCase;
import com.welrinia.events.R;

import com.welrinia.events.Utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** Helpers shared by the feed, photo, profile and badge tests. */
public abstract class FeedTestCase extends AppTestCase {

    protected static ActivityController<SlidingSidebar> sMain;

    /** Signs in and opens the main screen the app opens next. */
    protected static SlidingSidebar openMain(String email) {
        Intent next = signIn(email);
        sMain = Robolectric.buildActivity(SlidingSidebar.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return sMain.get();
    }

    /** Opens the activity feed from the drawer and waits for its rows. */
    protected static RecyclerView openFeed(String email, int rows) {
        openSection(openMain(email), "Activity Feed");
        return listWith(sMain.get(), R.id.recycler_view, rows);
    }

    /** The text of a view in a row of a list. */
    protected static String rowText(RecyclerView list, int position, int viewId) {
        clickRow(list, position, 0);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    /** Builds and shows the screen the app started last. */
    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, startedIntent(cls)).setup().get();
    }

    /**
     * Grants the camera and storage permissions and puts external storage where the FileProvider's
     * external-path looks.
     */
    protected static void allowCameraAndStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
    }

    /** Writes a small JPEG where the camera or the picker would leave it. */
    protected static File writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xF57C00);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Sets up server state as another client would: one API call with the app's token. */
    protected static void serverCall(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(sServer.url() + "/api/v1" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authentication-token", Constant.TOKEN);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** Taps the drawer entry with the given title. */
    protected static void openSection(SlidingSidebar main, String title) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        MenuItem item = null;
        for (int i = 0; i < nav.getMenu().size(); i++) {
            if (title.contentEquals(nav.getMenu().getItem(i).getTitle())) item = nav.getMenu().getItem(i);
        }
        assertNotNull("no drawer entry " + title, item);
        main.onNavigationItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list with the given id once it shows at least count rows. */
    protected static RecyclerView listWith(Activity activity, int id, int count) {
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = activity.findViewById(id)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getItemCount() >= count);
        return list[0];
    }

    /** The screen the app started last, checked to be of the given class, with its intent. */
    protected static Intent startedIntent(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Runs the main looper until every request this test sent is answered. Earlier tests' requests
     * were cancelled before it began; those whose answer was still waiting on the looper when
     * their test ended stay in the queue's set.
     */
    protected static void waitForReplies() throws Exception {
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<Request<?>> requests = (Set<Request<?>>) current.get(
                CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue());
        waitFor(() -> {
            synchronized (requests) {
                return requests.stream().allMatch(Request::isCanceled);
            }
        });
    }

    /** Hands the result the finished child set back to the screen that started it. */
    protected static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JSON object of the server's own org.json (the server runs outside the Android sandbox). */
    protected static Object serverJson(String json) throws Exception {
        return sServer.getClass().getClassLoader().loadClass("org.json.JSONObject").getConstructor(String.class).newInstance(json);
    }

    /** A user as the server holds it, as JSON text. */
    protected static String storedUser(String email) {
        return sServer.store().userByEmail(email);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE ...) of the alert shown last. */
    protected static void clickDialogButton(int which) {
        int id = which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2;
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry with the given title in the popup menu shown last. */
    protected static void clickPopupItem(String title) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(instance);
        ListView list = findList((View) roots.get(roots.size() - 1));
        assertNotNull("no popup menu", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
