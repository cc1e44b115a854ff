/*
 * Base card view whose subclasses must react when a new rashi index is set.
 */
package com.zalratec.aiastrologer.rashifal;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseCard extends RelativeLayout {
    public BaseCard(Context context) {
        super(context);
    }

    public abstract void setMoonDegree(int currentPosition) ;


}
