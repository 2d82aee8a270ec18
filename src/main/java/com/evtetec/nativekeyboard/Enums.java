package com.evtetec.nativekeyboard;

import android.view.inputmethod.EditorInfo;

/**
 * The settings the game passes by ordinal, and the keyboard types reported back to it.
 */
public class Enums {
	public enum KeyboardAlignment {
		Left, Center, Right
	}

	public enum KeyboardEntryType {
		Default, NumbersOnly, Email
	}

	public enum KeyboardReturnKeyType {
		Default(EditorInfo.IME_ACTION_DONE),
		Next(EditorInfo.IME_ACTION_NEXT),
		Send(EditorInfo.IME_ACTION_SEND);

		private final int imeActionId;

		KeyboardReturnKeyType(int aImeActionId) {
			imeActionId = aImeActionId;
		}

		public int GetIMEActionId() {
			return imeActionId;
		}
	}

	public enum KeyboardType {
		Standard, Bluetooth, Floating;

		public int Value() {
			return ordinal();
		}
	}
}
