/*
 * Shows the mobile enquiry web site inside a WebView, with pull-to-refresh, back, forward and home
 * controls, and an interstitial ad on leaving. MyBrowser keeps every link inside the WebView,
 * shows the progress layout while a page loads and replaces a failed page with a local error page.
 * The url field is shared: it starts as the home page, is replaced by the failing address when a
 * load fails, and is what both refresh methods reload. Leaving through the toolbar
 * icon, the back key, or goBack at the start of history shows the ad if one has loaded, and the
 * ad's close handler then finishes the activity.
 */
package com.fensabex.railway.enquiry;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.github.androidprogresslayout.ProgressLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MobileSite extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView myWebView;
    private SwipeRefreshLayout swipeLayout;
    String url;
    InterstitialAd interstitial;
    ProgressLayout progressLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_site);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        progressLayout = (ProgressLayout)findViewById(R.id.progress_layout);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitial.isLoaded()){
                    interstitial.show();
                }else{
                    finish();
                }
            }
        });

        // Called for its toast when offline; the page load below goes ahead either way.
        checkInternetConnection();
        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.setWebViewClient(new MyBrowser());
        url = "http://enquiry.indianrail.gov.in/mntes/";
        myWebView.loadUrl(url);
        swipeLayout.setOnRefreshListener(this);

        // The ad is requested at start so it can be ready by the time the user leaves.
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad is what ends the activity whenever an exit path showed the ad
                // instead of calling finish.
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitial.loadAd(adRequest);
            }            //network error and no add ready then it will load add again.
        });
    }

    @Override
    public void onRefresh() {
        // Reloads url, which after a failed load is the failing address rather than the home page.
        myWebView.loadUrl(url);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation inside the app
            // instead of handing it to another browser.
            view.loadUrl(url);
            return true;
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // url here is the activity's field, not a parameter; storing the failing address lets
            // refresh and the error page's button retry it, even when the error page is showing.
            url = failingUrl;
            loadErrorPage(view);
        }

        public void loadErrorPage(WebView webView) {
            // The Refresh button links to url, HTML-escaped so quotes or ampersands cannot break
            // the attribute; tapping it goes through shouldOverrideUrlLoading like any other link.
            String data = "<html>\n" +
                    "<head>\n" +
                    "    <style type=\"text/css\">\n" +
                    "        #btn{\n" +
                    "        color:white;\n" +
                    "        background-color:#FD017E;\n" +
                    "        border:none;\n" +
                    "        padding:5px 32px;\n" +
                    "        margin-top:10px;\n" +
                    "        text-decoration:none;\n" +
                    "        }\n" +
                    "        #div1{\n" +
                    "        width:auto;\n" +
                    "        height:auto;\n" +
                    "        margin-left:10px;\n" +
                    "        }\n" +
                    "    </style>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div align=\"center\">\n" +
                    "    <img src=\"file:///android_asset/sad_img.png\" width=\"75px\" height=\"75px\" alt=\"this is image\"/></br>\n" +
                    "    <p>Oops,</br>\n" +
                    "        it seems an error occurred!</p>\n" +
                    "    <a href=\""+TextUtils.htmlEncode(String.valueOf(url))+"\"><input id=\"btn\" type=\"button\" value=\"Refresh\" /></a>\n" +
                    "</div>\n" +
                    "<div id=\"div1\">\n" +
                    "    <th>Suggestions:<th>\n" +
                    "    <ul>\n" +
                    "        <li>Requested page not found</li>\n" +
                    "        <li>Make sure you have a data connection</li>\n" +
                    "        <li>Reload this web page later</li>\n" +
                    "    </ul>\n" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>";

            // The blank page replaces the failed page first, then the error markup is loaded with
            // no base URL.
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            webView.invalidate();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressLayout.showProgress();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressLayout.showContent();
            // Stops the pull-to-refresh spinner started by the swipe gesture once the page has
            // finished.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Returns true when mobile or Wi-Fi is connected; otherwise it shows a toast and returns
     * false.
     */
    private boolean checkInternetConnection(){
        ConnectivityManager check = (ConnectivityManager)this.getBaseContext().getSystemService(this.getBaseContext().CONNECTIVITY_SERVICE);
        boolean conn;

        // devices without a mobile or wifi radio report no NetworkInfo for that type
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)){
            conn = true;

        }else{
            Toast.makeText(getBaseContext(), "NO INTERNET CONNECTION", Toast.LENGTH_SHORT).show();
            conn = false;
        }

        return conn;

    }

    public void goBack(View view) {
        // Steps back through the WebView's history; only at its start does it leave, through the
        // ad when one is loaded.
        if(myWebView.canGoBack()==false){
            if(interstitial.isLoaded()){
                interstitial.show();
            }else{
                finish();
            }
        }else{
            myWebView.goBack();
        }
    }

    public void goForward(View view) {
        if(myWebView.canGoForward()) {
            myWebView.goForward();
        }
    }

    /**
     * Takes a View so it can serve as a layout click handler, and reloads the same url as the
     * swipe refresh.
     */
    public void onRefresh(View view) {
        myWebView.loadUrl(url);
    }

    public void goHome(View view) {
        myWebView.loadUrl("http://enquiry.indianrail.gov.in/mntes/");
    }

    /**
     * The back key always leaves the screen rather than walking the web history, unlike goBack.
     */
    public void onBackPressed() {
        if(interstitial.isLoaded()){
            interstitial.show();
        }else{
            finish();
        }
    }
}
