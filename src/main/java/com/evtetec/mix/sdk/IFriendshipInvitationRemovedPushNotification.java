package com.evtetec.mix.sdk;

/** Push notification sent when friendship invitation removed. */
public interface IFriendshipInvitationRemovedPushNotification extends IPushNotification {
  // Type = REMOVE_FRIENDSHIP_INVITATION
}
