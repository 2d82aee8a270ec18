/*
 * Drives NativeKeyboard through its static calls on a fresh MobileNetworkActivity per test, and
 * reads the messages logged under the tag Unity. The show helper opens the keyboard and places the
 * input field, then idles the main looper so posted work runs; the field is then taken as the
 * content view's last child. events() collects and clears those messages, so each call sees only
 * what happened since the previous call. attachHardwareKeyboard simulates plugging a keyboard in
 * or out through a configuration change. launch resets the keyboard's static views first, because
 * static fields outlive any one activity.
 */
package com.evtetec.nativekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeKeyboardTest {
  /**
   * Codes for different argument slots: CENTER is an alignment, NUMBERS_ONLY and EMAIL are entry
   * types, and NEXT is a return-key type. They share values, but each is only passed in its own
   * slot.
   */
  private static final int CENTER = 1, NUMBERS_ONLY = 1, EMAIL = 2, NEXT = 1;
  private ActivityController<MobileNetworkActivity> controller;
  private ViewGroup content;

  @Before
  public void launch() throws Exception {
    // The keyboard keeps its views for the app's one activity; each test launches a new one.
    for (String field : new String[] {"baseView", "inputField"}) {
      java.lang.reflect.Field f = NativeKeyboard.class.getDeclaredField(field);
      f.setAccessible(true);
      // The fields are static, so set takes null as the target object.
      f.set(null, null);
    }
    controller = Robolectric.buildActivity(MobileNetworkActivity.class).setup();
    content = controller.get().findViewById(android.R.id.content);
    // Takes the new activity's hardware keyboard as the last one reported.
    HardwareKeyboard.StartListener();
    HardwareKeyboard.StopListener();
    // Starts every test from the same state, with no hardware keyboard reported.
    // attachHardwareKeyboard later changes this only through a configuration change.
    NativeKeyboard.OnHardwareKeyboardStatusChanged(false);
    // Drops the launch's own messages so the first events() call sees only what the test caused.
    ShadowLog.clear();
  }

  /**
   * Strings are passed as UTF-32 little-endian bytes, four per character, low byte first: "hi"
   * becomes 8 bytes.
   */
  private static byte[] utf32(String text) {
    return text.getBytes(Charset.forName("UTF-32LE"));
  }

  /**
   * ShowInput gets the text "hi", the hint "name", x 10, y 100, width 300, height 50, then 0, font
   * size 24 and a red colour. The tests check each of these values against the field.
   */
  private CustomEditText show(int type, int ime, int maxChars, boolean suggestions,
      boolean multiLine, boolean password) {
    NativeKeyboard.ShowKeyboard(CENTER, type, ime, maxChars, suggestions, multiLine, password);
    NativeKeyboard.ShowInput(utf32("hi"), utf32("name"), 10, 100, 300, 50, 0, 24, "#FF0000");
    // Idling for a second runs any delayed posts. The field is expected to be added on top, so it
    // is the content view's last child.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return (CustomEditText) content.getChildAt(content.getChildCount() - 1);
  }

  private static List<String> events() {
    List<String> events = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
      // Strips the receiver prefix, so "NativeKeyboardManager.OnKeyboardShowing()" becomes
      // "OnKeyboardShowing()".
      events.add(item.msg.replace("NativeKeyboardManager.", ""));
    }
    // Clearing makes events() also a way to discard messages: the tests call it without using the
    // result to skip the show's own reports.
    ShadowLog.clear();
    return events;
  }

  private void attachHardwareKeyboard(boolean attached) {
    // Copies the current configuration so that only hardKeyboardHidden differs in the change that
    // is delivered.
    Configuration config = new Configuration(controller.get().getResources().getConfiguration());
    config.hardKeyboardHidden = attached
        ? Configuration.HARDKEYBOARDHIDDEN_NO : Configuration.HARDKEYBOARDHIDDEN_YES;
    controller.configurationChange(config);
    // The layout pass and the idle let any listener that reacts to layout or posted work see the
    // new keyboard state before the test checks.
    content.requestLayout();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void showPlacesOneFieldAndTypingReachesTheGame() {
    CustomEditText field = show(0, 0, 0, true, false, false);
    assertEquals("hi", field.getText().toString());
    assertEquals("name", field.getHint().toString());
    assertEquals(10f, field.getX(), 0f);
    assertEquals(100f, field.getY(), 0f);
    assertEquals(300, field.getLayoutParams().width);
    assertEquals(50, field.getLayoutParams().height);
    assertEquals(24f, field.getTextSize(), 0f);
    // "#FF0000" parses to the same value as Color.RED.
    assertEquals(Color.RED, field.getCurrentTextColor());
    // CENTER, passed as 1 to ShowKeyboard, is expected to give Gravity.CENTER.
    assertEquals(Gravity.CENTER, field.getGravity());
    assertEquals(Arrays.asList("OnKeyboardShowing()", "OnKeyboardTypeChanged(2)", "OnKeyboardShown(0)"),
        events());
    assertEquals(2, NativeKeyboard.GetKeyboardType());

    field.append("!");
    // Each change reports the whole text, so appending "!" to "hi" gives "hi!", not "!".
    assertEquals(Arrays.asList("OnKeyPressed(hi!)"), events());
  }

  @Test
  public void entryTypeLimitAndSettingsShapeTheField() {
    CustomEditText numbers = show(NUMBERS_ONLY, 0, 3, true, false, false);
    numbers.setText("a1b2c3d4");
    // Letters are dropped and the limit of 3 then applies: "a1b2c3d4" gives "1234" without
    // letters, and the limit of 3 gives "123".
    assertEquals("123", numbers.getText().toString());
    assertEquals(InputType.TYPE_CLASS_NUMBER, numbers.getInputType());

    int email = show(EMAIL, 0, 0, true, false, false).getInputType();
    assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email & InputType.TYPE_MASK_VARIATION);
    int password = show(0, 0, 0, false, false, true).getInputType();
    assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password & InputType.TYPE_MASK_VARIATION);
    int emailPassword = show(EMAIL, 0, 0, false, false, true).getInputType();
    // With both EMAIL and password requested, the password variation is expected to win.
    assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, emailPassword & InputType.TYPE_MASK_VARIATION);
    int noSuggestions = show(0, 0, 0, false, false, false).getInputType();
    assertTrue((noSuggestions & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
    // Five shows leave one child, so each show replaces the earlier field instead of adding
    // another.
    assertEquals(1, content.getChildCount());
  }

  @Test
  public void theReturnKeyIsReportedAndHidesTheKeyboardExceptForNextAndSend() {
    attachHardwareKeyboard(true);
    CustomEditText next = show(0, NEXT, 0, true, false, false);
    events();
    next.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    // The reported code is the ime argument given to ShowKeyboard (1 here), not the Android action
    // constant.
    assertEquals(Arrays.asList("OnReturnKeyPressed(1)"), events());
    // With Next the same field stays on top, so the keyboard was not hidden.
    assertEquals(next, content.getChildAt(content.getChildCount() - 1));

    show(0, 0, 0, true, false, false).onEditorAction(EditorInfo.IME_ACTION_DONE);
    // containsAll accepts the three messages in any order and among others.
    assertTrue(events().containsAll(Arrays.asList(
        "OnReturnKeyPressed(0)", "OnKeyboardHiding()", "OnKeyboardHidden()")));
    assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof CustomEditText);
  }

  @Test
  public void theSoftKeyboardsReturnKeyIsReportedOnce() {
    // Index i is both the ime argument and the slot in actions: 0 is paired with DONE, 1 with NEXT
    // and 2 with SEND.
    int[] actions = {EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND};
    for (int ime = 0; ime < actions.length; ime++) {
      CustomEditText field = show(0, ime, 0, true, false, false);
      events();
      // Goes through an InputConnection, as a soft keyboard does, rather than calling
      // onEditorAction directly.
      field.onCreateInputConnection(new EditorInfo()).performEditorAction(actions[ime]);
      shadowOf(Looper.getMainLooper()).idle();
      // Exactly one report is expected, so the action must not also be reported a second time.
      assertEquals(Arrays.asList("OnReturnKeyPressed(" + ime + ")"), events());
    }
  }

  @Test
  public void hideAndTheBackKeyRemoveTheField() {
    show(0, 0, 0, true, false, false);
    events();
    NativeKeyboard.HideKeyboard();
    assertEquals(Arrays.asList("OnKeyboardHiding()", "OnKeyboardHidden()"), events());
    assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof CustomEditText);

    CustomEditText field = show(0, 0, 0, true, false, false);
    events();
    // The back key is delivered before any input method handles it. Only the key-up event is sent.
    field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals(Arrays.asList("OnKeyboardHiding()", "OnKeyboardHidden()"), events());
    // The field is detached from its parent, not only hidden.
    assertNull(field.getParent());
  }

  @Test
  public void theGameMovesAndFillsTheFieldAndSetsTheClipboard() {
    CustomEditText field = show(0, 0, 0, true, false, false);
    // Arguments are x, y, width and height. The height of 40 is not checked.
    NativeKeyboard.RepositionInput(20, 200, 100, 40);
    NativeKeyboard.SetInputText(utf32("new"));
    assertEquals(20f, field.getX(), 0f);
    assertEquals(200f, field.getY(), 0f);
    assertEquals(100, field.getLayoutParams().width);
    assertEquals("new", field.getText().toString());

    NativeKeyboard.SetClipboardText(utf32("copied"));
    ClipboardManager clipboard =
        (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // No soft keyboard has opened in this environment, so the test expects a last height of 0.
    assertEquals(0, NativeKeyboard.GetKeyboardLastHeight());
  }

  @Test
  public void aHardwareKeyboardChangesTheTypeWhileListening() {
    show(0, 0, 0, true, false, false);
    events();
    // With a field shown but no keyboard reported, visibility is false. Attaching a hardware
    // keyboard then makes it true.
    assertFalse(NativeKeyboard.GetKeyboardVisibility());
    attachHardwareKeyboard(true);
    assertEquals(Arrays.asList("OnKeyboardTypeChanged(1)"), events());
    assertEquals(1, NativeKeyboard.GetKeyboardType());
    assertTrue(NativeKeyboard.GetKeyboardVisibility());

    attachHardwareKeyboard(false);
    assertEquals(Arrays.asList("OnKeyboardTypeChanged(0)"), events());
    NativeKeyboard.HideKeyboard();
    events();
    attachHardwareKeyboard(true);
    // While the keyboard is hidden, a change sends nothing at once.
    assertEquals(Arrays.asList(), events());

    // Changes made while hidden are reported when the keyboard is shown again.
    NativeKeyboard.ShowKeyboard(0, 0, 0, 0, true, false, false);
    assertTrue(events().contains("OnKeyboardTypeChanged(1)"));
    assertEquals(1, NativeKeyboard.GetKeyboardType());
    NativeKeyboard.HideKeyboard();
    attachHardwareKeyboard(false);
    events();
    NativeKeyboard.ShowKeyboard(0, 0, 0, 0, true, false, false);
    assertTrue(events().contains("OnKeyboardTypeChanged(0)"));
    assertEquals(0, NativeKeyboard.GetKeyboardType());
  }

  @Test
  public void aMultiLineFieldGrowsWithItsLinesUpToTen() {
    CustomEditText field = show(0, 0, 0, true, true, false);
    events();
    field.setText("");
    field.append("a\nb\nc");
    int lineHeight = field.getLineHeight();
    // Three lines give three line heights: with a line height of 20 the field reports and takes a
    // height of 60.
    assertTrue(events().contains("OnInputResized(" + 3 * lineHeight + ")"));
    assertEquals(3 * lineHeight, field.getLayoutParams().height);

    field.append("\nd\ne\nf\ng\nh\ni\nj");
    // Seven more line breaks bring the text to ten lines.
    assertEquals(10, field.getLineCount());
    field.append("\nk");
    // An eleventh line is not accepted, so the count stays at ten.
    assertEquals(10, field.getLineCount());
  }
}
