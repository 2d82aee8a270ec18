/*
 * Gives the shared text, sound and icon values the IFriendshipInvitationRemovedPushNotification
 * type; unlike the received variant, it keeps no invitation id.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IFriendshipInvitationRemovedPushNotification;

public class FriendshipInvitationRemovedPushNotification extends
		AbstractPushNotification implements
		IFriendshipInvitationRemovedPushNotification {	

	public FriendshipInvitationRemovedPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
