package com.evtetec.nativekeyboard;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

import com.unity3d.player.UnityPlayer;

/**
 * Follows a hardware keyboard through the configuration: when listening starts and at each layout
 * of the watched view while listening, the state is compared with the last one reported, and a
 * keyboard coming or going is reported.
 */
public class HardwareKeyboard {
	private static boolean listening = false;
	private static boolean lastAttached = false;

	public static void SetupListener(View aView) {
		aView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (listening) {
					ReportChange();
				}
			}
		});
	}

	public static void StartListener() {
		listening = true;
		ReportChange();
	}

	private static void ReportChange() {
		boolean attached = Attached();

		if (attached != lastAttached) {
			lastAttached = attached;
			NativeKeyboard.OnHardwareKeyboardStatusChanged(attached);
		}
	}

	public static void StopListener() {
		listening = false;
	}

	public static boolean Attached() {
		return UnityPlayer.currentActivity.getResources().getConfiguration().hardKeyboardHidden
				== Configuration.HARDKEYBOARDHIDDEN_NO;
	}
}
