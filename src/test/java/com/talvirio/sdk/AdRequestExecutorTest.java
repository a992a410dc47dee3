/*
 * Calls AdRequestExecutor.load twice, each time with one required input left null. Both times the
 * callback must report a cache failure and never a success.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;

import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.mediation.AdLoadCallback;
import com.talvirio.sdk.mediation.AdRequestExecutor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A unit request without its placement or its unit config fails through the callback.
 */
public class AdRequestExecutorTest {

    @Test
    public void aMissingPlacementOrUnitIsACacheFailure() {
        List<String> heard = new ArrayList<>();
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onCacheSuccess() {
                heard.add("success");
            }

            @Override
            public void onCacheFailed() {
                heard.add("failed");
            }
        };
        // The unit config is present and the placement is null.
        new AdRequestExecutor().load(5, null, new AdUnitEntity(), null, null, 0, callback);
        // The placement is present and the unit config is null; the 5 and the 0 match the call
        // above, so only the null changes.
        new AdRequestExecutor().load(5, null, null, null, new PlacementEntity(), 0, callback);
        // The check runs at once with no wait, so the callback must be called within load itself.
        assertEquals(Arrays.asList("failed", "failed"), heard);
    }
}
