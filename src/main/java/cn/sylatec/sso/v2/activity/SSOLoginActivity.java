/*
 * The main login screen, holding one login fragment at a time in fragment_container. If WeChat is
 * ready it opens on the WeChat fragment and shows the WeChat icon, otherwise on the phone
 * fragment. Fragments switch tabs through switchTab and start WeChat login through login. Child
 * screens report back through onActivityResult, where RESULT_OK for a handled request code ends
 * this screen as a success. The close button and back end it as cancelled. With the
 * "temporarily_login" extra, an extra view ends it with RESULT_FIRST_USER.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.SSOLoginAccountFragment;
import cn.sylatec.sso.v2.fragment.SSOLoginPhoneFragment;
import cn.sylatec.sso.v2.fragment.SSOLoginWechatFragment;

import com.sylatec.gaia.R;

import app.sso.util.StatisticsReporter;
import app.sso.util.WeChatHelper;

/**
 * 登录页面
 */

public class SSOLoginActivity extends SSOBaseActivity implements LoginTabListener, SSOLoginWechatFragment.SwitchFragmentListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_login);

    if (getSupportActionBar() != null) {
      // The close icon, tinted with sso_color, replaces the default home-as-up arrow, and pressing
      // it cancels the login.
      Drawable homeDrawable = getResources().getDrawable(R.drawable.sso_close);
      homeDrawable.setColorFilter(getResources().getColor(R.color.sso_color), PorterDuff.Mode.SRC_ATOP);
      getSupportActionBar().setHomeAsUpIndicator(homeDrawable);
    }

    WeChatHelper.registerWeChatApp(this);

    View thirdLoginView = findViewById(R.id.sso_login_third);
    ImageView weixinView = findViewById(R.id.sso_login_weixin);

    // 2: WeChat, 1: account, 0: phone
    if (WeChatHelper.isWeChatReady(this)) {
      // WeChat-ready devices start on tab 2 and get a clickable WeChat icon that starts the same
      // flow as the fragment's login call.
      showLoginFragment(2);
      thirdLoginView.setVisibility(View.VISIBLE);
      weixinView.setVisibility(View.VISIBLE);
      weixinView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          login();
        }
      });
    } else {
      showLoginFragment(0);
      // INVISIBLE hides the third-party login row but keeps its space in the layout.
      thirdLoginView.setVisibility(View.INVISIBLE);
      weixinView.setVisibility(View.INVISIBLE);
    }

    // Defaults to false, so the temporary-login view appears only when a caller asks for it.
    boolean temporarilyLogin = getIntent().getBooleanExtra("temporarily_login", false);
    TextView dxyLookView = findViewById(R.id.sso_dxy_look);
    if (temporarilyLogin) {
      dxyLookView.setVisibility(View.VISIBLE);
      dxyLookView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finishWithTemporaryLogin();
        }
      });
    } else {
      dxyLookView.setVisibility(View.GONE);
    }

  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.sso_menu_reg, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      cancelLogin();
      return true;
    } else if (item.getItemId() == R.id.menu_sso_login_register) {
      StatisticsReporter.sendStatistics(this, StatisticsReporter.EVENT_REGISTERED, StatisticsReporter.PAGE_USER_LOGIN);
      // Registration uses request code 203, and its RESULT_OK is handled below as a successful
      // login.
      startActivityForResult(new Intent(this, SSORegActivity.class), 203);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    // After the default back handling, cancelLogin also reports the cancel statistic and sets
    // RESULT_CANCELED.
    super.onBackPressed();
    cancelLogin();
  }

  /**
   * Type 1 shows the account fragment and type 0 the phone fragment, both in a WRAP_CONTENT
   * container. Any other value, for example 2, shows the WeChat fragment in a MATCH_PARENT
   * container.
   */
  private void showLoginFragment(int type) {
    View container = findViewById(R.id.fragment_container);
    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
    final Fragment frag;
    if (type == 1) {
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      frag = SSOLoginAccountFragment.newInstance();
    } else if (type == 0) {
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      frag = SSOLoginPhoneFragment.newInstance();
    } else {
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      frag = SSOLoginWechatFragment.newInstance();
    }

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    // commitAllowingStateLoss lets the swap go through even after the activity state has been
    // saved, accepting that the change may be lost on restore.
    transaction.replace(R.id.fragment_container, frag).commitAllowingStateLoss();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request codes 202, 203, 303 and 602 end the screen as a success only on RESULT_OK. Any other
    // result leaves the user here to try again.
    switch (requestCode) {
      case 202:
      case 203:
        if (resultCode == Activity.RESULT_OK) {
          finishWithResultOk();
        }
        break;
      case 303:
        if (resultCode == Activity.RESULT_OK) {
          finishWithResultOk();
        }
        break;
      case 602:
        if (resultCode == Activity.RESULT_OK) {
          finishWithResultOk();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Reports the success statistic and returns RESULT_OK with no data intent.
   */
  public void finishWithResultOk() {
    StatisticsReporter.sendStatistics(this, StatisticsReporter.EVENT_LOGIN_SUCCESS, StatisticsReporter.PAGE_USER_LOGIN);
    setResult(Activity.RESULT_OK);
    finish();
  }

  /**
   * The phone tab's name for {@link #finishWithResultOk()}.
   */
  public void finishLogin() {
    finishWithResultOk();
  }

  /**
   * Reports the cancel statistic and returns RESULT_CANCELED.
   */
  private void cancelLogin() {
    StatisticsReporter.sendStatistics(this, StatisticsReporter.EVENT_LOGIN_CANCEL, StatisticsReporter.PAGE_USER_LOGIN);
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  private void finishWithTemporaryLogin() {
    // RESULT_FIRST_USER lets the caller tell it apart from RESULT_OK and RESULT_CANCELED.
    setResult(Activity.RESULT_FIRST_USER);
    finish();
  }

  @Override public void switchTab(int type) {
    showLoginFragment(type);
  }

  /**
   * Starts the WeChat login screen under request code 602, whose RESULT_OK finishes this screen.
   */
  @Override public void login() {
    startActivityForResult(new Intent(this, SSOWeChatLoginActivity.class), 602);
  }
}
