/*
 * Shows a remote food-ordering web page inside a WebView, with its own error page,
 * pull-to-refresh, toolbar navigation and a help dialog. onCreate builds the start address from
 * p_name, p_token and p_source, loads it, and wires the inner MyBrowser client to switch the
 * ProgressLayout between progress and content and to stop the swipe spinner. The url field is
 * shared state: onCreate sets it, a load error replaces it with the WebView's current address, and
 * both refresh paths and the error page's Refresh link load it. Leaving the screen goes through an
 * interstitial ad when one is loaded, and closing that ad finishes the activity.
 */
package com.fensabex.railway.enquiry;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.androidprogresslayout.ProgressLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FoodOrdering extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private WebView myWebView;
    /**
     * url is read by both onRefresh methods and by the error page, so after a load error those
     * reload the page the WebView was on rather than the start page.
     */
    String url, p_name="SamplePartner", p_token="YOUR_P_TOKEN", p_source="app";
    AlertDialog dialog;
    ProgressLayout progressLayout;
    private SwipeRefreshLayout swipeLayout;
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_ordering);

        // The slide transition applies to entering this screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        progressLayout=(ProgressLayout) findViewById(R.id.progress_layout);

        checkInternetConnection();

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // MyBrowser must be set before the first loadUrl so the first page already drives the
        // progress layout and error handling.
        myWebView.setWebViewClient(new MyBrowser());

        url="http://omitra.in/services/FoodOnPnr.html?p_name="+p_name+"&p_token="+p_token+"&p_source="+p_source;
        myWebView.loadUrl(url);

        // A pull gesture reloads url; the spinner is turned off again in MyBrowser.onPageFinished.
        swipeLayout.setOnRefreshListener(this);


        // the interstitial ad is shown when leaving the screen
        interstitial =new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        final AdRequest request =new AdRequest.Builder().build();
        interstitial.loadAd(request);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad is what finishes the activity once the ad has been shown.
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load is requested again with the same AdRequest, so isLoaded may become
                // true later in the session.
                interstitial.loadAd(request);
            }
        });

        // The dialog is built once here and only shown later by helpBoxClick.
        createErrorDialog();
    }

    @Override
    public void onRefresh() {
        myWebView.loadUrl(url);
    }

    private void createErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setMessage("Omitra is third party website for any issues Indian Railway Enquiry will not be responsible");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialog=builder.create();
    }

    /**
     * Returns true only when the mobile or the Wi-Fi network reports CONNECTED; a null NetworkInfo
     * for either type counts as not connected.
     */
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) getBaseContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() ==
                NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() ==
                        NetworkInfo.State.CONNECTED)) {
            return true;

        } else {
            return false;
        }
    }


    /**
     * Keeps every navigation inside this WebView and mirrors page state onto the progress layout
     * and swipe spinner.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the address here and returning true keeps followed links inside the app
            // instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress view stays up until onPageFinished calls showContent.
            progressLayout.showProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This assigns the activity's url field, not a parameter, so the Refresh link below
            // and both refresh methods target this address.
            url=myWebView.getUrl();
            loadErrorPage(view);
        }

        public void loadErrorPage(WebView webView){
            // TextUtils.htmlEncode escapes the address so quotes or angle brackets cannot break
            // the href attribute; String.valueOf turns a null url into the text "null".
            String htmlData="<html>\n" +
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
            // Loading about:blank first clears the failed page before the local error markup is
            // put in.
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            webView.invalidate();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This also runs for the injected error page, so the progress view is dismissed after
            // an error as well.
            progressLayout.showContent();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Walks back through WebView history; only when there is none does the button leave the
     * screen, through the ad if it is ready.
     */
    public void goBack(View v){
        if(!myWebView.canGoBack()){
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
            else {
                finish();
            }
        }
        else {
            myWebView.goBack();
        }

    }

    public void goForward(View v){
        if(myWebView.canGoForward()){
            myWebView.goForward();
        }}

    /**
     * Click handler for the refresh button, doing the same reload as the swipe gesture.
     */
    public void onRefresh(View v){
        myWebView.loadUrl(url);}

    /**
     * Builds the start address again instead of using url, so Home returns to the start page even
     * after an error has changed url.
     */
    public void goHome(View v){
        myWebView.loadUrl("http://omitra.in/services/FoodOnPnr.html?p_name="+p_name+"&p_token="+p_token+"&p_source="+p_source);
    }

    public void helpBoxClick(View v){
        dialog.show();
    }

    /**
     * The back key always leaves the screen and skips WebView history, which only the goBack
     * button walks.
     */
    @Override
    public void onBackPressed() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        else {
            finish();
        }
    }

}
