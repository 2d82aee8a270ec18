package com.evtetec.mix.sdk;

/** Result of receiving a push notification. */
public interface IReceivePushNotificationResult {

  /** True, if notification successfully received. */
  boolean isSuccess();

  /** Push notification. */
  IPushNotification getNotification();
}
