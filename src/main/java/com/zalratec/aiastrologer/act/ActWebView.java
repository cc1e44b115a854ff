/*
 * Shows a web page inside the app, with a toolbar title, a share button and a refresh/stop menu
 * item. onCreate and onNewIntent run the same steps: handleIntent binds the views and reads the
 * title, URL and share-text extras, loadContent loads the URL if a network is available, and the
 * toolbar title is set from the extra. While a page loads, the chrome client's progress callback
 * shows the progress bar and the loading menu icon. At 100 it hides the bar and re-arms the
 * refresh item. Load errors, and being offline, put a retry button over the web view, and tapping
 * it calls loadContent again.
 */
package com.zalratec.aiastrologer.act;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.utils.AppUtils;

/**
 * Activity to show web view
 */
public class ActWebView extends AppCompatActivity {

    /**
     * Bound in handleIntent. setLoading checks it for null, so a call made before binding changes
     * nothing.
     */
    WebView webView = null;
    boolean refreshEnabled = false;
    /**
     * Kept from onCreateOptionsMenu so updateRefreshMenu can change the refresh item. Until the
     * menu exists, updateRefreshMenu does nothing.
     */
    Menu menu;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView shareButton;
    private Button retryButton;
    /**
     * Built once in initRetryViews, with retryLayout, and reused on every showRetryMessage call.
     */
    private RelativeLayout.LayoutParams retryLayoutParams;
    private RelativeLayout retryLayout;
    private ProgressBar progressBar;
    private String title = "";
    private String url = "";
    private String shareText;
    /**
     * Set on the first touch and never reset. Until then, the toolbar keeps the title from the
     * intent instead of the page's own title.
     */
    private boolean userTouched = false;

    /**
     * A null value shows empty text. Nothing happens until toolbarTitle has been bound in
     * handleIntent.
     */
    private void setToolbarTitle(Typeface type, String value) {
        if (toolbarTitle != null) {
            toolbarTitle.setTypeface(type);
            if (value != null) {
                toolbarTitle.setText(value);
            } else {
                toolbarTitle.setText("");
            }
        }
    }

