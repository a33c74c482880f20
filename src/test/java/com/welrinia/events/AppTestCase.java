package com.welrinia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.AppController.CustomVolleyRequestQueue;
import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.SignInScreen;

import com.welrinia.events.Fragment.CameraFragment;
import com.welrinia.events.Fragment.LeadQrFragment;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;
import com.welrinia.stubserver.ReplacementServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one replacement backend for the whole run, the welrinia.server setting
 * pointing at it, and helpers that act as a user does and wait for the server's answers.
 */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {
    protected static ReplacementServer sServer;

    @Before
    public void pointAppAtServer() throws Exception {
        if (sServer == null) {
            sServer = ReplacementServer.start(0);
        }
        sServer.reset();
        startFirebase();
        System.setProperty("welrinia.server", sServer.url());
        // The app keeps its session in static fields; each test starts signed out.
        Constant.TOKEN = "";
        AppSetting.EVENT_ID = "";
        // Other statics the app reads before setting them, as a fresh app process has them: the
        // two lead tabs' counts (summed in each tab's total) and the "redraw after a check-in"
        // flag a session page acts on when it resumes.
        CameraFragment.mTotalLead = 0;
        LeadQrFragment.mTotalLead = 0;
        AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = false;
        // The app's one Volley queue outlives a test; replies to an earlier test's requests must
        // not reach this test's screens (through those statics, or the lead tabs' static labels).
        CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
        // FileProvider keeps the roots it read (in a test's own storage dirs) in a static map,
        // which a fresh app process starts without.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Android starts the manifest's content providers before the app; Robolectric doesn't, so
     * Firebase's (which sets Firebase up from the app's resources) is started here.
     */
    protected static void startFirebase() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.welrinia.events.firebaseinitprovider");
        }
    }

    /** Robolectric's runner, with the replacement backend kept out of the Android sandbox. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("com.welrinia.stubserver").build();
        }
    }

    /**
     * Signs in as a user does: the sign-in screen, then the event list, where the default event
     * is picked. Returns the screen the app opens next (SlidingSidebar, or CpeScreen), not yet
     * created.
     */
    protected static Intent signIn(String email) {
        SignInScreen signIn = Robolectric.buildActivity(SignInScreen.class).setup().get();
        ((EditText) signIn.findViewById(R.id.sign_in_email_id)).setText(email);
        ((EditText) signIn.findViewById(R.id.sign_in_password)).setText("password123");
        signIn.findViewById(R.id.sign_in_button).performClick();
        waitFor(signIn::isFinishing);
        AllEventsActivity events = startedActivity(AllEventsActivity.class);
        RecyclerView list = events.findViewById(R.id.all_events_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        clickRow(list, 0, R.id.event_layout);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lays the list out and taps the given view of the row at position. */
    protected static void clickRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        View view = viewId == 0 ? row.itemView : row.itemView.findViewById(viewId);
        view.performClick();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; alert showing: " + dialogMessage());
            }
            // The app's clock moves with the real one, so animations and timers run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, checked to be of the given class, created and shown. */
    protected static <T extends Activity> T startedActivity(Class<T> activityClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static NetworkInfo sNetwork;

    /** Switches the device's network off (airplane mode) or back on. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            sNetwork = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? sNetwork : null);
    }

    /** The message of the alert shown last, or null when none is showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Whether the file the server serves at the URL starts as a JPEG image does. */
    protected static boolean isJpeg(String url) throws Exception {
        try (InputStream file = new URL(url).openStream()) {
            return file.read() == 0xFF && file.read() == 0xD8;
        }
    }

    /** Every text a user sees on the screen: texts and hints of the visible text views. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
