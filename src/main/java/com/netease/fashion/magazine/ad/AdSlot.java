/*
 * Wraps one SDK ad manager for a category and location, handing out ads and notifying
 * AdUpdateListeners when the manager reports it is ready with an ad. adIndex selects the mode: -2,
 * set in the constructor, fetches by location only; prepare switches to -1, after which fetches go
 * by index and getAd advances the index past each ad returned. A new listener is called at once if
 * an ad is already available.
 */
package com.netease.fashion.magazine.ad;

import com.netease.ad.AdManager;
import com.netease.ad.AdManagerListener;
import com.netease.ad.AdResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdSlot implements AdManagerListener {
    private AdManager adManager;
    private int adIndex;
    private String category;
    private String location;
    private List<AdUpdateListener> listeners;

    public AdSlot(AdManager manager, String category, String location) {
        this.adIndex = -2;
        this.listeners = new ArrayList<>();
        this.adManager = manager;
        this.category = category;
        this.location = location;
        manager.setListener(this);
    }

    private AdResult fetchAd(String adLocation, boolean promote) {
        AdResult result;
        if (this.adIndex == -2) {
            result = this.adManager.getAd(adLocation);
        } else {
            // For example, after prepare a fetch at index -1 that returns an ad at position 3 sets
            // adIndex to 4.
            result = this.adManager.getAd(adLocation, this.adIndex);
            // When promote is true, the index moves past the fetched item's position, so the next
            // call asks for the following ad.
            if (result != null && promote) {
                this.adIndex = result.getItem().getPosition() + 1;
            }
        }

        return result;
    }

    public AdResult getAd(String adLocation) {
        return this.fetchAd(adLocation, true);
    }

    public void prepare() {
        if (this.adIndex == -2) {
            this.adIndex = -1;
        }

    }

    @Override
    public void onManagerReady(AdManager manager) {
        // Listeners are notified only when the manager has an ad; otherwise readiness passes
        // silently.
        if (manager.getAd() != null) {
            Iterator<AdUpdateListener> i = this.listeners.iterator();

            while (i.hasNext()) {
                AdUpdateListener listener = i.next();
                listener.onAdUpdate(this);
            }
        }

    }

    public void addListener(AdUpdateListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            // promote is false so that checking for an existing ad does not move the index.
            if (this.fetchAd(null, false) != null) {
                listener.onAdUpdate(this);
            }

            this.listeners.add(listener);
        }
    }

    /**
     * Same as getAd(null), so in index mode it also advances the index.
     */
    public AdResult getCurrentAd() {
        return this.getAd(null);
    }

    public void removeListener(AdUpdateListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }
}
