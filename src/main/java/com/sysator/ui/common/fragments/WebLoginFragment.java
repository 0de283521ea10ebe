/*
 * Shows a web page in the body of an action-bar fragment, taking the title and URL from arguments
 * built by createArguments. The arguments are read before super.onCreateView, so both fields are
 * set while the base class builds its view. The web layout is then inflated into the body
 * container and the WebView is configured. The page loads in onStart with an Accept-Language
 * header and stops in onPause and onStop, while the WebViewClient shows progress from page start
 * to finish. The tracking screen comes from the SCREEN argument when it is present.
 */
package com.sysator.ui.common.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.pane.PaneType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebLoginFragment extends ActionBarFragment
{

    public WebView webView  = null;
    public String  url      = null;

    protected String       title      = null;
    protected ProgressBar  loadingBar = null;
    protected ScrollView   scrollView;
    protected RelativeLayout contentLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Without arguments, both title and url stay null.
        if (getArguments() != null)
        {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
        }

        final View content = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate adds the layout to the body container and returns that
        // container, so the lookups below search the whole body.
        final ViewGroup webContent = (ViewGroup) inflater.inflate(R.layout.linear_layout_social_network_login_web_view_view_controller,
                getBodyContainer(), true);
        webView = (WebView) webContent.findViewById(R.id.web_view);
        loadingBar = (ProgressBar) webContent.findViewById(R.id.web_view_image_view_cursor);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        // clearSslPreferences drops any SSL error decisions the WebView has remembered before the
        // first load.
        webView.clearSslPreferences();
        webView.setWebViewClient(createWebViewClient());

        // Down and up events give the WebView focus when it lacks it. Returning false lets the
        // WebView still handle the touch normally.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        scrollView = (ScrollView) webContent.findViewById(R.id.web_view_placeholder);
        contentLayout = (RelativeLayout) webContent.findViewById(R.id.social_network_login_web_view_relativelayout);

        return content;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Sends the device locale as Locale.toString formats it, for example en_US. Loading in
        // onStart means the page loads again every time the fragment restarts.
        final Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", Locale.getDefault().toString());

        webView.loadUrl(url, headers);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stopping in both onPause and onStop halts an in-flight load whenever the fragment leaves
        // the foreground.
        webView.stopLoading();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        webView.stopLoading();
    }

    /**
     * Subclasses can override this to supply their own client. The default one shows progress when
     * a page starts and hides it when the page finishes.
     */
    protected WebViewClient createWebViewClient()
    {
        return new WebViewClient()
        {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
            {
                showProgress();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, final String url)
            {
                hideProgress();
                super.onPageFinished(view, url);
            }
        };
    }

    @Override
    protected final void setupActionBar()
    {
        setTitle(title, 0);
    }

    @Override
    protected final int getDefaultOffset()
    {
        return PaneType.DEFAULT;
    }

    @Override
    protected boolean isDrawerEnabled()
    {
        return false;
    }

    public static Bundle createArguments(final String title, final String url)
    {
        final Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView.
        bundle.putString("title", title);
        bundle.putString("url", url);
        return bundle;
    }

    public static Bundle createArgumentsWithScreen(final String title, final String url, final TrackingScreen screen)
    {
        final Bundle bundle = createArguments(title, url);
        // getScreenType prefers this value over the superclass default.
        bundle.putSerializable("SCREEN", screen);
        return bundle;
    }

    @Override
    protected final TrackingScreen getScreenType()
    {
        TrackingScreen screen = null;
        if (getArguments() != null)
        {
            screen = (TrackingScreen) getArguments().getSerializable("SCREEN");
        }
        // Falls back to the superclass screen when there are no arguments or no SCREEN entry.
        if (screen == null)
        {
            screen = super.getScreenType();
        }

        return screen;
    }
}
