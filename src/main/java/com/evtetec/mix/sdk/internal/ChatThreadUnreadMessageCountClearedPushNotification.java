/*
 * Wraps the shared text, sound and icon values under the
 * IChatThreadUnreadMessageCountClearedPushNotification type; every constructor argument passes
 * unchanged to the base class, which stores and returns it.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatThreadUnreadMessageCountClearedPushNotification;

public class ChatThreadUnreadMessageCountClearedPushNotification extends
		AbstractPushNotification implements
		IChatThreadUnreadMessageCountClearedPushNotification {

	public ChatThreadUnreadMessageCountClearedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
