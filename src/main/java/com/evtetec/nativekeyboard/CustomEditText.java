package com.evtetec.nativekeyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The input field NativeKeyboard shows. The back key, which the keyboard sees first, is handed to
 * NativeKeyboard.OnImeBack, and the soft keyboard's return key to NativeKeyboard.OnImeReturnKey.
 */
public class CustomEditText extends EditText {
	public CustomEditText(Context aContext) {
		super(aContext);
	}

	@Override
	public boolean onKeyPreIme(int aKeyCode, KeyEvent aEvent) {
		if (aKeyCode == KeyEvent.KEYCODE_BACK && aEvent.getAction() == KeyEvent.ACTION_UP) {
			NativeKeyboard.OnImeBack(this, getText().toString());
		}
		return super.onKeyPreIme(aKeyCode, aEvent);
	}

	@Override
	public void onEditorAction(int aActionCode) {
		// With a hardware keyboard attached, the editor-action listener reports the key.
		if (!HardwareKeyboard.Attached()) {
			NativeKeyboard.OnImeReturnKey(false);
		}
		super.onEditorAction(aActionCode);
	}
}
