package com.evtetec.mix.sdk;

/** Creates {@link IPushNotificationReceiver}. */
public interface IPushNotificationReceiverFactory {

  /** Create {@link IPushNotificationReceiver}. */
  IPushNotificationReceiver create();
}
