package com.evtetec.mix.sdk;

/** Push notification sent when received friendship invitation. */
public interface IFriendshipInvitationReceivedPushNotification extends IPushNotification {
  // Type = FRIENDSHIP_INVITATION_MESSAGE

  String getFriendshipInvitationId();
}
