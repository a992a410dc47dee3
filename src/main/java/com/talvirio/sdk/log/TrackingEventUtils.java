/*
 * Copies ten video tracking events onto the matching setters of a VideoAdEntity, looking up each
 * event's URL list in the given map by its event key.
 */
package com.talvirio.sdk.log;

import com.talvirio.sdk.ads.entity.VideoAdEntity;

import java.util.List;
import java.util.Map;

/**
 * Copies the video tracking event URL lists onto the ad entity, by event name.
 */
public class TrackingEventUtils {

  public static void bindTrackingEvents(VideoAdEntity entity, Map<String, List<String>> trackingEvents) {
    // A null map leaves the entity untouched. In a non-null map, a missing key sets that point to
    // null and overwrites any earlier list.
    if (trackingEvents == null) {
      return;
    }
    entity.setStartPoint(trackingEvents.get("start"));
    entity.setFirstQuartilePoint(trackingEvents.get("firstQuartile"));
    entity.setMidPoint(trackingEvents.get("midpoint"));
    entity.setThirdQuartilePoint(trackingEvents.get("thirdQuartile"));
    entity.setCompletePoint(trackingEvents.get("complete"));
    entity.setMutePoint(trackingEvents.get("mute"));
    entity.setUnmutePoint(trackingEvents.get("unmute"));
    entity.setSkipPoint(trackingEvents.get("skip"));
    entity.setClosePoint(trackingEvents.get("close"));
    entity.setCreativeViewPoint(trackingEvents.get("creativeView"));
  }
}
