/*
 * Gives the shared text, sound and icon values the IChatThreadTrustStatusChangedPushNotification
 * type; it declares no fields, and the base class keeps all four values.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IChatThreadTrustStatusChangedPushNotification;

public class ChatThreadTrustStatusChangedPushNotification extends
		AbstractPushNotification implements
		IChatThreadTrustStatusChangedPushNotification {

	public ChatThreadTrustStatusChangedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
