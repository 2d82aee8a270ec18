/*
 * Carries the shared text, sound and icon values plus a friendship invitation id under the
 * IFriendshipInvitationReceivedPushNotification type.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IFriendshipInvitationReceivedPushNotification;

public class FriendshipInvitationReceivedPushNotification extends
AbstractPushNotification implements IFriendshipInvitationReceivedPushNotification {
	private String friendshipInvitationId;
	
	/**
	 * The last parameter, named only id, becomes the invitation id that getFriendshipInvitationId
	 * returns, stored without any check.
	 */
	public FriendshipInvitationReceivedPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile, String id) {
		super(text, soundFile, smallIconFile, largeIconFile);
		this.friendshipInvitationId = id;
	}
	
	@Override
	public String getFriendshipInvitationId() {
		return friendshipInvitationId;
	}
}
