/*
 * Shows an indeterminate please-wait dialog whose message uses a typeface the caller supplies. The
 * window features are requested in the constructor, before any content is set, and show() swaps in
 * the custom layout only after the dialog appears, so the message view exists only from then on.
 */
package com.zalratec.aiastrologer.misc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;

/**
 * This class is used to show progress dialog while waiting
 * 
 * 
 */

public class ProgressWaitDialog extends ProgressDialog {
    Context context;
    Typeface typeface;

    public ProgressWaitDialog(Context ctx, Typeface tf) {
	super(ctx);
	context = ctx;
	typeface = tf;
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	   requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	   getWindow().requestFeature(Window.FEATURE_PROGRESS);
	   getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	   
	   setIndeterminate(true);
    }

    @Override
    public void dismiss() {
	super.dismiss();
    }

    @Override
    public void show() {
	super.show();
	// This replaces the default progress content, so the message has to be filled in again each
	// time show runs.
	setContentView(R.layout.progress_dialog_layout);	
	TextView msgView = (TextView) findViewById(R.id.tvMessage);
	msgView.setTypeface(typeface);
	msgView.setText(context.getResources().getString(
		R.string.msg_please_wait));
	msgView.setTypeface(typeface);
    }
}
