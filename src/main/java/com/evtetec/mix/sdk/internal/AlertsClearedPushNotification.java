/*
 * Gives the shared text, sound and icon values the IAlertsClearedPushNotification type; every
 * argument passes unchanged to the base class.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IAlertsClearedPushNotification;

public class AlertsClearedPushNotification extends AbstractPushNotification
		implements IAlertsClearedPushNotification {

	public AlertsClearedPushNotification(String text, String soundFile,
			String smallIconFile, String largeIconFile) {
		super(text, soundFile, smallIconFile, largeIconFile);
	}
}
