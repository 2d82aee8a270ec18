/*
 * Gives the shared text, sound and icon values the IChatThreadMemberAddedPushNotification type,
 * passing all four straight to the base class without change.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatThreadMemberAddedPushNotification;

public class ChatThreadMemberAddedPushNotification extends
		AbstractPushNotification implements
		IChatThreadMemberAddedPushNotification {

	public ChatThreadMemberAddedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
