/*
 * Gives the shared text, sound and icon values the IBroadcastPushNotification type and stores
 * nothing more.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IBroadcastPushNotification;

public class BroadcastPushNotification extends AbstractPushNotification
		implements IBroadcastPushNotification {

	public BroadcastPushNotification(String text, String soundFile,
			String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
