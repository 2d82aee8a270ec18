/*
 * Runs Robolectric tests of AccessibilityPlugin inside a launched MobileNetworkActivity. Each test
 * takes the plug-in's shared instance and checks text-to-speech start-up, screen metrics, font
 * scaling, permission and audio checks, and on-screen buttons that report clicks to the game.
 * Speech is observed through Robolectric's shadow of the most recent engine, and its init listener
 * is called by hand to play the engine becoming ready or failing.
 */
package com.evtetec.mobilenetwork.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityPluginTest {
  private MobileNetworkActivity activity;
  private AccessibilityPlugin plugin;

  @Before
  public void launch() {
    activity = Robolectric.setupActivity(MobileNetworkActivity.class);
    plugin = AccessibilityPlugin.getInstance();
  }

  private static ShadowTextToSpeech engine() {
    return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
  }

  @Test
  public void firstSpeakStartsTheEngineAndIsSpokenOnceItIsReady() throws Exception {
    // The first Speak starts the engine. "hello" is held until it is ready, a second call made
    // while it starts is dropped, and nothing is spoken yet.
    plugin.Speak("hello", 0.5f);
    plugin.Speak("dropped while starting", 0.5f);
    assertNull(engine().getLastSpokenText());

    engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
    // The held text is spoken after onInit without blocking the caller, so the test polls up to
    // 100 times 20 ms (two seconds) until "hello" appears.
    for (int i = 0; i < 100 && engine().getLastSpokenText() == null; i++) {
      Thread.sleep(20);
    }
    plugin.Speak("at once", 0.5f);

    assertEquals(Arrays.asList("hello", "at once"), engine().getSpokenTextList());
    // Each utterance flushes the engine's queue rather than adding to it.
    assertEquals(TextToSpeech.QUEUE_FLUSH, engine().getQueueMode());
  }

  @Test
  public void anEngineThatFailsToStartSpeaksNothing() throws Exception {
    plugin.Speak("hello", 0.5f);
    // If the engine reports ERROR, both the held text and any later text are dropped.
    engine().getOnInitListener().onInit(TextToSpeech.ERROR);
    Thread.sleep(100);
    plugin.Speak("again", 0.5f);

    assertTrue(engine().getSpokenTextList().isEmpty());
  }

  @Test
  public void screenSizesFollowTheDisplayLessTheStatusBarOnlyWhenHeightsDiffer() {
    Display display = activity.getWindowManager().getDefaultDisplay();
    // With equal reported and real sizes, the full-screen values are the display's own: nothing is
    // subtracted.
    shadowOf(display).setWidth(480);
    shadowOf(display).setHeight(800);
    shadowOf(display).setRealWidth(480);
    shadowOf(display).setRealHeight(800);
    assertEquals(480, plugin.GetScreenWidth());
    assertEquals(480, plugin.GetFullScreenWidth());
    assertEquals(800, plugin.GetFullScreenHeight());

    // Once the real height (900) differs from the reported one (800), the full height is the real
    // height less the status bar; a 25-pixel bar would give 875.
    shadowOf(display).setRealHeight(900);
    assertEquals(800, plugin.GetScreenHeight());
    assertTrue(plugin.GetStatusBarHeight() > 0);
    assertEquals(900 - plugin.GetStatusBarHeight(), plugin.GetFullScreenHeight());
  }

  @Test
  public void fontPermissionAndAudioFollowThePlatform() {
    RuntimeEnvironment.setFontScale(1.5f);
    // The font scale is taken when the plug-in is created, so the activity is recreated and the
    // instance fetched again: 20 * 1.5 = 30.
    activity.recreate();
    assertEquals(30f, AccessibilityPlugin.getInstance().GetAdjustedFontSize(20f), 0.01f);

    // Under Robolectric the permission is not granted until the test grants it.
    assertFalse(plugin.CheckPermission(Manifest.permission.RECORD_AUDIO));
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    assertTrue(plugin.CheckPermission(Manifest.permission.RECORD_AUDIO));

    // Other audio counts as playing when the AudioManager reports music as active.
    assertFalse(plugin.IsOtherAudioPlaying());
    shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
    assertTrue(plugin.IsOtherAudioPlaying());
  }

  @Test
  public void anAddedButtonReportsItsClickToTheGameUntilRemoved() {
    // The arguments are label, x, y, width, height and id. Adding happens on the main thread, so
    // the looper is idled before the view is looked up.
    plugin.AddButton("Play", 10, 20, 200, 80, 7);
    ShadowLooper.idleMainLooper();
    ViewGroup content = activity.findViewById(android.R.id.content);
    // The button is found by the tag "MixButton_" followed by its id.
    View button = content.findViewWithTag("MixButton_7");
    assertEquals(10f, button.getX(), 0f);
    assertEquals(20f, button.getY(), 0f);
    assertEquals(200, button.getLayoutParams().width);
    assertEquals(80, button.getLayoutParams().height);

    button.performClick();
    // The click is checked through the first log line under the "Unity" tag, which names the
    // handler and the button id.
    assertEquals("AccessibilityManager.OnButtonClicked(7)",
        ShadowLog.getLogsForTag("Unity").get(0).msg);

    plugin.RemoveButton(7);
    // Removal is also done on the main thread, so the looper is idled before checking that the
    // view is gone.
    ShadowLooper.idleMainLooper();
    assertNull(content.findViewWithTag("MixButton_7"));
  }
}
