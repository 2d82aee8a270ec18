package com.evtetec.mix.sdk;

import com.eclipsesource.json.JsonValue;

/** Push notification encryptor. */
public interface IPushNotificationEncryptor {

  /** Decrypt notification payload. */
  byte[] decrypt(byte[] encryptionKey, String payload) throws Exception;

  /** Deserialize payload into json. */
  JsonValue deserialize(byte[] payload) throws Exception;
}
