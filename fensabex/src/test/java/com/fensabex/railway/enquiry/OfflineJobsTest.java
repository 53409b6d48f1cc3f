/*
 * Robolectric tests for the home-screen jobs that show bundled text or web pages and need no
 * request. The browse helper checks the shared toolbar actions of both web screens by calling the
 * WebViewClient directly and reading the ShadowWebView's last loaded URL and goBack and goForward
 * counts. History is pushed onto the shadow by hand, since the Back and Forward checks depend on
 * what the shadow reports.
 */
package com.fensabex.railway.enquiry;

import static com.fensabex.railway.enquiry.Screens.click;
import static com.fensabex.railway.enquiry.Screens.fromHome;
import static com.fensabex.railway.enquiry.Screens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Jobs that need no railway API request: the two web pages and the complain page. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    /** Loads home, follows a link, and checks refresh, home, back and forward on the page. */
    private static void browse(Activity page, String homeUrl) {
        WebView webView = (WebView) page.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // The page loads its home URL as soon as the activity starts.
        assertEquals(homeUrl, web.getLastLoadedUrl());
        String link = homeUrl + "#other";
        // Calling the client directly imitates tapping a link; the assertion below shows the link
        // is loaded in the same view.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals(link, web.getLastLoadedUrl());
        // After a followed link, Refresh is expected to leave the home URL as the last one loaded.
        click(page, "Refresh");
        assertEquals(homeUrl, web.getLastLoadedUrl());
        // The link is followed again so Home is tested from a page other than home.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, link);
        click(page, "Home");
        assertEquals(homeUrl, web.getLastLoadedUrl());
        // Two history entries let the shadow report a page to go back to and forward again.
        web.pushEntryToHistory(homeUrl);
        web.pushEntryToHistory(link);
        click(page, "Back");
        assertEquals(1, web.getGoBackInvocations());
        click(page, "Forward");
        assertEquals(1, web.getGoForwardInvocations());
        // With no history left, Back is expected to close the screen instead of going back.
        web.setCanGoBack(false);
        click(page, "Back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void mobileSiteBrowses() {
        MobileSite site = fromHome(R.id.mobileSite, MobileSite.class);
        browse(site, "http://enquiry.indianrail.gov.in/mntes/");
    }

    /** Offline, a link fails, and fails again while the error page shows: refresh still retries the link. */
    @Test
    public void mobileSiteRetriesAFailedPage() {
        MobileSite site = fromHome(R.id.mobileSite, MobileSite.class);
        WebView webView = (WebView) site.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        String link = "http://enquiry.indianrail.gov.in/mntes/#other";
        web.getWebViewClient().shouldOverrideUrlLoading(webView, link);
        // ERROR_HOST_LOOKUP is the code WebView reports when a host cannot be resolved, as when
        // offline.
        web.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", link);
        // The second error for the same link stands for the error page failing too.
        web.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", link);
        click(site, "Refresh");
        // Refresh must reload the failed link, not the home page.
        assertEquals(link, web.getLastLoadedUrl());
    }

    @Test
    public void foodPageBrowsesAndShowsItsNotice() {
        FoodOrdering food = fromHome(R.id.foodOrdering, FoodOrdering.class);
        // The food page starts at this partner URL with its query parameters.
        browse(food, "http://omitra.in/services/FoodOnPnr.html?p_name=SamplePartner&p_token=YOUR_P_TOKEN&p_source=app");
        click(food, "Help");
        // Help shows a notice that the service is run by a third party.
        assertTrue(message().contains("third party"));
    }

    @Test
    public void complainPageOpens() {
        Complain complain = fromHome(R.id.complain, Complain.class);
        ViewGroup content = (ViewGroup) complain.findViewById(android.R.id.content);
        // Reaches the text through the layout's nesting: content's first child is a group whose
        // first child is the page text.
        TextView page = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(page.getText().toString().contains("complaint"));
    }
}
