/*
 * Gives the shared text, sound and icon values the
 * IChatThreadGameStateMessageUpdatedPushNotification type; it adds no fields, and every argument
 * goes straight to the base class.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatThreadGameStateMessageUpdatedPushNotification;

public class ChatThreadGameStateMessageUpdatedPushNotification extends
		AbstractPushNotification implements
		IChatThreadGameStateMessageUpdatedPushNotification {

	public ChatThreadGameStateMessageUpdatedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
