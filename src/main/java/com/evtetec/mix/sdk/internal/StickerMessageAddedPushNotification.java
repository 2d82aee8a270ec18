/*
 * Gives the text, sound, icon, thread id and message id values the
 * IStickerMessageAddedPushNotification type; the chat message base class stores and returns all
 * six.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IStickerMessageAddedPushNotification;

public class StickerMessageAddedPushNotification extends
		AbstractChatMessageAddedPushNotification implements
		IStickerMessageAddedPushNotification {

	public StickerMessageAddedPushNotification(String text, String soundFile,
			String smallIconFile, String largeIconFile, String chatThreadId,
			String messageId) {
		super(text, soundFile, smallIconFile, largeIconFile, chatThreadId, messageId);
	}
}
