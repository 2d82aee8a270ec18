/*
 * Gives the shared text, sound and icon values the IOfficialAccountUnfollowedPushNotification
 * type; every argument passes straight to the base class.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IOfficialAccountUnfollowedPushNotification;

public class OfficialAccountUnfollowedPushNotification extends
		AbstractPushNotification implements
		IOfficialAccountUnfollowedPushNotification {

	public OfficialAccountUnfollowedPushNotification(String text,
			String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
