/*
 * Runs Robolectric tests of the push path: a GCM broadcast leads to UnityGCMIntentService being
 * started, and the service decrypts the payload with the key kept in ObscuredSharedPreferences.
 * The service then queues a JSON record for the game and, while the app is in the background,
 * posts or updates a single notification. setUp clears the service's static queue and token, puts
 * UnityApi in the background and stores the shared test key. deliver and start dispatch the
 * broadcast, run the service and drain the loopers, so each result can be asserted on the next
 * line.
 */
package com.evtetec.gcmunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.evtetec.mix.R;
import com.evtetec.mix.sdk.PushNotificationReceiverTest;
import com.evtetec.mobilenetwork.plugins.ObscuredSharedPreferences;
import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityGCMTest {
  /**
   * The same 16-byte AES key PushNotificationReceiverTest encrypts with, so payloads built there
   * decrypt here.
   */
  private static final byte[] KEY = PushNotificationReceiverTest.KEY;
  private Application app;
  private NotificationManager notifications;

  @Before
  public void setUp() {
    // Launching the activity sets UnityPlayer.currentActivity and creates its plug-ins, as happens
    // in the running app before any push arrives.
    Robolectric.setupActivity(MobileNetworkActivity.class);
    app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
    notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The queue and token are static and outlive a test, so they are cleared. onPause leaves the
    // app in the background, and tests that need the foreground call UnityApi.onResume themselves.
    UnityGCMIntentService.messages.clear();
    UnityGCMIntentService.token = null;
    UnityApi.onPause();
    ObscuredSharedPreferences prefs =
        new ObscuredSharedPreferences(app, app.getSharedPreferences("Store", Context.MODE_PRIVATE));
    // Must run before putString so a key store is chosen. The unlock key is then stored Base64
    // encoded and encrypted, under the name the service reads it from.
    prefs.GenerateAndStoreKey();
    prefs.putString("PushNotificationUnlockKey", Base64.encodeToString(KEY, Base64.DEFAULT));
  }

  /** GCM's broadcast reaches the receiver, which hands it to the service. */
  private void deliver(Intent intent) {
    app.sendBroadcast(intent);
    // The broadcast is only dispatched when the main looper is idled, and only then is the
    // service's start request recorded.
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(UnityGCMIntentService.class.getName(), started.getComponent().getClassName());
    start(started);
  }

  private static void start(Intent intent) {
    // Runs create and one onStartCommand, then idles every looper so work the service posted
    // anywhere has finished before the caller asserts.
    Robolectric.buildService(UnityGCMIntentService.class, intent).create().startCommand(0, 1);
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      shadowOf(looper).idle();
    }
  }

  private String push(String json) throws Exception {
    Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
    // Each call draws a fresh random IV, so the same JSON gives a different payload every time; it
    // is returned so tests can match queued records to it.
    String payload = PushNotificationReceiverTest.encrypt(KEY, json);
    intent.putExtra("payload", payload);
    deliver(intent);
    return payload;
  }

  private void pushText(String text) throws Exception {
    // The text is spliced into the JSON unescaped, so it must hold no quotes or backslashes. For
    // one notification the "[type]" placeholder in the icon name is expected to resolve to
    // R.drawable.ic_notification_single.
    push("{\"type\":\"TEXT_MESSAGE\",\"text\":\"" + text + "\",\"sound\":\"notification\","
        + "\"iconSmall\":\"ic_notification_[type]\",\"chatThreadId\":\"t\",\"chatMessageId\":\"m\"}");
  }

  @Test
  public void registerDeliversTheTokenOnceAndUnregisterAsksGcm() {
    // register is expected to start GCM's REGISTER request carrying the sender id, and
    // getSenderIds to report that same single id.
    UnityApi.register("1234");
    Intent request = shadowOf(app).getNextStartedService();
    assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
    assertEquals("1234", request.getStringExtra("sender"));
    assertEquals(Arrays.asList("1234"),
        Arrays.asList(new UnityGCMIntentService().getSenderIds(app)));

    Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
    reply.putExtra("registration_id", "reg-1");
    deliver(reply);
    assertEquals("reg-1", UnityApi.getToken());
    // The token is handed over once: after the first read, getToken returns null.
    assertNull(UnityApi.getToken());

    UnityApi.unregister();
    assertEquals("com.google.android.c2dm.intent.UNREGISTER",
        shadowOf(app).getNextStartedService().getAction());
  }

  @Test
  public void backgroundPushesAreQueuedAndSummedUpInOneNotification() throws Exception {
    pushText("one");
    // Every background push uses notification id 1, so each one replaces the one before.
    Notification single = shadowOf(notifications).getNotification(1);
    assertEquals("one", single.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(R.drawable.ic_notification_single, single.getSmallIcon().getResId());
    assertTrue(single.sound.toString().endsWith("/" + R.raw.notification));
    // Each push is also queued for the game, marked as having arrived in the background and
    // carrying the raw payload.
    JSONObject queued = new JSONObject(UnityApi.getMessage());
    assertEquals("true", queued.getString("inBackground"));
    assertTrue(queued.has("payload"));

    pushText("two");
    Notification two = shadowOf(notifications).getNotification(1);
    // From the second unread push on, the title counts the unread pushes and the lines list them
    // oldest first.
    assertEquals("2 new messages", two.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(Arrays.asList("one", "two"),
        Arrays.asList(two.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));

    pushText("three");
    pushText("four");
    Notification four = shadowOf(notifications).getNotification(1);
    assertEquals("4 new messages", four.extras.getString(Notification.EXTRA_TITLE));
    // With four unread pushes only the newest three are shown as lines, and the rest is counted in
    // the summary: 4 - 3 gives "+ 1 more".
    assertEquals(Arrays.asList("two", "three", "four"),
        Arrays.asList(four.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
    assertEquals("+ 1 more", four.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
  }

  @Test
  public void onlyNotifyingTypesInTheBackgroundPostAndBadPushesAreDropped() throws Exception {
    // ADD_ALERT is queued for the game but posts no notification.
    push("{\"type\":\"ADD_ALERT\",\"text\":\"alert\"}");
    assertEquals(0, shadowOf(notifications).size());
    assertTrue(UnityApi.getMessage() != null);

    // A TEXT_MESSAGE without chatMessageId and a payload under another key are both dropped:
    // nothing more is queued and nothing is posted.
    push("{\"type\":\"TEXT_MESSAGE\",\"text\":\"x\",\"chatThreadId\":\"t\"}");
    Intent garbage = new Intent("com.google.android.c2dm.intent.RECEIVE");
    garbage.putExtra("payload", PushNotificationReceiverTest.encrypt(
        "fedcba9876543210".getBytes(StandardCharsets.UTF_8), "{\"type\":\"BROADCAST\"}"));
    deliver(garbage);
    assertNull(UnityApi.getMessage());
    assertEquals(0, shadowOf(notifications).size());

    // In the foreground a push is queued with inBackground "false" and no notification is posted.
    UnityApi.onResume();
    pushText("seen in the game");
    assertEquals(0, shadowOf(notifications).size());
    assertEquals("false", new JSONObject(UnityApi.getMessage()).getString("inBackground"));
  }

  @Test
  public void getMessageKeepsTheNewestFive() throws Exception {
    UnityApi.onResume();
    String[] payloads = new String[8];
    // Eight pushes against a queue that keeps five: the oldest three (m0 to m2) are dropped, and
    // getMessage returns the rest oldest first, so the first read gives payloads[3] and leaves
    // four.
    for (int i = 0; i < 8; i++) {
      payloads[i] = push("{\"type\":\"BROADCAST\",\"text\":\"m" + i + "\"}");
    }
    assertEquals(payloads[3], new JSONObject(UnityApi.getMessage()).getString("payload"));
    assertEquals(4, UnityGCMIntentService.messages.size());
    for (int i = 4; i < 8; i++) {
      assertEquals(payloads[i], new JSONObject(UnityApi.getMessage()).getString("payload"));
    }
    assertNull(UnityApi.getMessage());
  }

  @Test
  public void tappingMarksTheMessageAndOpensTheAppAndDismissingRestartsTheCount()
      throws Exception {
    pushText("one");
    pushText("two");
    Notification notification = shadowOf(notifications).getNotification(1);

    // The notification's content intent runs the service again. Only the newest record, index 1,
    // gets Clicked, and MobileNetworkActivity is started.
    start(shadowOf(notification.contentIntent).getSavedIntent());
    assertTrue(new JSONObject(UnityGCMIntentService.messages.get(1)).getBoolean("Clicked"));
    assertFalse(UnityGCMIntentService.messages.get(0).contains("Clicked"));
    assertEquals(MobileNetworkActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    // The delete intent restarts the count, so the next push shows as a single notification with
    // its own text.
    start(shadowOf(notification.deleteIntent).getSavedIntent());
    pushText("three");
    assertEquals("three",
        shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
  }

  @Test
  public void notificationsAreEnabledAsTheAppOpSays() {
    // By default the app op allows posting. Setting OP_POST_NOTIFICATION to MODE_IGNORED for this
    // uid and package turns the answer to false.
    assertTrue(UnityApi.isNotificationEnabled());
    AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
    appOps.setMode(AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid,
        app.getPackageName(), AppOpsManager.MODE_IGNORED);
    assertFalse(UnityApi.isNotificationEnabled());
  }
}
