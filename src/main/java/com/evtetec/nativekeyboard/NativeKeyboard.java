/*
 * Lets a Unity game use the Android soft keyboard by placing an EditText (CustomEditText) over the
 * Unity view and reporting keyboard state back through Events. The public static methods store
 * settings in static fields on the calling thread, then post UI work with runOnUiThread.
 * ShowKeyboard must run first: it calls CleanUp, Init and SetupInput(true), which builds a fresh
 * field at y -200, attaches it and posts a focus runnable and a fallback runnable. ShowInput then
 * applies text, font and geometry to that field through SetupInput(false). A global layout
 * listener recomputes keyboard height on every layout pass and drives the shown, height-changed
 * and lowered events. HideKeyboard dismisses the keyboard and detaches the field.
 */
package com.evtetec.nativekeyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class NativeKeyboard {
	/**
	 * Content view of the activity, looked up once in Init and never reset, so that block of Init
	 * runs once per process; each session's field is added to it and removed from it.
	 */
	private static ViewGroup baseView = null;
	/**
	 * Null whenever no keyboard session is open: CleanUp sets it to null and Init creates a new
	 * one.
	 */
	private static CustomEditText inputField = null;
	/**
	 * The TextWatcher and both runnables are built once alongside baseView, so every session
	 * reuses the same instances; removeCallbacks and removeTextChangedListener rely on this to
	 * find earlier registrations.
	 */
	private static TextWatcher TEXT_LISTENER;
	private static Runnable SELECT_RUNNABLE;
	private static Runnable FALLBACK_RUNNABLE;

	/**
	 * The first three ints are enum ordinals, so an out-of-range value throws on the calling
	 * thread before anything is posted. Resetting keyboardShownCalled and lastHeight lets
	 * OnKeyboardShown treat the next tall frame as a fresh raise.
	 */
	public static void ShowKeyboard(final int aAlignment, final int aType, final int aIME,
									final int aMaxChars, final boolean aShowSuggestions,
									final boolean aMultipleLines, final boolean aIsPassword) {
		keyboardShownCalled = false;
		lastHeight = 0;

		alignment = Enums.KeyboardAlignment.values()[aAlignment];
		entryType = Enums.KeyboardEntryType.values()[aType];
		returnType = Enums.KeyboardReturnKeyType.values()[aIME];
		maxCharacters = aMaxChars;
		showSuggestions = aShowSuggestions;
		multipleLines = aMultipleLines;
		isPassword = aIsPassword;

		HardwareKeyboard.StartListener();

		// CleanUp runs before Init because Init only creates a field when inputField is null, so
		// this order yields a new field for each call.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CleanUp();

				Init();
				SetupInput(true);

				Events.SendKeyboardShowingEvent();
			}
		});
	}

	/**
	 * Both byte arrays are decoded as UTF-32LE, four bytes per code point. If no field exists,
	 * such as before ShowKeyboard or after HideKeyboard, the posted SetupInput(false) does nothing
	 * and only the stored values change.
	 */
	public static void ShowInput(final byte[] aPrePopulatedBytes, final byte[] aPlaceholderBytes,
									final int aX, final int aY, final int aWidth, final int aHeight,
									final int aCanvasHeight, final int aFontSize, final String aFontColor) {
		prePopulatedText = new String(aPrePopulatedBytes, Charset.forName( "UTF-32LE" ));
		defaultText = new String(aPlaceholderBytes, Charset.forName( "UTF-32LE" ));

		xPos = aX;
		yPos = aY;
		width = aWidth;
		height = aHeight;
		canvasHeight = aCanvasHeight;
		fontSize = aFontSize;
		fontColor = aFontColor;

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SetupInput(false);
			}
		});
	}

	public static void HideKeyboard() {
		HardwareKeyboard.StopListener();

		// The hiding and hidden events are sent even when no field exists.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Events.SendKeyboardHidingEvent();

				if (inputField != null) {
					InputMethodManager imm = (InputMethodManager) UnityPlayer.currentActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

					keyboardIsVisible = false;

					CleanUp();
				}

				Events.SendKeyboardHiddenEvent();
			}
		});
	}

	/**
	 * The geometry is stored whether or not it is applied. The view only moves while
	 * IsInputAboveKeyboard holds; otherwise it stays where it was.
	 */
	public static void RepositionInput(final int aXPos, final int aYPos, final int aWidth, final int aHeight) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (inputField != null) {
					yPos = aYPos;
					xPos = aXPos;
					width = aWidth;
					height = aHeight;

					// Tells the text watcher to take a new line-count baseline on the next edit.
					startingLines = -1;

					if (IsInputAboveKeyboard()) {
						inputField.setX(aXPos);
						inputField.setY(aYPos);
						inputField.setWidth(aWidth);
						inputField.setHeight(aHeight);

						ViewGroup.LayoutParams layoutParams = inputField.getLayoutParams();

						layoutParams.width = aWidth;
						layoutParams.height = aHeight;

						inputField.setLayoutParams(layoutParams);
						inputField.invalidate();
					}
				}
			}
		});
	}

	public static void SetInputText(final byte[] aText) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (inputField != null) {
					// Clearing and then appending leaves the cursor at the end; each change also
					// reaches TEXT_LISTENER once ShowInput has attached it.
					inputField.getText().clear();
					inputField.setText("");
					inputField.append(new String(aText, Charset.forName( "UTF-32LE" )));
				}
			}
		});
	}

	public static int GetKeyboardLastHeight() {
		return lastKeyboardUpHeight;
	}

	public static Boolean GetKeyboardVisibility() {
		// lastHeight is set only in the raise branch of OnKeyboardShown and is zeroed in the
		// lowered branch.
		return HardwareKeyboard.Attached() || lastHeight > 0;
	}

	public static int GetKeyboardType() {
		return keyboardType.Value();
	}

	public static void SetClipboardText(final byte[] aText) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);

					ClipData clip = ClipData.newPlainText("label", new String(aText, Charset.forName( "UTF-32LE" )));

					clipboard.setPrimaryClip(clip);
				}
			});
	}

	public static void OnImeBack(
		final CustomEditText aEditText,
		final String aText) {
			HideKeyboard();
	}

	/**
	 * Example: single line, return action Done, aHideOnEnter true sends the event, hides the
	 * keyboard and returns true. With multiple lines and aHideOnEnter true, nothing is sent and
	 * false is returned. With NEXT or SEND, the event is sent but the keyboard stays and false is
	 * returned.
	 */
	public static boolean OnImeReturnKey(Boolean aHideOnEnter) {
		boolean propagateToUnity = false;

		if (!multipleLines || !aHideOnEnter) {
			Events.SendOnReturnKeyPressedEvent(returnType);

			if (returnType.GetIMEActionId() != EditorInfo.IME_ACTION_NEXT
				&& returnType.GetIMEActionId() != EditorInfo.IME_ACTION_SEND) {

				if (aHideOnEnter) {
					HideKeyboard();
				}

				propagateToUnity = true;
			}
		}

		return propagateToUnity;
	}


	public static void OnHardwareKeyboardStatusChanged(boolean active) {
		// Replaces a Floating type set by the fallback branch.
		keyboardType = active
			? Enums.KeyboardType.Bluetooth
			: Enums.KeyboardType.Standard;

		Events.SendOnKeyboardTypeChangedEvent(keyboardType);
	}

	private static void Init() {
		if (baseView == null) {
			baseView = UnityPlayer.currentActivity.getWindow().getDecorView()
						.findViewById(android.R.id.content);

			HardwareKeyboard.SetupListener(baseView);

			// Pan mode shifts the window rather than resizing it, and OnKeyboardShown derives
			// keyboard height from the visible frame.
			UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			baseView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					OnKeyboardShown(false);
				}
			});

			// keyboardIsVisible records that a keyboard was requested; the fallback branch of
			// OnKeyboardShown reads it.
			SELECT_RUNNABLE = new Runnable() {
				@Override
				public void run() {
					if (inputField != null) {
						InputMethodManager imm = (InputMethodManager) UnityPlayer.currentActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);

							inputField.requestFocus();
							imm.showSoftInput(inputField, 0);

							keyboardIsVisible = true;
					}
				}
			};

			FALLBACK_RUNNABLE = new Runnable() {
				@Override
				public void run() {
					OnKeyboardShown(true);
				}
			};

			// beforeTextChanged records the text and a baseline line count (taken when
			// startingLines is -1 or 0); afterTextChanged resizes a multi-line field from them.
			TEXT_LISTENER = new TextWatcher() {
				private String lastTextString;

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					if (inputField != null) {
						if (startingLines <= 0) {
							startingLines = inputField.getLineCount();
						}

						lastTextString = s != null ? s.toString() : "";
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (inputField != null && s != null) {
						Events.SendOnKeyPressedEvent(s.toString());

						if (multipleLines && IsInputAboveKeyboard()) {
							int numLines = inputField.getLineCount();

							// Over ten lines, the earlier text is restored, or the prepopulated
							// text if the earlier text was empty. This setText runs the watcher
							// again.
							if (numLines > 10) {
								inputField.setText(lastTextString.equals("") ? prePopulatedText : lastTextString);

								inputField.setSelection(inputField.getText().length());
							} else {
								// Example: line height 40, startingLines 1, numLines 3 gives
								// height 120 and y = yPos - 80. The field grows upward and keeps
								// its bottom edge.
								int newHeight = numLines * inputField.getLineHeight();

								ViewGroup.LayoutParams layoutParams = inputField.getLayoutParams();

								layoutParams.height = newHeight;

								inputField.setLayoutParams(layoutParams);

								int lines = (numLines - startingLines);

								inputField.setY(yPos - (lines * inputField.getLineHeight()));
								inputField.invalidate();

								Events.SendInputResized(newHeight);
							}
						}
					}
				}
			};
		}

		if (inputField == null) {
			inputField = new CustomEditText(UnityPlayer.currentActivity);
			inputField.setBackgroundDrawable(null);
		}
	}

	/**
	 * aInit true builds the field offscreen at y -200 without the watcher. false applies text,
	 * style and geometry and attaches the watcher.
	 */
	private static void SetupInput(boolean aInit) {
		if (inputField != null) {
			switch (alignment) {
				case Left:
					inputField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					break;
				case Center:
					inputField.setGravity(Gravity.CENTER);
					break;
				case Right:
					inputField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					break;
			}

			inputField.setImeOptions(returnType.GetIMEActionId());

			// Below API 23, returning false from onCreateActionMode stops the text-selection
			// action mode from starting.
			if (Build.VERSION.SDK_INT < 23) {
				inputField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						return false;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						return false;
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}
				});
			}

			inputField.getText().clear();

			if (!aInit) {
				inputField.append(prePopulatedText);
				inputField.setHint(defaultText);
				inputField.setHintTextColor(0xff888888);
				inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				inputField.setPadding(10, 0, 10, 0);
				// Color.parseColor throws IllegalArgumentException if fontColor is not a colour
				// string it recognises.
				inputField.setTextColor(Color.parseColor(fontColor));
				// RepositionInput posts another runnable, so the geometry is applied after this
				// method returns.
				RepositionInput(xPos, yPos, width, height);
			} else {
				inputField.setX(xPos);
				inputField.setY(-200);
			}

			int inputType = InputType.TYPE_CLASS_TEXT;

			if (isPassword) {
				inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			if (multipleLines) {
				inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			}

			ArrayList<InputFilter> filters = new ArrayList<>();

			// A SpannableStringBuilder source is edited in place from the end backwards, so each
			// deletion leaves the indices still to be visited unchanged. Other sources are copied
			// digit by digit; "a1b2" becomes "12".
			if (entryType == Enums.KeyboardEntryType.NumbersOnly) {
				filters.add(new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						if (source instanceof SpannableStringBuilder) {
							SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
							for (int i = end-1; i >= start; i--) {
								char currentChar = source.charAt(i);
								if (!Character.isDigit(currentChar)) {
									sourceAsSpannableBuilder.delete(i, i+1);
								}
							}
							return source;
						} else {
							StringBuilder filteredStringBuilder = new StringBuilder();
							for (int i = start; i < end; i++) {
								char currentChar = source.charAt(i);
								if (Character.isDigit(currentChar)) {
									filteredStringBuilder.append(currentChar);
								}
							}
							return filteredStringBuilder.toString();
						}
					}
				});

				// This replaces the whole type, dropping the password and multi-line flags built
				// above.
				inputType = InputType.TYPE_CLASS_NUMBER;
			} else if (entryType == Enums.KeyboardEntryType.Email && !isPassword) {
				inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			}

			// The length filter comes after the digit filter, so it counts text that is already
			// filtered.
			if (maxCharacters > 0) {
				filters.add(new InputFilter.LengthFilter(maxCharacters));
			}

			if (!filters.isEmpty()) {
				inputField.setFilters(filters.toArray(new InputFilter[filters.size()]));
			}

			if (!showSuggestions && !isPassword) {
				inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				if (entryType != Enums.KeyboardEntryType.Email) {
					// These two bits are ORed into the variation field together with any variation
					// set above.
					inputType |= InputType.TYPE_TEXT_VARIATION_FILTER |
								InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
				}
			}

			inputField.setInputType(inputType);

			if (!aInit) {
				// Removing before adding keeps a single registration when ShowInput is called more
				// than once.
				inputField.removeTextChangedListener(TEXT_LISTENER);
				inputField.addTextChangedListener(TEXT_LISTENER);
			}

			inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The condition reduces to HardwareKeyboard.Attached(): only then is the
					// action passed to OnImeReturnKey(true). Returning false leaves the default
					// editor handling.
					if ((!HardwareKeyboard.Attached() || !multipleLines) && HardwareKeyboard.Attached()) {
						return OnImeReturnKey(true);
					}

					return false;
				}
			});

			if (aInit) {
				// Uses width and height from the previous ShowInput, or 0 on the first session.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

				inputField.setLayoutParams(params);
				baseView.addView(inputField);

				inputField.removeCallbacks(SELECT_RUNNABLE);
				// Focus and showSoftInput are deferred by 25 ms until after the view is attached.
				inputField.postDelayed(SELECT_RUNNABLE, 25);

				// Without a hardware keyboard, the 750 ms fallback lets OnKeyboardShown detect a
				// keyboard that leaves no visible height. With one, shown is reported at once with
				// height 0.
				if (!HardwareKeyboard.Attached()) {
					inputField.removeCallbacks(FALLBACK_RUNNABLE);
					inputField.postDelayed(FALLBACK_RUNNABLE, 750);
				} else {
					Events.SendKeyboardShownEvent(0);
				}
			}
		}
	}

	private static int GetScreenHeight() {
		Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);

		return size.y;
	}

	private static boolean IsInputAboveKeyboard() {
		// yPos is measured from the top. Example: screen 2000, keyboard 800, yPos 1000, height 100
		// gives 1100 < 1200, so true.
		return HardwareKeyboard.Attached() || (yPos + height < (GetScreenHeight() - lastKeyboardUpHeight));
	}

	private static void OnKeyboardShown(boolean aFromFallback) {
		int keyboardHeight = 0;

		Rect rect = new Rect();
		UnityPlayer.currentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		int statusBarHeight = rect.top;

		rect = new Rect();

		baseView.getWindowVisibleDisplayFrame(rect);

		// Example: screen 2000, status bar top 60, visible frame 60..1200 gives 2000 - (60 + 1140)
		// = 800.
		keyboardHeight = GetScreenHeight() - (statusBarHeight + (rect.bottom - rect.top));

		// Only the 750 ms fallback passes true, so layout passes never take this branch.
		if (keyboardHeight == 0 && keyboardIsVisible && aFromFallback) {
			// keyboard requested but no height visible: treat it as a floating keyboard
			if (keyboardType != Enums.KeyboardType.Bluetooth
					&& keyboardType != Enums.KeyboardType.Floating) {
				keyboardType = Enums.KeyboardType.Floating;

				Events.SendOnKeyboardTypeChangedEvent(keyboardType);
			}

			keyboardShownCalled = true;
			lastKeyboardUpHeight = 0;
			lastHeight = 0;

			Events.SendKeyboardShownEvent(0);
		} else if (!keyboardShownCalled && keyboardHeight > lastHeight && keyboardHeight > 100) {
			// raised; only reported once while the keyboard is opening
			lastHeight = keyboardHeight;
			// The 100 px floor keeps small frame changes from counting as a raise.
			lastKeyboardUpHeight = keyboardHeight;

			// If no field exists, no event is sent and keyboardShownCalled stays false, so a later
			// layout pass can still report the raise.
			if (inputField != null) {
				if (IsInputAboveKeyboard()) {
					RepositionInput(xPos, yPos, width, height);
				}

				inputField.setSelection(inputField.getText().length());

				Events.SendKeyboardShownEvent(lastHeight);
				keyboardShownCalled = true;
			}
		} else if (keyboardHeight < lastHeight / 2) {
			// lowered
			lastHeight = 0;
			// Example: lastHeight 800 and a new height below 400 count as lowered.
			// lastKeyboardUpHeight is kept, so IsInputAboveKeyboard still subtracts it.
			keyboardShownCalled = false;

			if (inputField != null && !multipleLines) {
				// Only a single-line field is moved offscreen to y -200.
				RepositionInput(xPos, -200, width, height);
			}

			Events.SendOnKeyboardHeightChangedEvent(0);
		} else if (keyboardHeight > lastKeyboardUpHeight || (keyboardHeight < lastKeyboardUpHeight && keyboardHeight > lastHeight / 2)) {
			lastKeyboardUpHeight = keyboardHeight;

			Events.SendOnKeyboardHeightChangedEvent(keyboardHeight);
		}
	}

	private static void CleanUp() {
		// Needs baseView, which only Init sets; the field is hidden, detached and then dropped.
		if (inputField != null && baseView != null) {
			inputField.setVisibility(View.GONE);

			baseView.removeView(inputField);

			inputField = null;
		}
	}

	/**
	 * -1 marks the line-count baseline as unknown.
	 */
	private static int startingLines = -1;

	/**
	 * lastHeight is zeroed when the keyboard lowers, while lastKeyboardUpHeight keeps the last
	 * raised height in px.
	 */
	private static int lastHeight = 0;
	private static int lastKeyboardUpHeight = 0;
	private static String prePopulatedText = "";
	private static String defaultText = "";

	// position and size of the text field, in px
	private static int xPos = 0;
	private static int yPos = 0;
	private static int width = 0;
	private static int height = 0;
	private static int canvasHeight = 0;

	private static int fontSize = 0; //in px
	private static String fontColor = "";

	private static Enums.KeyboardAlignment alignment = Enums.KeyboardAlignment.Left;
	private static Enums.KeyboardEntryType entryType = Enums.KeyboardEntryType.Default;
	private static Enums.KeyboardReturnKeyType returnType = Enums.KeyboardReturnKeyType.Default;
	private static int maxCharacters = 0;
	private static boolean showSuggestions = false;
	private static boolean multipleLines = false;
	private static boolean isPassword = false;
	/**
	 * Set once shown has been reported and cleared on lowering, so each opening reports shown
	 * once.
	 */
	private static boolean keyboardShownCalled = false;
	private static boolean keyboardIsVisible = false;
	private static Enums.KeyboardType keyboardType = Enums.KeyboardType.Standard;
}
