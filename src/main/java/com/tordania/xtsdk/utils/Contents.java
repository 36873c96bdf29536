/*
 * Holds a global flag recording whether the splash began SDK initialization.
 */
package com.tordania.xtsdk.utils;

public class Contents {
    /**
     * True once the splash, not the game, has started the SDK's init.
     */
    public static boolean autoInitializer = false;
}
