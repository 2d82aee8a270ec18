/*
 * Wraps the shared text, sound and icon values under the
 * IChatThreadNicknameRemovedPushNotification type; the base class alone stores and returns them.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatThreadNicknameRemovedPushNotification;

public class ChatThreadNicknameRemovedPushNotification extends
		AbstractPushNotification implements
		IChatThreadNicknameRemovedPushNotification {

	public ChatThreadNicknameRemovedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
