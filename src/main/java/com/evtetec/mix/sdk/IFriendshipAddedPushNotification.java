package com.evtetec.mix.sdk;

/** Push notification sent when added to friendship. */
public interface IFriendshipAddedPushNotification extends IPushNotification {
  // Type = FRIENDSHIP_MESSAGE

  String getFriendId();
}
