/*
 * Drives NativeVideoPlayback through its static calls on a fresh MobileNetworkActivity per test.
 * It reads the video's state from Robolectric's VideoView shadow and the messages logged under the
 * tag Unity. play() starts a video and takes the holder layout as the content view's last child.
 * rotate() switches the screen qualifiers and idles 300 ms so delayed resizing can run. launch
 * clears the static views and the orientation-check flag first, because static fields outlive any
 * one activity.
 */
package com.evtetec.nativevideoplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoPlaybackTest {
  private static final String URL = "https://videos.example/intro.mp4";
  private ActivityController<MobileNetworkActivity> controller;
  private ViewGroup content;

  @Before
  public void launch() throws Exception {
    // Playback keeps its views for the app's one activity; each test launches a new one.
    for (String field : new String[] {"baseView", "holder", "videoView"}) {
      java.lang.reflect.Field f = NativeVideoPlayback.class.getDeclaredField(field);
      f.setAccessible(true);
      f.set(null, null);
    }
    // Clears the flag set by askingForOrientationChecksWhileTheyRunKeepsThemRunning, which would
    // otherwise carry into later tests.
    NativeVideoPlayback.CheckOrientation(false);
    controller = Robolectric.buildActivity(MobileNetworkActivity.class).setup();
    content = controller.get().findViewById(android.R.id.content);
    ShadowLog.clear();
  }

  private RelativeLayout play() {
    // The rectangle 10, 20, 300, 200 is passed, yet the tests expect the holder to fill the
    // display width at x 0.
    NativeVideoPlayback.PlayVideo(URL, 10, 20, 300, 200);
    shadowOf(Looper.getMainLooper()).idle();
    return (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
  }

  /**
   * Unlike events() in the keyboard test, this keeps the full "NativeVideoPlaybackManager."
   * prefix.
   */
  private static List<String> gameHeard() {
    List<String> heard = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
      heard.add(item.msg);
    }
    ShadowLog.clear();
    return heard;
  }

  private void rotate(String qualifiers) {
    RuntimeEnvironment.setQualifiers(qualifiers);
    controller.configurationChange();
    // 300 ms covers any resize posted with a short delay after the change.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  private int displayWidth() {
    DisplayMetrics dm = new DisplayMetrics();
    controller.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }

  @Test
  public void playStartsTheVideoFullscreenAndUnloadRemovesIt() {
    RelativeLayout holder = play();
    VideoView video = (VideoView) holder.getChildAt(0);
    ShadowVideoView shadow = shadowOf(video);
    assertEquals(Color.BLACK, ((ColorDrawable) holder.getBackground()).getColor());
    assertEquals(URL, shadow.getVideoURIString());
    assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    assertEquals(displayWidth(), holder.getLayoutParams().width);
    assertEquals(0f, holder.getX(), 0f);
    // Starting a video must send exactly one message, AllowLandscape.
    assertEquals(List.of("NativeVideoPlaybackManager.AllowLandscape()"), gameHeard());
    assertTrue(NativeVideoPlayback.IsVideoPlaying());

    NativeVideoPlayback.StopVideo();
    assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());

    NativeVideoPlayback.UnloadVideo();
    // Unloading sends only Reset, not the AllowLandscape of the start.
    assertEquals(List.of("NativeVideoPlaybackManager.Reset()"), gameHeard());
    assertNull(holder.getParent());
    assertFalse(NativeVideoPlayback.IsVideoPlaying());
  }

  @Test
  public void aSecondVideoReplacesTheFirstAndFollowsOrientationUnlessPaused() {
    RelativeLayout first = play();
    int children = content.getChildCount();
    RelativeLayout holder = play();
    assertNull(first.getParent());
    // The second video takes the first one's place, so the number of children stays the same.
    assertEquals(children, content.getChildCount());

    rotate("+land");
    assertEquals(displayWidth(), holder.getLayoutParams().width);

    NativeVideoPlayback.PauseVideo(true);
    int landscapeWidth = displayWidth();
    rotate("+port");
    // Guards the next check: the width must differ between orientations, or keeping the landscape
    // width would prove nothing.
    assertNotEquals(landscapeWidth, displayWidth());
    // While paused, the holder keeps its landscape width after turning to portrait.
    assertEquals(landscapeWidth, holder.getLayoutParams().width);
    NativeVideoPlayback.PauseVideo(false);
    // Unpausing catches up with the orientation change after the same 300 ms idle.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(displayWidth(), holder.getLayoutParams().width);
  }

  @Test
  public void askingForOrientationChecksWhileTheyRunKeepsThemRunning() {
    RelativeLayout holder = play();
    NativeVideoPlayback.CheckOrientation(true);
    rotate("+land");
    // Turning the checks on while they already run must not stop them: the holder still follows
    // the rotation.
    assertEquals(displayWidth(), holder.getLayoutParams().width);
  }

  @Test
  public void anApplicationPauseKeepsThePositionAndResumeSeeksBackToIt() {
    VideoView video = (VideoView) play().getChildAt(0);
    video.seekTo(4000);
    NativeVideoPlayback.OnApplicationPause(true);
    // Moving to 0 while the app is paused stands for a position lost in the background. Resume
    // must seek back to the saved 4000.
    video.seekTo(0);

    NativeVideoPlayback.OnApplicationPause(false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(4000, video.getCurrentPosition());
    // Resuming restores the position but leaves the video paused.
    assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
  }
}
