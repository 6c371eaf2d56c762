/*
 * Shows the service terms in a WebView created in code. The show_bottom extra picks between two
 * modes: a custom top bar with agree and disagree buttons, or an action bar title with those parts
 * hidden. The start helper always passes false. Agree records consent through ProtocolAgreement
 * and returns RESULT_OK. Disagree just finishes, so the caller gets the default canceled result.
 * The page loaded is the remote terms URL when a network is connected and a local one otherwise,
 * and onDestroy tears the WebView down.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylatec.gaia.R;
import terms.ProtocolAgreement;

import app.sso.util.StatisticsReporter;

public class SSODXYServiceTermsActivity extends SSOBaseActivity {

    /**
     * Both bars follow the same progress and visibility events, so they always show the same
     * state.
     */
    private ProgressBar loadingProgressBar, secondProgressBar;
    private FrameLayout webContainer;
    private WebView webView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SSODXYServiceTermsActivity.class);
        // Passing false hides the agree and disagree controls. A caller that wants them must build
        // its own intent with the extra set to true and start it for a result.
        intent.putExtra("show_bottom", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_dxy_service_terms);

        loadingProgressBar = findViewById(R.id.progressBar);
        secondProgressBar = findViewById(R.id.progressBar2);
        View topLayout = findViewById(R.id.topLayout);
        TextView topTitleTxt = findViewById(R.id.topTitle);
        View extraView = findViewById(R.id.extra_view);
        // WebView 单独 new 出来放入容器, 并在 Activity#onDestroy 方法里销毁
        webContainer = findViewById(R.id.web_container);
        // Created with the application context and added to the container by hand, so onDestroy
        // can detach it before destroying it.
        webView = new WebView(getApplicationContext());
        webContainer.addView(webView);
        View bottomLayout = findViewById(R.id.bottomLayout);
        Button btnAgree = findViewById(R.id.btn_agree);
        Button btnDisagree = findViewById(R.id.btn_disagree);

        // Defaults to false, so an intent without the extra gets the read-only mode.
        boolean isShowBottom = getIntent().getBooleanExtra("show_bottom", false);
        ActionBar actionBar = getSupportActionBar();
        final String appName = getString(R.string.app_name);
        // The app name fills the title format string. The same text goes either to the custom top
        // bar or to the activity title, depending on the mode.
        String title = getString(R.string.sso_title_service_terms_title, appName);
        if (isShowBottom) {
            topTitleTxt.setText(title);
            if (actionBar != null) {
                actionBar.hide();
            }
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            extraView.setVisibility(View.VISIBLE);
        } else {
            setTitle(title);
            if (actionBar != null) {
                actionBar.show();
                actionBar.setDisplayShowTitleEnabled(true);
            }
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
        }

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.sendStatistics(SSODXYServiceTermsActivity.this,
                        "app_e_click_agreement_agree", StatisticsReporter.PAGE_MOBILE_REGISTERED);
                ProtocolAgreement.agree(SSODXYServiceTermsActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.sendStatistics(SSODXYServiceTermsActivity.this,
                        "app_e_click_agreement_disagree", StatisticsReporter.PAGE_MOBILE_REGISTERED);
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed to both bars unscaled.
                loadingProgressBar.setProgress(newProgress);
                secondProgressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bars appear at every page start and hide at every page finish, including for
                // pages reached by redirect.
                loadingProgressBar.setVisibility(View.VISIBLE);
                secondProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingProgressBar.setVisibility(View.GONE);
                secondProgressBar.setVisibility(View.GONE);
            }
        });


        webView.loadUrl(getTermsUrl());
    }

    /**
     * Connectivity is checked once, at load time. Losing the network afterwards does not switch
     * the page to the local copy.
     */
    private String getTermsUrl() {
        String url;
        if (isNetworkConnected(this)) {
            url = getString(R.string.sso_dxy_service_terms_url);
        } else {
            url = getString(R.string.sso_dxy_service_terms_url_local);
        }

        return url;
    }

    /**
     * Only the active network is checked. A null manager, or no active network, counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        return false;
    }


    @Override
    protected void onDestroy() {
        // Detaches the WebView before destroying it, and does both before super.onDestroy.
        // webContainer and webView are set together in onCreate, so the one guard covers both.
        if (webContainer != null) {
            webContainer.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }
}
