package com.zalratec.aiastrologer.act;

/**
 * Shows the message captured at construction as the retry button text on the owning ActWebView.
 */
class ActWebView$2$2 implements Runnable {
    final ActWebView$2 this$1;
    final String val$finalMessage;

    ActWebView$2$2(final ActWebView$2 this$1, final String val$finalMessage) {
        this.this$1 = this$1;
        this.val$finalMessage = val$finalMessage;
    }

    @Override
    public void run() {
        ActWebView.access$700(this.this$1.this$0, this.val$finalMessage);
    }
}
