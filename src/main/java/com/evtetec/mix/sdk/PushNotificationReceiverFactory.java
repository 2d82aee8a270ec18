/*
 * Pairs a new built-in encryptor with a new receiver, so each create call returns an independent
 * receiver that shares no state with earlier ones.
 */
package com.evtetec.mix.sdk;

import com.evtetec.mix.sdk.internal.PushNotificationEncryptor;

/** Creates {@link IPushNotificationReceiver}. */
public class PushNotificationReceiverFactory implements IPushNotificationReceiverFactory {

  /** Create {@link IPushNotificationReceiver}. */
  @Override public IPushNotificationReceiver create() {
    IPushNotificationEncryptor encryptor = new PushNotificationEncryptor();
    PushNotificationReceiver receiver = new PushNotificationReceiver(encryptor);
    return receiver;
  }
}
