/*
 * Shows and hides a frameless loading dialog identified by a fragment-manager tag. showLoading
 * either reuses a fragment already under the tag or creates one that carries the message and
 * cancel flag in its arguments. onCreateView reads those arguments to show the message and apply
 * cancelability. dismissLoading removes whatever fragment sits under the same tag. The default tag
 * "CoreLoadingDialogFragment" is shared by both helpers.
 */
package com.sylatec.core.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylatec.gaia.R;

public class CoreLoadingDialogFragment extends DialogFragment {

  private TextView messageView;

  public CoreLoadingDialogFragment() {
    // Required empty public constructor
  }

  /**
   * Values stored in the arguments survive fragment recreation, which is why onCreateView reads
   * them from there.
   */
  private static CoreLoadingDialogFragment newInstance(boolean cancelable, String msg) {
    CoreLoadingDialogFragment fragment = new CoreLoadingDialogFragment();
    Bundle args = new Bundle();
    args.putString("msg", msg);
    args.putBoolean("dismissable", cancelable);
    fragment.setArguments(args);
    fragment.setCancelable(true);
    return fragment;
  }


  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view =
        inflater.inflate(R.layout.core_fragment_loading, container, false);
    messageView = view.findViewById(R.id.load_msg);
    // The dismissable flag is applied only when a message is present and the dialog exists. With
    // an empty message, the cancelable value set in newInstance stays in force.
    if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("msg"))) {
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(getArguments().getString("msg"));
      if (getDialog() != null) {
        boolean cancelable = getArguments().getBoolean("dismissable");
        setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);
      }
    } else {
      messageView.setVisibility(View.GONE);
    }

    return view;
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

    // The style has to be set before super.onCreateDialog builds the dialog, or the frameless
    // style would not apply.
    setStyle(STYLE_NO_FRAME, getTheme());
    return super.onCreateDialog(savedInstanceState);
  }


  public static void showLoading(FragmentManager fragmentManager) {
    // Uses the default message and makes the dialog dismissable.
    showLoading("加载中", fragmentManager, true);
  }

  public static void showLoading(String string, FragmentManager fragmentManager) {
    showLoading(string, fragmentManager, true);
  }

  public static void showLoading(String string, FragmentManager fragmentManager,
      boolean dismissable) {
    showLoading(string, fragmentManager, dismissable, "CoreLoadingDialogFragment");
  }

  public static void showLoading(String string, FragmentManager fragmentManager,
      boolean dismissable, String tag) {
    CoreLoadingDialogFragment fragment;
    // Reusing the fragment keeps repeated calls with the same tag from stacking several dialogs.
    if (fragmentManager.findFragmentByTag(tag) == null) {
      fragment = CoreLoadingDialogFragment.newInstance(dismissable, string);
    } else {
      fragment = (CoreLoadingDialogFragment) fragmentManager.findFragmentByTag(tag);
    }
    // On a freshly created fragment, messageView is still null, so this call does nothing and the
    // message comes from the arguments. On a reused fragment it updates the text already shown.
    fragment.setMessage(string);
    fragment.show(fragmentManager, tag);
  }

  @Override
  public void show(FragmentManager fragmentManager, String tag) {
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    this.show(fragmentTransaction, tag);
  }

  @Override
  public int show(FragmentTransaction fragmentTransaction, String tag) {
    int id = 0;
    try {
      // Adding a fragment that is already added would throw, so a repeated show does nothing and
      // returns 0. commitAllowingStateLoss lets the show go through after state is saved. Any
      // exception is swallowed and also yields 0.
      if (!this.isAdded()) {
        fragmentTransaction.add(this, tag);
        id = fragmentTransaction.commitAllowingStateLoss();
      }
    } catch (Exception e) {
    }
    return id;
  }

  public static void dismissLoading(FragmentManager fragmentManager) {
    if (fragmentManager != null) {
      dismissLoading(fragmentManager, "CoreLoadingDialogFragment");
    }
  }

  public static void dismissLoading(FragmentManager fragmentManager, String tag) {
    try {
      CoreLoadingDialogFragment fragment =
          (CoreLoadingDialogFragment) fragmentManager.findFragmentByTag(tag);
      if (fragment != null) {
        // Dismissing is allowed after state is saved. A fragment of another type under the tag
        // throws ClassCastException, which is swallowed. The removal runs at once, so a loading
        // shown right after does not find and reuse the fragment being removed.
        fragment.dismissAllowingStateLoss();
        fragmentManager.executePendingTransactions();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Has effect only once onCreateView has assigned messageView.
   */
  private void setMessage(String msg) {
    if (messageView != null) {
      if (TextUtils.isEmpty(msg)) {
        messageView.setVisibility(View.GONE);
      } else {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
      }
    }
  }
}
