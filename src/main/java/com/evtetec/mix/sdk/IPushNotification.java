package com.evtetec.mix.sdk;

/** Push notification sent by mix. */
public interface IPushNotification {

  /** Alert message, or null if not used. */
  String getAlert();

  /** Small icon, or null if not used. */
  String getSmallIcon();

  /** Large icon, or null if not used. */
  String getLargeIcon();

  /** Sound identifier, or null if not used. */
  String getSound();
}
