// Stand-in for the Hytale server API: what a UI element does to send its event.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomUIEventBindingType {
    Activating
}
