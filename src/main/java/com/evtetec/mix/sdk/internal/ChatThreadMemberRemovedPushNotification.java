/*
 * Wraps the shared text, sound and icon values under the IChatThreadMemberRemovedPushNotification
 * type; nothing beyond those four values is kept.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatThreadMemberRemovedPushNotification;

public class ChatThreadMemberRemovedPushNotification extends
		AbstractPushNotification implements
		IChatThreadMemberRemovedPushNotification {

	public ChatThreadMemberRemovedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
