package com.zalratec.aiastrologer.act;

import com.zalratec.aiastrologer.R;

/**
 * Shows the no-internet retry message on the ActWebView held by this$1.
 */
class ActWebView$2$1 implements Runnable {
    final ActWebView$2 this$1;

    ActWebView$2$1(final ActWebView$2 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        ActWebView.access$700(this.this$1.this$0, this.this$1.this$0.getResources().getString(R.string.no_internet_tap_to_retry));
    }
}