    /**
     * Method to show loading indication
     *
     * @param value:type boolean, true/false
     */
    private void setLoading(boolean value) {
        // Passing true also shows the share button and attaches a fresh share listener each time.
        // Passing false hides only the progress bar, so the share button stays visible. Both
        // branches clear the web view's children.
        try  {
            if (webView != null) {
                if (progressBar != null) {

                    if (value) {
                        progressBar.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareContent(shareText);
                            }
                        });

                    } else
                        progressBar.setVisibility(View.GONE);
                }
                // Removing children here is what takes the retry layout off the page once a new
                // load starts reporting progress.
                webView.removeAllViews();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Puts the message on the retry button with a replay icon above it. A tap calls loadContent.
     */
    private void showRetryMessage(String message) {
        retryButton.setText(message);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_av_replay);
        retryButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
        // The button is detached first, because adding a view that already has a parent throws
        // IllegalStateException. Retry can run many times.
        retryLayout.removeAllViews();
        retryLayout.addView(retryButton);
        // Clearing first keeps a single retry layout over the page.
        webView.removeAllViews();
        webView.addView(retryLayout, retryLayoutParams);
    }

    /**
     * Method to update icon on refresh menu item, in case of loading, it will show remove button
     * else it will show refresh button
     *
     * @param isLoadingMode: type, boolean, pass true in case need to show loading icons else false
     */
    private void updateRefreshMenu(boolean isLoadingMode) {
        // Loading mode only swaps the icon. The reload listener set by an earlier non-loading call
        // stays attached, so a tap during loading also reloads. The listener returns false, so the
        // tap is not consumed and onOptionsItemSelected also receives it.
        try {
            if (menu != null) {
                if (isLoadingMode) {
                    refreshEnabled = false;
                    MenuItem menuItem = menu.findItem(R.id.action_refresh_menu);
                    menuItem.setIcon(R.mipmap.ic_action_content_remove);
                } else {
                    refreshEnabled = true;
                    final MenuItem refreshMenu = menu.findItem(R.id.action_refresh_menu);
                    refreshMenu.setIcon(R.mipmap.ic_action_navigation_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            loadContent();
                            return false;
                        }
                    });
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Binds the views and reads title, url and share text from the intent
     *
     * @param intent:type, intent
     */
    private void handleIntent(Intent intent) {
        // Runs again on every new intent, so views are re-bound and new retry views and web
        // clients replace the old ones.
        webView = (WebView) findViewById(R.id.webView);
        toolbar = (Toolbar) findViewById(R.id.toolbar_magazine);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolBarTitle);
        shareButton = (ImageView) toolbar.findViewById(R.id.imageShare);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A missing extra gives null. setToolbarTitle shows a null title as empty text.
        title = intent.getStringExtra("TITLE_TO_SHOW");
        url = intent.getStringExtra("URL");
        shareText = intent.getStringExtra("TEXT_TO_SHARE");
        initRetryViews();
        configureWebView();

    }

    private void initRetryViews() {
        // The bar is made visible at once, so it shows before the first progress callback arrives.
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        retryButton = new Button(this, null, android.R.attr.buttonStyle);
        retryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        retryLayout = new RelativeLayout(this);
        retryLayout.setLayoutParams(retryLayoutParams);
        retryLayout.setGravity(Gravity.CENTER);
    }


    @SuppressLint("NewApi")
    private void configureWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        /*Allow local storage support*/
        webView.getSettings().setDomStorageEnabled(true);

        /*Allow application cache*/
        webView.getSettings().setAppCacheEnabled(true);

        /*Allow automatic loading of images*/
        webView.getSettings().setLoadsImagesAutomatically(true);

        /*Block insecure http content in secure pages*/
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Uses software rendering only on API levels 11 to 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) //CHECKSTYLE IGNORE THIS LINE
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Every progress report sets the loading state. At 100 the state is reversed in the same
        // call: progress 40 gives a visible bar and the stop icon, and progress 100 hides the bar
        // and restores the refresh icon.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    setLoading(true);
                    updateRefreshMenu(true);
                    if (newProgress == 100) {
                        // The page title replaces the intent title only after the user has touched
                        // the page.
                        if (webView != null && userTouched)
                            setToolbarTitle(Typeface.DEFAULT, webView.getTitle().toString());
                        setLoading(false);
                        updateRefreshMenu(false);
                    }
                } catch (Exception e) {

                }
            }
        });

        // A failed load shows the retry button, with the no-internet text when offline and the
        // error's description otherwise.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Connectivity is checked when the error arrives, to choose between the offline
                // text and the error description.
                if (!AppUtils.isNetworkAvailable(ActWebView.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetryMessage(getResources().getString(R.string.no_internet_tap_to_retry));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetryMessage(description);
                        }
                    });
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the web view still scrolls and follows
        // links.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouched = true;
                return false;

            }
        });
    }

    /**
     * Called from onCreate, onNewIntent, the retry button and the refresh item. When offline, it
     * hides the progress bar and shows the retry message instead of loading.
     */
    private void loadContent() {
        if (AppUtils.isNetworkAvailable(this)) {
            webView.loadUrl(url);
        } else {
            setLoading(false);
            showRetryMessage(getResources().getString(R.string.no_internet_tap_to_retry));
        }
    }


    /**
     * Method to share text
     *
     * @param shareText type string, message to be shared
     */
    public void shareContent(String shareText) {

        // Sends plain text through a chooser titled with the share string. If no app can handle
        // it, ActivityNotFoundException is caught and nothing happens.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
        } catch (ActivityNotFoundException ex) {

        }
    }


    /**
     * The content view must be set before handleIntent, because handleIntent looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        handleIntent(getIntent());
        loadContent();
        setToolbarTitle(Typeface.DEFAULT, title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored for updateRefreshMenu.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_screen_menu, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Repeats the onCreate steps for the intent delivered to this running instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        loadContent();
        setToolbarTitle(Typeface.DEFAULT, title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in handleIntent closes this screen.
        if (id == android.R.id.home) {
            ActWebView.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
