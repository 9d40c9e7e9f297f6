// Stand-in for the Hytale server API: fired with each batch of loaded assets of one kind.
package com.hypixel.hytale.assetstore.event;

import java.util.Map;

public class LoadedAssetsEvent<K, T, M> {
    private final Map<K, T> loadedAssets;

    public LoadedAssetsEvent(Map<K, T> loadedAssets) {
        this.loadedAssets = loadedAssets;
    }

    public Map<K, T> getLoadedAssets() {
        return loadedAssets;
    }
}
