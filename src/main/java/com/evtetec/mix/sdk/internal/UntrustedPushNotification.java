/*
 * Wraps the shared text, sound and icon values under the IUntrustedPushNotification type, with no
 * further fields.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IUntrustedPushNotification;

public class UntrustedPushNotification extends AbstractPushNotification
		implements IUntrustedPushNotification {

	public UntrustedPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
