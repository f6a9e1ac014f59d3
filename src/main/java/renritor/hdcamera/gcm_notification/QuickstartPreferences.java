/*
 * Defines three shared string constants: a token-sent flag, a device token, and a
 * registration-complete name.
 */
package renritor.hdcamera.gcm_notification;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
