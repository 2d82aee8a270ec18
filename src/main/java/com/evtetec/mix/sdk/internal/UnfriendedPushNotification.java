/*
 * Gives the shared text, sound and icon values the IUnfriendedPushNotification type and adds
 * nothing else.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IUnfriendedPushNotification;

public class UnfriendedPushNotification extends AbstractPushNotification
		implements IUnfriendedPushNotification {
	
	public UnfriendedPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
