package com.evtetec.nativekeyboard;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

import com.unity3d.player.UnityPlayer;

/**
 * Follows a hardware keyboard through the configuration: while listening, each layout of the
 * watched view compares the state with the last one and reports a keyboard coming or going.
 */
public class HardwareKeyboard {
	private static boolean listening = false;
	private static boolean lastAttached = false;

	public static void SetupListener(View aView) {
		aView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				boolean attached = Attached();

				if (listening && attached != lastAttached) {
					lastAttached = attached;
					NativeKeyboard.OnHardwareKeyboardStatusChanged(attached);
				}
			}
		});
	}

	public static void StartListener() {
		lastAttached = Attached();
		listening = true;
	}

	public static void StopListener() {
		listening = false;
	}

	public static boolean Attached() {
		return UnityPlayer.currentActivity.getResources().getConfiguration().hardKeyboardHidden
				== Configuration.HARDKEYBOARDHIDDEN_NO;
	}
}
