package com.evtetec.mix.sdk.internal;

/**
 * Default push notification that contains the common data with no special parameters.
 */
public class DefaultPushNotification extends AbstractPushNotification {

    /**
     * Passes all four values straight to the base. Nothing else is stored.
     */
    public DefaultPushNotification(String text, String soundFile, String smallIconFile, String largeIconFile) {
        super(text, soundFile, smallIconFile, largeIconFile);
    }
}
