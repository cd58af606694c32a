/*
 * Keeps a shared list of mediation adapters. Each ad-source name is resolved to an adapter by
 * reflection on first use, and that adapter is reused afterwards. Placement data comes from
 * AdPlacementManager: getAdUnits and findAdUnit look up a placement's ad units. The reset and
 * app-id methods walk those units and get or create the adapter for each unit's source. The
 * availability queries ask only adapters already in the list, so they return false until some call
 * has created one.
 */
package com.talvirio.sdk.ads.configration;

import android.text.TextUtils;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.VideoPlacementListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterManager {
    public static AdapterManager instance = null;
    private SdkContext tracker;

    /**
     * Creates the instance lazily on the first call; every later caller shares that instance and
     * its adapter list.
     */
    public static AdapterManager getInstance() {
        if (instance == null) {
            instance = new AdapterManager();
        }

        return instance;
    }

    private void loadAdapterForUnit(AdUnitEntity unit, final VideoPlacementListener listener) {
        AbstractAdapter adapter = getOrCreateAdapter(unit.getAdSource());
        if (adapter != null) {
            adapters.add(adapter);
        }
    }

    /**
     * Looks in the list first and loads by reflection only when no adapter has that name. A
     * failure of any kind (missing class or method, an exception thrown by setupAdapter, or a
     * result that is not an AbstractAdapter) is printed and yields null. Nothing is cached on
     * failure, so the next call for the same source tries again.
     */
    public AbstractAdapter getOrCreateAdapter(String source) {
        AbstractAdapter adapter = findAdapter(source);
        if (adapter == null) {
            try {
                // adapter classes follow the naming scheme adapters.<source lowercase>.<source>Adapter
                Class classes = Class.forName("com.talvirio.sdk.ads.adapters." + source.toLowerCase(Locale.ROOT) + "." + source + "Adapter");
                Method method = classes.getMethod("setupAdapter", String.class);
                // Only a non-null result is registered, so a null from setupAdapter leaves the
                // list unchanged and is returned as is.
                adapter = (AbstractAdapter) method.invoke(classes, source);
                if (adapter != null) {
                    adapters.add(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adapter;
    }

    /**
     * Linear search that returns the first adapter whose getAdapterName equals the source exactly,
     * or null if the list is null or no name matches.
     */
    private AbstractAdapter findAdapter(String source) {
        if (adapters == null) {
            return null;
        }
        for (AbstractAdapter adapter : adapters) {
            if (adapter.getAdapterName().equals(source)) {
                return adapter;
            }
        }
        return null;
    }

    /**
     * Two-step lookup: it finds the placement, then returns the first unit whose ad source equals
     * platformCode. It returns null if the placement is unknown, it has no unit list, or no unit
     * matches.
     */
    public AdUnitEntity findAdUnit(String placementId, String platformCode) {
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
        if (placementEntity == null) {
            return null;
        }
        List<AdUnitEntity> adUnitEntities = placementEntity.getAdNetWorkUnits();
        if (adUnitEntities == null) {
            return null;
        }
        for (AdUnitEntity unit : adUnitEntities) {
            if (unit.getAdSource().equals(platformCode)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * For each unit of the placement, fetches or creates that source's adapter and tells it to
     * reset its state for the key. Calling this can therefore load adapters by reflection as a
     * side effect. If two units share a source, that adapter is reset twice.
     */
    public void resetPlacement(String placementKey) {
        List<AdUnitEntity> adUnitEntities = getAdUnits(placementKey);

        if (adUnitEntities == null || adUnitEntities.size() == 0) {
            return;
        }
        for (int i = 0; i < adUnitEntities.size(); i++) {
            AbstractAdapter abstractAdapter = getInstance().getOrCreateAdapter(adUnitEntities.get(i).getAdSource());
            if (abstractAdapter != null) {
                abstractAdapter.resetPlacementState(placementKey);
            }
        }
    }

    /**
     * Same walk as resetPlacement, but it calls resetProcessingResult. An empty unit list simply
     * loops zero times.
     */
    public void resetProcessing(String placementKey) {
        List<AdUnitEntity> units = getAdUnits(placementKey);
        if (units == null) {
            return;
        }
        for (int i = 0; i < units.size(); i++) {
            AbstractAdapter abstractAdapter = getInstance().getOrCreateAdapter(units.get(i).getAdSource());
            if (abstractAdapter != null) {
                abstractAdapter.resetProcessingResult(placementKey);
            }
        }

    }

    /**
     * Returns the app id of the first unit whose source equals network and whose sourceId equals
     * sourceId. Both names must be non-empty. Example: units (A, "1") and (A, "2") with network A
     * and sourceId "2" return the second unit's app id.
     */
    public String getNetworkAppId(String placementKey, String network, String sourceId) {
        List<AdUnitEntity> units = getAdUnits(placementKey);
        if (units == null || units.size() == 0) {
            return null;
        }

        for (AdUnitEntity unit : units) {
            String name = unit.getAdSource();
            String sourceIdUnit = unit.getSourceId();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(network) && name.equals(network) && sourceIdUnit.equals(sourceId)) {
                return unit.getNetworkAppId();
            }
        }

        return null;
    }

    /**
     * Returns whatever the placement's getAdNetWorkUnits gives, or null when AdPlacementManager
     * has no placement for the id.
     */
    public List<AdUnitEntity> getAdUnits(String placementId) {
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
        if (placementEntity != null) {
            return placementEntity.getAdNetWorkUnits();
        }
        return null;
    }

    public int countAdUnits(String placementKey) {
         getAdUnits(placementKey);
        return 0;
    }

    /**
     * Returns true as soon as any registered adapter reports availability for the key; it creates
     * no adapters.
     */
    public boolean hasRewardedVideoAvailable(String placementKey) {
        if (adapters != null) {
            for (AbstractAdapter adapter : adapters) {
                if (adapter.isRewardedVideoAvailable(placementKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasVideoAvailable(String placementKey) {
        if (adapters != null) {
            for (AbstractAdapter adapter : adapters) {
                if (adapter.isVideoAvailable(placementKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasInterstitialAvailable(String placementKey) {
        if (adapters != null) {
            for (AbstractAdapter adapter : adapters) {
                if (adapter.isInterstitialAvailable(placementKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Registry filled by getOrCreateAdapter and loadAdapterForUnit and searched by name; no shown
     * code removes entries.
     */
    private List<AbstractAdapter> adapters = new ArrayList<>();
}
