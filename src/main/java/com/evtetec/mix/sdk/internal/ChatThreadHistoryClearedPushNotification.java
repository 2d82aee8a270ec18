/*
 * Wraps the shared text, sound and icon values under the IChatThreadHistoryClearedPushNotification
 * type; the base class stores and returns all four unchanged.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatThreadHistoryClearedPushNotification;

public class ChatThreadHistoryClearedPushNotification extends
		AbstractPushNotification implements
		IChatThreadHistoryClearedPushNotification {

	public ChatThreadHistoryClearedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
