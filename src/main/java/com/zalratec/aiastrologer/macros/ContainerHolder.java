package com.zalratec.aiastrologer.macros;

import com.google.android.gms.f.b_2;

/**
 * Static holder. getContainer returns null until setContainer has been called.
 */
public class ContainerHolder {

    private static b_2 container;

    public static b_2 getContainer() {
        return container;
    }

    public static void setContainer(b_2 c) {
        container = c;
    }
}
