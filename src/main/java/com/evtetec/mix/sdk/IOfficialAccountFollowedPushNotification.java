/*
 * Marker interface for a followed official account; adds no members.
 */
package com.evtetec.mix.sdk;

public interface IOfficialAccountFollowedPushNotification extends IPushNotification {
  // Type = ADD_FOLLOWSHIP
}
