// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin.sdk;

public interface AppLovinAdService {
    /** Answers an ad for the zone (its id number counts the zone's loads), or the forced failure. */
    void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener);
}
