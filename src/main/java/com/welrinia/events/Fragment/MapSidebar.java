/*
 * Shows the floor map for the current event in a WebView, loading a page keyed by
 * AppSetting.EVENT_ID with JavaScript and DOM storage enabled. A progress dialog set up with the
 * view is dismissed once the page finishes loading.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrinia.events.R;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Utility;

// This fragment displays whole Floor map for the selected Event
public class MapSidebar extends BaseFragment {
    private WebView mWebView;
    private ProgressDialog mMapProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_map_sidebar, container, false);
        mMapProgressDialog = new ProgressDialog(getContext());
        // The dialog is prepared before loading starts so onPageFinished has one to dismiss.
        Utility.setProgressbar(mMapProgressDialog);
        mWebView = (WebView) rootView.findViewById(R.id.map_web_view);

        String mapurl = "https://cms.app-backend.example/mobile_map?event_id=" + AppSetting.EVENT_ID;
        mWebView.getSettings().setDomStorageEnabled(true);
        startWebView(mapurl);
        return rootView;
    }

    private void startWebView(String url) {
        mWebView.setWebViewClient(new WebViewClient() {
            // Followed links load inside this WebView instead of being handed to another app;
            // returning true tells WebView the load is handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                if (mMapProgressDialog != null) {
                    if (mMapProgressDialog.isShowing()) {
                        mMapProgressDialog.show();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses only a dialog still showing; any exception from dismissing is logged
                // rather than thrown.
                try {
                    if (mMapProgressDialog != null) {
                        if (mMapProgressDialog.isShowing()) {
                            mMapProgressDialog.dismiss();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        // JavaScript is enabled before loadUrl so the map page's scripts run on first load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }
}
