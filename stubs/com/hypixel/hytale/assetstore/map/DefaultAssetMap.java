// Stand-in for the Hytale server API: the type of a loaded asset kind's map; nothing reads it here.
package com.hypixel.hytale.assetstore.map;

public class DefaultAssetMap<K, T> {
}
