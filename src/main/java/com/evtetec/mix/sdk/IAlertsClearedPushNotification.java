package com.evtetec.mix.sdk;

/** Push notification sent alerts cleared. */
public interface IAlertsClearedPushNotification extends IPushNotification {
  // Type = CLEAR_ALERT
}
