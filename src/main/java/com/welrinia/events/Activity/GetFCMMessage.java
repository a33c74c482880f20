/*
 * Turns incoming push messages into system notifications whose tap opens a screen picked from the
 * message. handleIntent copies the click action, title, body and custom fields into instance
 * fields, and sendNotification reads those fields to build mIntent, so handleIntent must fill them
 * first. When the app is in the background every message routes to SplashScreen carrying its data
 * as extras. In the foreground the click action picks the target screen, and poll and feedback
 * targets are opened at once. The intent is wrapped in a PendingIntent and posted by
 * displayNotificationPopUp on a fixed channel and a fixed notification id.
 */
package com.welrinia.events.Activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

@SuppressWarnings("ALL")
public class GetFCMMessage extends FirebaseMessagingService {

    /**
     * Click action of the current message. The catch in sendNotification resets it to "", and its
     * value then decides whether a notification is posted.
     */
    private String mStringAction1 = "";
    /**
     * Target intent for the current message, rebuilt on each call to sendNotification and then
     * wrapped in the PendingIntent.
     */
    private Intent mIntent;
    private String mStringTrainingSessionId, mStringSessionTitle, mStringChatTitle;

    /**
     * Returns false only when a process marked IMPORTANCE_FOREGROUND lists this app's package; in
     * every other case it returns true.
     */
    private boolean isAppIsInBackground() {

        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        // Above API 20 the running-process list is used; older releases read the top task from
        // getRunningTasks instead.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // pkgList names every package running in that process, so one match is enough
                    // to mark the app as foreground.
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // getRunningTasks(1) asks for at most one task, the top one, and the package of its
            // top activity decides the result.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }


    @Override
    public void handleIntent(Intent intent) {

        // Keys with the "gcm.notification." prefix carry the notification part of the message;
        // "id", "title" and "chat_title" are read as custom data keys.
        mStringAction1 = intent.getExtras().getString("gcm.notification.click_action");
        String title = intent.getExtras().getString("gcm.notification.title");
        String msg = intent.getExtras().getString("gcm.notification.body");
        mStringTrainingSessionId = intent.getExtras().getString("id");
        mStringSessionTitle = intent.getExtras().getString("title");
        mStringChatTitle = intent.getExtras().getString("chat_title");
        sendNotification(title, msg);
    }

    private void sendNotification(String title, String msg) {
        /*The following lines are sending different value to perform action
         * on click of notification.*/
        try {
            // Notification channels exist only from API 26. Creating a channel with an id that
            // already exists does not add a second channel, so doing it on every message is
            // harmless.
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = "com.app.welrinia";
                String channelName = "XCM";
                String channelDescription = "None";
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(channelDescription);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }


            // In the background the target is always SplashScreen; the action goes under
            // Constant.NAME and the ids and titles go as separate extras.
            if (isAppIsInBackground()) {
                mIntent = new Intent(this, SplashScreen.class);
                mIntent.putExtra(Constant.NAME, mStringAction1);
                mIntent.putExtra("id", mStringTrainingSessionId);
                mIntent.putExtra("Sender_Name", mStringChatTitle);
                mIntent.putExtra("Session Title", mStringSessionTitle);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {

                // Switching on a null String throws NullPointerException, so a message with no
                // click action lands in the catch below and opens the side menu screen.
                switch (mStringAction1) {
                    case "OneToOneChat":
                        mIntent = new Intent(this, MessageDetailsScreen.class);
                        mIntent.putExtra("Sender_Name", mStringChatTitle);
                        mIntent.putExtra("id", mStringTrainingSessionId);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case "GroupChat":
                        mIntent = new Intent(this, GroupChatDetailScreen.class);
                        mIntent.putExtra("Sender_Name", mStringChatTitle);
                        mIntent.putExtra("id", mStringTrainingSessionId);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case "TrainingDetail":
                        mIntent = new Intent(this, UnbookTraining.class);
                        mIntent.putExtra("id", mStringTrainingSessionId);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case "SessionDetail":
                        mIntent = new Intent(this, AgendaDetailScreen.class);
                        mIntent.putExtra("id", mStringTrainingSessionId);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    // This target takes the id under "Session_Id" instead of "id", along with a
                    // user_id of 0.
                    case "QuestionDetail":
                        mIntent = new Intent(this, QuestionDetailsActivity.class);
                        mIntent.putExtra("Session_Id", mStringTrainingSessionId);
                        mIntent.putExtra("user_id", 0);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case "PollingDetail":
                        mIntent = new Intent(this, AttendeePollAnswer.class);
                        mIntent.putExtra("id", mStringTrainingSessionId);
                        // setFlags replaces any other flags with FLAG_ACTIVITY_NEW_TASK, which a
                        // service needs in order to start an activity; the poll screen opens at
                        // once while the app is in front.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mIntent);
                        break;

                    case "SessionFeedback":
                        mIntent = new Intent(this, SessionSurvey.class);
                        // parseInt throws NumberFormatException on a null or non-numeric id.
                        // Example: an id of "abc" jumps to the catch before startActivity runs, so
                        // the survey does not open, the action becomes "" and a notification for
                        // the side menu is posted instead.
                        mIntent.putExtra("id", Integer.parseInt(mStringTrainingSessionId));
                        mIntent.putExtra("Session Title", mStringSessionTitle);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mIntent);
                        break;

                    // Any click action not listed above opens the side menu screen.
                    default:
                        mIntent = new Intent(this, SlidingSidebar.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                }
            }

        } catch (Exception e) {
            mIntent = new Intent(this, SlidingSidebar.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStringAction1 = "";
        }

        // Request code 1 is the same for every message, and FLAG_UPDATE_CURRENT replaces the
        // extras of an existing pending intent to the same target, so an older notification opens
        // with the newest ids. FLAG_IMMUTABLE states the mutability that Android 12 and later
        // require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this /* Context */, 1, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The foreground check runs a second time here, on the process state at the moment of
        // posting.
        if (isAppIsInBackground()) {
            displayNotificationPopUp(title, msg, pendingIntent);
        } else {
            try {
                // Foreground polls and feedback were already opened directly, so no notification
                // is posted for them. A target that failed to build had its action reset above,
                // so it still posts one.
                if (!mStringAction1.equals("PollingDetail") && !mStringAction1.equals("SessionFeedback")) {
                    displayNotificationPopUp(title, msg, pendingIntent);
                }
            } catch (Exception e) {
                displayNotificationPopUp(title, msg, pendingIntent);
            }
        }
    }


    /**
     * Posts under the fixed id 1, so each new message replaces the previous notification instead
     * of stacking up. Both branches set the same content; the expanded BigTextStyle shows the
     * whole body instead of one line.
     */
    public void displayNotificationPopUp(String title, String msg, PendingIntent pendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 the builder must name the channel created in sendNotification, or the
            // notification is not shown.
            Notification.Builder notificationBuilder =
                    new Notification.Builder(this, "com.app.welrinia")
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)
                            .setStyle(new Notification.BigTextStyle().bigText(msg));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(1, notificationBuilder.build());

        } else {
            // Below API 26 there are no channels, so the compat builder is given no channel id.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(1, notificationBuilder.build());
        }

    }
}
