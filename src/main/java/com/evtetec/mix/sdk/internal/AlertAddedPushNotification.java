/*
 * Wraps the shared text, sound and icon values under the IAlertAddedPushNotification type, adding
 * nothing else.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IAlertAddedPushNotification;

public class AlertAddedPushNotification extends AbstractPushNotification
		implements IAlertAddedPushNotification {

	public AlertAddedPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}

}
