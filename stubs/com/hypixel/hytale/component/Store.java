// Stand-in for the Hytale server API: the store entities live in; it holds nothing here.
package com.hypixel.hytale.component;

public class Store<T> {
}
