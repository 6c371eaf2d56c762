/*
 * Shows an about screen with a version line built from the channel and version code, the host
 * application's launcher icon, and four link rows. onCreate gives each row a click listener. Two
 * rows open URIs from string resources through openUri. One copies a string resource to the
 * clipboard and offers, in a dialog, to launch another app by component. The last opens the
 * service terms screen. When launching another app fails, the exception is caught and either
 * ignored or shown as a toast.
 */
package cn.sylatec.sso.v2.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.sso.v2.widget.DXYAboutItemView;

import com.sylatec.gaia.R;

import app.sso.util.SsoHelper;
import app.sso.util.ToastUtils;

public class SSOAboutDXYActivity extends SSOBaseActivity {

    /**
     * Uses a bare intent, since this screen reads no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SSOAboutDXYActivity.class));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_about_dxy);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }

        TextView versionView = findViewById(R.id.app_version);
        // The version resource is a format string: the channel fills its first argument and the
        // version code its second, in that order.
        String version = getString(R.string.sso_about_version, SsoHelper.getChannel(this),
                SsoHelper.getVersionCode(this));
        versionView.setText(version);

        ImageView appIconView = findViewById(R.id.app_icon);
        // Takes the icon from the running application's info rather than a fixed drawable, so the
        // screen shows the icon of whichever app hosts this code.
        appIconView.setImageResource(getApplicationInfo().icon);

        DXYAboutItemView wwwItem = findViewById(R.id.www);
        wwwItem.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                // The URL resource is parsed on every click; a URI that nothing can handle ends in
                // openUri's catch.
                openUri(Uri.parse(getString(R.string.sso_about_www_url)));
            }
        });

        DXYAboutItemView wechatItem = findViewById(R.id.wechat);
        wechatItem.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                // Passes the activity itself because the dialog built there needs an activity
                // context to show.
                copyWechatAndShowDialog(SSOAboutDXYActivity.this);
            }
        });

        DXYAboutItemView emailItem = findViewById(R.id.email);
        emailItem.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                openUri(Uri.parse(getString(R.string.sso_about_email_url)));
            }
        });

        DXYAboutItemView clauseItem = findViewById(R.id.clause);
        clauseItem.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                SSODXYServiceTermsActivity.start(SSOAboutDXYActivity.this);
            }
        });
    }

    /**
     * The string is copied before the dialog appears, so it stays on the clipboard even if the
     * user answers no.
     */
    private void copyWechatAndShowDialog(final Context context) {
        final String wechat = context.getString(R.string.sso_about_wechat_url);
        final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; then the copy is skipped but the dialog is still
        // shown.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, wechat));
        }

        new AlertDialog.Builder(context, R.style.SSOAlertTheme)
                .setMessage(R.string.sso_about_wechat_copy)
                .setPositiveButton(R.string.sso_about_wechat_open_wechat_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWechat(context);
                    }
                })
                .setNegativeButton(R.string.sso_about_wechat_open_wechat_no, new DialogInterface.OnClickListener() {
                    // The empty handler still closes the dialog, because the builder dismisses it
                    // on either button, so "no" only closes it.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Starts the launcher activity of a fixed package and class by explicit component. If that app
     * is not installed, startActivity throws and the catch shows a not-installed toast.
     */
    private void openWechat(Context context) {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK opens the other app in its own task and lets this call work even from a
            // non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showSimpleToast(context, R.string.sso_about_wechat_not_install);
        }
    }

    /**
     * Passes this package's name as the browser application ID so a browser can group launches
     * from this app. Any failure, such as no activity for the URI, is silently dropped.
     */
    private void openUri(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
            startActivity(intent);
        } catch (Throwable ignored) {
        }
    }
}
