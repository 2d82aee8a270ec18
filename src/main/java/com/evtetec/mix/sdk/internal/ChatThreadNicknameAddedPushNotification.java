/*
 * Gives the shared text, sound and icon values the IChatThreadNicknameAddedPushNotification type
 * and forwards every argument unchanged to the base class.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatThreadNicknameAddedPushNotification;

public class ChatThreadNicknameAddedPushNotification extends
		AbstractPushNotification implements
		IChatThreadNicknameAddedPushNotification {

	public ChatThreadNicknameAddedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
