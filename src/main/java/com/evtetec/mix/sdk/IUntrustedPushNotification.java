package com.evtetec.mix.sdk;

/** Push notification sent when untrusted. */
public interface IUntrustedPushNotification extends IPushNotification {
  // Type = REMOVE_FRIENDSHIP_TRUST
}
