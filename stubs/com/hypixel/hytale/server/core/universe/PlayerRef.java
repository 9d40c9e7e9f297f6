// Stand-in for the Hytale server API: a connected player's handle; it holds nothing here.
package com.hypixel.hytale.server.core.universe;

public class PlayerRef {
}
