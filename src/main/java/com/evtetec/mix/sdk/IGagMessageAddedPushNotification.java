package com.evtetec.mix.sdk;

/** Push notification sent when gag message added. */
public interface IGagMessageAddedPushNotification extends IChatMessageAddedPushNotification {
  // Type = GAG_MESSAGE
}
