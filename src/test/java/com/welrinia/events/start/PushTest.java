/*
 * Sends fake push messages to the GetFCMMessage service and checks the notification each one posts
 * and the screen opened when it is tapped. appIs sets whether the app counts as in the foreground
 * or the background. push builds the incoming message intent, notification reads the posted
 * notification, and tap pulls out the intent a tap would start. In the background, a tap goes
 * through SplashScreen and the main screen before the target screen. In the foreground, a poll
 * opens at once, and other messages open their screen directly.
 */
package com.welrinia.events.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.AttendeePollAnswer;
import com.welrinia.events.Activity.GetFCMMessage;
import com.welrinia.events.Activity.GroupChatDetailScreen;
import com.welrinia.events.Activity.MessageDetailsScreen;
import com.welrinia.events.Activity.QuestionDetailsActivity;
import com.welrinia.events.Activity.SessionSurvey;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.SplashScreen;
import com.welrinia.events.Activity.UnbookTraining;
import com.welrinia.events.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Push messages: the notification each one makes, and the screen its tap opens. */
public class PushTest extends StartTestCase {

    private static void appIs(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own process gets pid 1 and lists only its own package. Only its importance
        // changes between calls.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        // The shadow ActivityManager reports this one process, so the service sees whatever
        // importance the test sets.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Firebase hands the service a message as it arrives: its fields as the intent's extras. */
    private static void push(String clickAction, String id) {
        // The message is built as a RECEIVE intent whose extras carry the notification fields and
        // the data fields id, title and chat_title.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("gcm.notification.click_action", clickAction);
        push.putExtra("gcm.notification.title", "Welrinia Summit");
        push.putExtra("gcm.notification.body", "Something new for you");
        push.putExtra("id", id);
        push.putExtra("title", "Opening Keynote");
        push.putExtra("chat_title", "Sam Speaker");
        // handleIntent is called directly on a built service, so the message is handled
        // synchronously and is never actually delivered.
        Robolectric.buildService(GetFCMMessage.class).get().handleIntent(push);
    }

    /** The notification shown now, or null. */
    private static Notification notification() {
        Application app = RuntimeEnvironment.getApplication();
        // The notification is looked up under id 1, which gives null when none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** Taps the notification: the intent it opens. */
    private static Intent tap() {
        // The PendingIntent's saved intent is the intent a tap would start.
        return shadowOf(notification().contentIntent).getSavedIntent();
    }

    @Test
    public void eachNotificationTappedInTheBackgroundOpensItsScreenThroughTheLauncher() {
        signIn("attendee@welrinia.test");
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Each row gives a click action, the screen it should open, and the extra key that carries
        // the id. QuestionDetail passes it as Session_Id, and the others use id.
        Object[][] targets = {{"OneToOneChat", MessageDetailsScreen.class, "id"}, {"GroupChat", GroupChatDetailScreen.class, "id"},
                {"TrainingDetail", UnbookTraining.class, "id"}, {"SessionDetail", AgendaDetailScreen.class, "id"},
                {"QuestionDetail", QuestionDetailsActivity.class, "Session_Id"}, {"PollingDetail", AttendeePollAnswer.class, "id"}};
        for (Object[] target : targets) {
            push((String) target[0], "101");
            // When the app is in the background, the tap first opens SplashScreen. That leads to
            // the main screen, and only then to the target screen.
            Robolectric.buildActivity(SplashScreen.class, tap()).setup();
            startedActivity(SlidingSidebar.class);
            // startedActivity has already taken the SlidingSidebar start, so the next started
            // activity is the target screen.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) target[1]).getName(), opened.getComponent().getClassName());
            // The id "101" reaches the target as a string extra.
            assertEquals("101", opened.getStringExtra((String) target[2]));
        }

        // SessionFeedback is checked separately because its id arrives as an int and the message's
        // title is passed on as "Session Title".
        push("SessionFeedback", "101");
        Robolectric.buildActivity(SplashScreen.class, tap()).setup();
        startedActivity(SlidingSidebar.class);
        Intent survey = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SessionSurvey.class.getName(), survey.getComponent().getClassName());
        assertEquals(101, survey.getIntExtra("id", 0));
        assertEquals("Opening Keynote", survey.getStringExtra("Session Title"));
    }

    @Test
    public void inTheForegroundAPollOpensAtOnceAndOtherNotificationsOpenTheirScreenDirectly() {
        signIn("attendee@welrinia.test");
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        // In the foreground a poll starts AttendeePollAnswer immediately and posts no
        // notification.
        push("PollingDetail", "301");
        Intent poll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttendeePollAnswer.class.getName(), poll.getComponent().getClassName());
        assertNull(notification());

        push("SessionDetail", "101");
        // Here the tap intent leads straight to AgendaDetailScreen, with no splash screen in
        // between.
        AgendaDetailScreen session = Robolectric.buildActivity(AgendaDetailScreen.class, tap()).setup().get();
        TextView title = session.findViewById(R.id.agenda_title);
        waitFor(() -> "Opening Keynote".equals(title.getText().toString()));

        // A message without a click action opens the main screen.
        push(null, null);
        assertEquals(SlidingSidebar.class.getName(), tap().getComponent().getClassName());
    }

    @Test
    public void afterAQuestionsPushReceivedMessagesKeepTheThemesBubbleColour() {
        signIn("attendee@welrinia.test");
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The question message is opened through the background path before the chat is checked.
        push("QuestionDetail", "101");
        Robolectric.buildActivity(SplashScreen.class, tap()).setup();
        startedActivity(SlidingSidebar.class);
        startedActivity(QuestionDetailsActivity.class);

        // The app is switched to the foreground, so the chat tap opens MessageDetailsScreen
        // directly.
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        push("OneToOneChat", "3");
        MessageDetailsScreen chat = Robolectric.buildActivity(MessageDetailsScreen.class, tap()).setup().get();
        ListView messages = chat.findViewById(R.id.messagesContainer);
        // The messages are loaded after the screen opens, so the test waits for at least one row.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        View received = messages.getAdapter().getView(0, null, messages).findViewById(R.id.contentWithBackground);
        // The first received message's background must keep the theme's bubble colour even after
        // the question screen has been opened.
        assertEquals(Color.parseColor("#E3F2FD"), ((ColorDrawable) received.getBackground()).getColor());
        chat.onBackPressed(); // stops the polling
    }
}
