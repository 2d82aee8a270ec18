package com.evtetec.mix.sdk;

/** Push notification sent when alert added. */
public interface IAlertAddedPushNotification extends IPushNotification {
  // Type = ADD_ALERT
}
