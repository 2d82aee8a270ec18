/*
 * Gives the text, sound, icon, thread id and message id values the
 * IGagMessageAddedPushNotification type; the chat message base class stores all six.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IGagMessageAddedPushNotification;

public class GagMessageAddedPushNotification extends
		AbstractChatMessageAddedPushNotification implements
		IGagMessageAddedPushNotification {

	public GagMessageAddedPushNotification(String text, String soundFile,
			String smallIconFile, String largeIconFile, String chatThreadId,
			String messageId) {
		super(text, soundFile, smallIconFile, largeIconFile, chatThreadId, messageId);
	}

}
