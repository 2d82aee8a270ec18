/*
 * Wraps the shared text, sound and icon values under the IAvatarChangedPushNotification type, with
 * no extra fields or behaviour.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IAvatarChangedPushNotification;

public class AvatarChangedPushNotification extends AbstractPushNotification
		implements IAvatarChangedPushNotification {

	public AvatarChangedPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
