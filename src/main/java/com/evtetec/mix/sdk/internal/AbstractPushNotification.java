/*
 * Holds the four values shared by the notification classes that extend it: alert text, sound, and
 * small and large icon names, set once here and returned unchanged.
 */
package com.evtetec.mix.sdk.internal;

import com.evtetec.mix.sdk.IPushNotification;

public abstract class AbstractPushNotification implements IPushNotification {
	
	private final String text;
	private final String sound;
	private final String iconSmall;
	private final String iconLarge;
	
	public AbstractPushNotification (String text, String soundFile, String smallIconFile, String largeIconFile) {
		this.text = text;
		this.sound = soundFile;
		this.iconSmall = smallIconFile;
		this.iconLarge = largeIconFile;
	}

	/**
	 * The constructor's text argument is what comes back as the alert.
	 */
	@Override
	public String getAlert() {
		return text;
	}

	@Override
	public String getSound() {
		return sound;
	}

	@Override
	public String getSmallIcon() {
		return iconSmall;
	}

	@Override
	public String getLargeIcon() {
		return iconLarge;
	}
}
