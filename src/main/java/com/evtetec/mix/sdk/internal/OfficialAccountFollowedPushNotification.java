/*
 * Wraps the shared text, sound and icon values under the IOfficialAccountFollowedPushNotification
 * type; it declares no fields of its own.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IOfficialAccountFollowedPushNotification;

public class OfficialAccountFollowedPushNotification extends
		AbstractPushNotification implements
		IOfficialAccountFollowedPushNotification {

	public OfficialAccountFollowedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
