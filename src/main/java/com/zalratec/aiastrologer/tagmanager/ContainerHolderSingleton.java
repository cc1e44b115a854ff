package com.zalratec.aiastrologer.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Static holder. getContainerHolder returns null until setContainerHolder has been called.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder container;

    public static ContainerHolder getContainerHolder() {
        return container;
    }

    public static void setContainerHolder(ContainerHolder c) {
        container = c;
    }
}
