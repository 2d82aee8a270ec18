/*
 * Gives the text, sound, icon, thread id and message id values the
 * IVideoMessageAddedPushNotification type; the chat message base class stores all six and returns
 * them unchanged.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IVideoMessageAddedPushNotification;

public class VideoMessageAddedPushNotification extends
		AbstractChatMessageAddedPushNotification implements
		IVideoMessageAddedPushNotification {

	public VideoMessageAddedPushNotification(String text, String soundFile,
			String smallIconFile, String largeIconFile, String chatThreadId,
			String messageId) {
		super(text, soundFile, smallIconFile, largeIconFile, chatThreadId, messageId);
	}
}
