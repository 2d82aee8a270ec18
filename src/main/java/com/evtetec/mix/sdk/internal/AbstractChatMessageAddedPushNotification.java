/*
 * Adds a chat thread id and a message id to the shared alert, sound and icon values, for
 * notification types that refer to one message in one thread.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatMessageAddedPushNotification;

public abstract class AbstractChatMessageAddedPushNotification extends AbstractPushNotification
		implements
		IChatMessageAddedPushNotification {
	private String chatThreadId;
	private String messageId;
	
	/**
	 * Both ids are stored exactly as passed, with no null or format check.
	 */
	public AbstractChatMessageAddedPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile, String chatThreadId, String messageId) {
		super(text, soundFile, smallIconFile, largeIconFile);
		this.chatThreadId = chatThreadId;
		this.messageId = messageId;
	}

	@Override
	public String getChatThreadId() {
		return chatThreadId;
	}

	@Override
	public String getMessageId() {
		return messageId;
	}
}
