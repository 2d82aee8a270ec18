/*
 * Marker interface for an unfollowed official account; adds no members.
 */
package com.evtetec.mix.sdk;

public interface IOfficialAccountUnfollowedPushNotification extends IPushNotification {
  // Type = REMOVE_FOLLOWSHIP
}
