/*
 * Carries the shared text, sound and icon values plus one friend id under the
 * IFriendshipAddedPushNotification type.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IFriendshipAddedPushNotification;

public class FriendshipAddedPushNotification extends AbstractPushNotification implements IFriendshipAddedPushNotification {
	private String friendId;
	
	/**
	 * The friend id is kept as given, null included, and getFriendId returns it unchanged.
	 */
	public FriendshipAddedPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile, String friendId) {
		super(text, soundFile, smallIconFile, largeIconFile);
		this.friendId = friendId;
		
	}

	@Override
	public String getFriendId() {
		return friendId;
	}
}
