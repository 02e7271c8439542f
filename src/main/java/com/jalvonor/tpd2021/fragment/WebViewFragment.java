/*
 * Shows a web page inside the app, at the URL passed in its arguments under the key "url".
 */
package com.jalvonor.tpd2021.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.jalvonor.tpd2021.R;

public class WebViewFragment extends Fragment
{
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are required; without them this throws, so create it as SponsorAdapter does,
        // with a Bundle holding the URL.
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View windowView = inflater.inflate(R.layout.fragment_webview, container, false);

        WebView webView = windowView.findViewById(R.id.webview);
        // The document viewer runs on JavaScript, and links stay inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Runs on each view creation, so returning to the fragment loads the page again.
        webView.loadUrl(url);

        return windowView;
    }
}
