package com.talvirio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvirio.adserver.StandInAdServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in ad server with the test placements and the SDK against it, and runs the main
 * looper while the SDK's requests go on.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static StandInAdServer startServer() throws Exception {
        StandInAdServer server = StandInAdServer.start(resource("adserver/placements.json"));
        server.pointSdkAt();
        return server;
    }

    public static Path resource(String name) throws URISyntaxException {
        return new File(SdkTestSupport.class.getClassLoader().getResource(name).toURI()).toPath();
    }

    public static void initSdk() {
        Telnono.getInstance().init(RuntimeEnvironment.getApplication(), "token-1", "key-1");
        idle(200);
    }

    /**
     * Runs the main looper in steps of 50 ms of its clock until the condition holds, for at most 15 s
     * of real time. The SDK's timers re-post themselves, so the looper is never run "until idle".
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for the given time of its clock, with the background threads going on. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
