/*
 * Stand-in for AdMob's ad request (com.google.android.gms.ads). It carries nothing: the builder
 * accepts test devices and AdView loads nothing with the request.
 */
package com.google.android.gms.ads;

public class AdRequest {

    // The value AdMob uses for the emulator.
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
