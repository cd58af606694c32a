/*
 * Copies video tracking URL lists from a map keyed by event name (start, firstQuartile, midpoint,
 * pause, close and others) into the matching VideoAdEntity fields.
 */
package com.talvirio.sdk.actionlog;

import com.talvirio.sdk.ads.entity.VideoAdEntity;

import java.util.ArrayList;
import java.util.Map;

public class VideoTrackingParser {
    /**
     * A null or empty map returns at once without touching entity; any non-empty map requires a
     * non-null entity. Keys are matched exactly and case-sensitively, so "Start" or "progress"
     * fall through and are ignored. A key mapped to null sets that field to null. Events missing
     * from the map keep whatever value the entity already had.
     */
    public static void applyTrackingPoints(VideoAdEntity entity, Map<String, ArrayList<String>> map) {
        if (map == null || map.size() == 0) {
            return;
        }

        // Each key sets only its own field, so the map's iteration order does not change the
        // result.
        for (String key : map.keySet()) {
            switch (key) {
                case "start":
                    entity.setStartPoint(map.get(key));
                    break;
                case "firstQuartile":
                    entity.setFirstQuartilePoint(map.get(key));
                    break;
                case "midpoint":
                    entity.setMidPoint(map.get(key));
                    break;
                case "thirdQuartile":
                    entity.setThirdQuartilePoint(map.get(key));
                    break;
                case "complete":
                    entity.setCompletePoint(map.get(key));
                    break;
                case "mute":
                    entity.setMutePoint(map.get(key));
                    break;
                case "unmute":
                    entity.setUnmutePoint(map.get(key));
                    break;
                case "pause":
                    entity.setPausePoint(map.get(key));
                    break;
                case "resume":
                    entity.setResumePoint(map.get(key));
                    break;
                case "rewind":
                    entity.setRewindPoint(map.get(key));
                    break;
                case "skip":
                    entity.setSkipPoint(map.get(key));
                    break;
                case "fullscreen":
                    entity.setFullscreenPoint(map.get(key));
                    break;
                case "collapse":
                    entity.setCollapsePoint(map.get(key));
                    break;


                case "expand":
                    entity.setExpandPoint(map.get(key));
                    break;
                case "engagedView":
                    entity.setEngagedViewPoint(map.get(key));
                    break;
                case "creativeView":
                    entity.setCreativeViewPoint(map.get(key));
                    break;
                case "acceptInvitation":
                    entity.setAcceptInvitationPoint(map.get(key));
                    break;
                case "close":
                    entity.setClosePoint(map.get(key));
                    break;
                // Unrecognized event names are skipped instead of raising an error, so the other
                // events in the map are still applied.
                default:
                    break;
            }
        }
    }
}
