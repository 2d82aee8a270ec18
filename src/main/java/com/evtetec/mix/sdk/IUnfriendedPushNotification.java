package com.evtetec.mix.sdk;

/** Push notification sent when unfriended. */
public interface IUnfriendedPushNotification extends IPushNotification {
  // Type = REMOVE_FRIENDSHIP
}
