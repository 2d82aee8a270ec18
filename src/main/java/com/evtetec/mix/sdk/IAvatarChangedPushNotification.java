package com.evtetec.mix.sdk;

/** Push notification sent when avatar was changed. */
public interface IAvatarChangedPushNotification extends IPushNotification {
  // Type = SET_AVATAR
}
