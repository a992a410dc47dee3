package com.talvirio.sdk.example;

import com.talvirio.adserver.StandInAdServer;
import com.talvirio.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts ExampleActivity on Robolectric, the Android device here, against the stand-in ad server
 * with the placements of adserver/app-example.json, and opens the SDK's player screens as Android
 * would, until the banner and the native ad are on screen.
 * Run: mvn -B test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() throws Exception {
        // The try block closes the server even when the example times out.
        try (StandInAdServer server = SdkTestSupport.startServer("adserver/app-example.json")) {
            ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            long end = System.currentTimeMillis() + 60000;
            // Gives up after 60 s and prints the outcome instead of failing.
            while (!app.done && System.currentTimeMillis() < end) {
                // When no player screen is waiting to be played, the clock is moved on 100 ms.
                if (SdkTestSupport.playShownVideo() == null) {
                    SdkTestSupport.idle(100);
                }
            }
            System.out.println(app.done ? "Example done." : "Example timed out.");
        }
    }
}
