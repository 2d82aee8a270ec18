/*
 * Sends the keyboard's events to the game. Each method makes one UnitySendMessage call to the
 * object named NativeKeyboardManager, naming the receiving method and passing the value as a
 * string. An empty string is passed where there is nothing to report, and enum values travel as
 * numbers.
 */
package com.evtetec.nativekeyboard;

import com.unity3d.player.UnityPlayer;

/**
 * The keyboard's events, each sent to the game's NativeKeyboardManager with its value as text.
 */
public class Events {
	private static final String MANAGER = "NativeKeyboardManager";

	public static void SendKeyboardShowingEvent() {
		UnityPlayer.UnitySendMessage(MANAGER, "OnKeyboardShowing", "");
	}

	public static void SendKeyboardShownEvent(int aHeight) {
		UnityPlayer.UnitySendMessage(MANAGER, "OnKeyboardShown", String.valueOf(aHeight));
	}

	public static void SendKeyboardHidingEvent() {
		UnityPlayer.UnitySendMessage(MANAGER, "OnKeyboardHiding", "");
	}

	public static void SendKeyboardHiddenEvent() {
		UnityPlayer.UnitySendMessage(MANAGER, "OnKeyboardHidden", "");
	}

	public static void SendOnKeyPressedEvent(String aText) {
		UnityPlayer.UnitySendMessage(MANAGER, "OnKeyPressed", aText);
	}

	public static void SendOnReturnKeyPressedEvent(Enums.KeyboardReturnKeyType aReturnType) {
		// The return key goes as its ordinal, so Default, Next and Send arrive as "0", "1" and
		// "2", not as their IME action ids.
		UnityPlayer.UnitySendMessage(MANAGER, "OnReturnKeyPressed", String.valueOf(aReturnType.ordinal()));
	}

	public static void SendOnKeyboardTypeChangedEvent(Enums.KeyboardType aType) {
		// Value() is the ordinal, so Floating is sent as "2".
		UnityPlayer.UnitySendMessage(MANAGER, "OnKeyboardTypeChanged", String.valueOf(aType.Value()));
	}

	public static void SendOnKeyboardHeightChangedEvent(int aHeight) {
		UnityPlayer.UnitySendMessage(MANAGER, "OnKeyboardHeightChanged", String.valueOf(aHeight));
	}

	public static void SendInputResized(int aHeight) {
		UnityPlayer.UnitySendMessage(MANAGER, "OnInputResized", String.valueOf(aHeight));
	}
}
