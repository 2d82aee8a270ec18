/*
 * Gives the shared text, sound and icon values the IAddedToChatThreadPushNotification type and
 * adds no fields of its own.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IAddedToChatThreadPushNotification;

public class AddedToChatThreadPushNotification extends AbstractPushNotification implements
		IAddedToChatThreadPushNotification {

	public AddedToChatThreadPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
