package com.evtetec.mix.sdk;

/** Push notification sent when chat thread trust status (trusted) changed. */
public interface IChatThreadTrustStatusChangedPushNotification extends IPushNotification {
  // Type = UPDATE_CHAT_THREAD_TRUST
}
