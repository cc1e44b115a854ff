/*
 * Shows short messages in a custom toast layout with the given typeface, placed at the top of the
 * screen just below the action bar. The layout, text view and Toast are built once in the
 * constructor and reused, so each showMessage call only replaces the text and shows the same toast
 * again.
 */
package com.zalratec.aiastrologer.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    Context context;
    LayoutInflater inflater;
    Typeface typeface;
    Activity activity;
    View view;
    TextView messageView;
    Toast toast;

    public ToastHelper(Context context, LayoutInflater inflater,
                       Activity activity, Typeface typeface) {
        this.context = context;
        this.inflater = inflater;
        this.activity = activity;
        this.typeface = typeface;

        view = inflater.inflate(com.zalratec.aiastrologer.R.layout.toast_layout,
                (ViewGroup) this.activity.findViewById(com.zalratec.aiastrologer.R.id.toast_layout_root));

        messageView = (TextView) view.findViewById(com.zalratec.aiastrologer.R.id.textMsg);
        messageView.setTypeface(typeface);
        toast = new Toast(this.context);
    }

    public void showMessage(String message) {
        // The default action-bar height is used as the vertical offset so the toast sits just
        // under the bar rather than over it.
        int actionbarHeight = context.getResources().getDimensionPixelSize(com.zalratec.aiastrologer.R.dimen.abs__action_bar_default_height);

        messageView.setText(message);
        messageView.setTypeface(typeface);
        toast.setGravity(Gravity.TOP, 0, actionbarHeight);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }
}
