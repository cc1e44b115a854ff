/*
 * Keeps one Tag Manager ContainerHolder in a static field so any code in the process can fetch it
 * once stored; each later set replaces the earlier one.
 */
package com.zalratec.aiastrologer.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Static holder. getContainerHolder returns null until setContainerHolder has been called.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        ContainerHolderSingleton.containerHolder = containerHolder;
    }
}
