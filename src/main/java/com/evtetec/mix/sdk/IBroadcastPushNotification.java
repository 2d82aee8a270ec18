package com.evtetec.mix.sdk;

/** Push notification sent by broadcasts. */
public interface IBroadcastPushNotification extends IPushNotification {
  // Type = BROADCAST
}
