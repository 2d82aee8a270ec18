package com.evtetec.mix.sdk;

import java.util.Map;

/** Push notification receiver. */
public interface IPushNotificationReceiver {

  /** Receive push notification. */
  IPushNotification receive(byte[] encryptionKey, Map<String, Object> encryptedNotification)
      throws IllegalArgumentException;
}
