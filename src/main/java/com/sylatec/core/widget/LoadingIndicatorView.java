/*
 * Covers a page with one status panel at a time (loading, empty or error), inflated from a layout
 * and styled from XML attributes. Callers register the page's content views with addHookView, then
 * call showLoading, showEmpty or showSuccess. Each of these stores the new state and toggles this
 * view against the registered views, so either a status panel or the content is visible. The
 * stored state also gates the click listener installed by the two refresh-listener setters, so a
 * tap only triggers a refresh in the states that setter accepts.
 */
package com.sylatec.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.gaia.R;
import app.util.DensityUtil;

public class LoadingIndicatorView extends FrameLayout {

    /**
     * 页面的状态类型
     *
     */
    public enum State {
        loading,
        empty,
        error,
        network_error,
        success;
    }

    /**
     * 刷新回调
     */
    public interface RefreshListener {
        void onRefresh();
    }

    private String loadingText;
    private String emptyText;
    private String errorText;
    /**
     * Starts as loading, but the view itself stays hidden after construction until one of the show
     * methods changes its visibility.
     */
    private State state = State.loading;

    private int textColor;

    private ViewGroup loadingContainer,emptyContainer;
    private View errorContainer;
    private TextView loadingTextView, emptyTextView, errorTextView,retryButton;

    /**
     * 将要被隐藏/显示的View
     */
    private SparseArray<View> hookViews = new SparseArray<>(2);

    /**
     * Both listener setters write this one field, so the listener from the most recent call is the
     * one invoked.
     */
    private RefreshListener refreshListener;
    private ImageView errorIconView;


    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so each instance reads its attributes and inflates its
     * layout during construction.
     */
    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    /**
     * 处理自定义属性设置
     *
     * @param context
     * @param attrs
     */
    void parseAttributes(final Context context, AttributeSet attrs) {

        // Obtain a typed array of attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndicatorView);

        // Extract custom attributes into member variables
        loadingText = typedArray.getString(R.styleable.LoadingIndicatorView_loadingText);
        errorText = typedArray.getString(R.styleable.LoadingIndicatorView_errorText);
        emptyText = typedArray.getString(R.styleable.LoadingIndicatorView_emptyText);
        // Falls back to the subtitle_color resource when the attribute is absent.
        textColor = typedArray.getColor(R.styleable.LoadingIndicatorView_lv_textColor, getResources().getColor(R.color.subtitle_color));

        // Defaults to 100dp converted to pixels for the screen density; it is applied below as
        // equal top and bottom padding of the loading panel.
        int loadingTopBottomMargin = (int) typedArray.getDimension(R.styleable.LoadingIndicatorView_loadingContainerTopBottomPadding, DensityUtil.INSTANCE.dpToPx(context, 100.0F));

        Drawable emptyIcon = typedArray.getDrawable(R.styleable.LoadingIndicatorView_emptyIcon);
        int emptyMarginTop = typedArray.getDimensionPixelSize(R.styleable.LoadingIndicatorView_emptyMarginTop, 0);
        // Recycle only after every attribute has been read; the typed array must not be used
        // afterwards.
        typedArray.recycle();

        // check attributes should have values
        if (TextUtils.isEmpty(loadingText)) {
            loadingText = "正在加载中";
        }
        if (TextUtils.isEmpty(emptyText)) {
            emptyText = "这里什么都没有";
        }
        if (TextUtils.isEmpty(errorText)) {
            errorText = "好像出了点问题";
        }

        // layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout is added as a child of this FrameLayout and the
        // returned view is this view, so the lookups below search the inflated children.
        View mView = inflater.inflate(R.layout.loading_indicator_view, this, true);
        loadingContainer = mView.findViewById(R.id.loadingIndicator_loadingContainer);
        emptyContainer = mView.findViewById(R.id.loadingIndicator_emptyContainer);
        errorContainer = mView.findViewById(R.id.loadingIndicator_errorContainer);
        retryButton = mView.findViewById(R.id.tv_reload);

        errorIconView = mView.findViewById(R.id.iv_error);

        emptyIconView = mView.findViewById(R.id.loadingIndicator_icon);
        // A drawable from the emptyIcon attribute wins; otherwise the built-in empty-page image is
        // used.
        if (emptyIcon != null) {
            emptyIconView.setImageDrawable(emptyIcon);
        } else {
            emptyIconView.setImageResource(R.drawable.page_status_empty);
        }


        // init view & data
        loadingTextView = mView.findViewById(R.id.loadingIndicator_loading);
        emptyTextView = mView.findViewById(R.id.loadingIndicator_empty);
        errorTextView = mView.findViewById(R.id.loadingIndicator_error);

        loadingTextView.setText(loadingText);
        emptyTextView.setText(emptyText);
        errorTextView.setText(errorText);

        loadingContainer.setPadding(0, loadingTopBottomMargin, 0, loadingTopBottomMargin);

        // Only a positive value changes the empty panel's margins: top becomes emptyMarginTop and
        // the other three become 0. The cast requires the panel's layout params to be FrameLayout
        // params.
        if (emptyMarginTop > 0) {
            LayoutParams lp = (LayoutParams) emptyContainer.getLayoutParams();
            lp.setMargins(0, emptyMarginTop, 0, 0);
            emptyContainer.setLayoutParams(lp);
        }

        emptyTextView.setTextColor(textColor);
        errorTextView.setTextColor(textColor);
        loadingTextView.setTextColor(textColor);

        // The whole indicator starts hidden; setHookViewVisible makes it visible again once
        // loading, empty or error is shown.
        setVisibility(View.GONE);
    }

    /**
     * 添加对应的页面UI到加载状态视图中
     * @param hookView
     */
    public void addHookView(View hookView) {
        // Entries are keyed by view id, so adding a second view with the same id, including two
        // views that both lack an id, replaces the first.
        hookViews.put(hookView.getId(), hookView);
    }


    private ImageView emptyIconView;

    public void setEmptyIcon(@DrawableRes int resId) {
        if(emptyIconView != null) {
            emptyIconView.setImageResource(resId);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a boolean.
     */
    public void setErrorIconVisible(int visibility) {
        if(errorIconView  != null) {
            errorIconView.setVisibility(visibility);
        }
    }

    /**
     * 设置失败图标
     * @param error_icon
     */
    public void setErrorIcon(int error_icon) {
        this.errorIconView.setImageResource(error_icon);
    }

    /**
     * Also takes a View visibility constant rather than a boolean.
     */
    public void setErrorButtonVisible(int visibility) {
        if(retryButton != null) {
            retryButton.setVisibility(visibility);
        }
    }

    public TextView getErrorButton() {
        return retryButton;
    }

    /**
     * Replaces the click listener of the whole view, so a tap anywhere on the indicator calls
     * onRefresh, but only while the state is error. A later call to either listener setter
     * replaces this behavior.
     */
    public void setErrorRefreshListener(final RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state and the listener are read at tap time, so later state changes or
                // setter calls decide what a tap does.
                if(state == State.error && LoadingIndicatorView.this.refreshListener != null) {
                    LoadingIndicatorView.this.refreshListener.onRefresh();
                }
            }
        });
    }


    /**
     * Like setErrorRefreshListener, but a tap also refreshes in the empty state. For example,
     * after showEmpty a tap calls onRefresh; after showLoading it does nothing.
     */
    public void setErrorEmptyRefreshListener(final RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if((state == State.error || state == State.empty)&& LoadingIndicatorView.this.refreshListener != null) {
                    LoadingIndicatorView.this.refreshListener.onRefresh();
                }
            }
        });
    }

    public void showSuccess(){
        setState(State.success);
    }

    public void showLoading(){
        setState(State.loading);
    }

    public void showEmpty(){
        setState(State.empty);
    }

    private void setState(State state) {
        // The state is stored before any view changes, so the click handlers and getCurrentState
        // see the new value.
        this.state = state;
        switch (state){
            case loading:
                setHookViewVisible(false);
                setLoadingViewVisible(true);
                setEmptyViewVisible(false);
                setErrorViewVisible(false);
                break;
            // Only this view and the hook views swap here; the status panels keep their last
            // visibility but disappear together with this view.
            case success:
                setHookViewVisible(true);
                break;
            case error:
                setHookViewVisible(false);
                setLoadingViewVisible(false);
                setEmptyViewVisible(false);
                setErrorViewVisible(true);
                break;
            case empty:
                setHookViewVisible(false);
                setLoadingViewVisible(false);
                setEmptyViewVisible(true);
                setErrorViewVisible(false);
                break;
            // Records the state without changing any visibility, so the screen keeps whatever the
            // previous state showed.
            case network_error:
                break;
        }
    }
    private void setErrorViewVisible(boolean flag) {
        errorContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Text is reapplied on every toggle, here and in the two helpers below, so a value stored
        // by a text setter shows the next time the panel is toggled.
        errorTextView.setText(errorText);
    }

    private void setLoadingViewVisible(boolean flag) {
        loadingContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
        loadingTextView.setText(loadingText);
    }

    private void setEmptyViewVisible(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        emptyContainer.setVisibility(visibility);
        emptyTextView.setText(emptyText);
    }

    private void setHookViewVisible(boolean flag) {
        // The flag is inverted for this view: true (content shown) hides the indicator, and false
        // shows it. For example, showEmpty passes false, so the indicator becomes visible and
        // every hook view becomes GONE.
        this.setVisibility(flag ? View.GONE : View.VISIBLE);

        int size = hookViews.size();
        // With no hook views registered, only this view's own visibility changes.
        if (size == 0)
            return;

        for (int i = 0; i < size; i++) {
            View hookView = hookViews.valueAt(i);
            if (hookView == null) {
                hookViews.removeAt(i);
                continue;
            }
            hookView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    public void setEmptyText(String emptyText){
        this.emptyText = emptyText;
        if(emptyTextView != null) {
            emptyTextView.setText(emptyText);
        }
    }

    public void setEmptyHtmlText(String emptyText){
        this.emptyText = emptyText;
        if(emptyTextView != null) {
            Spanned html = Html.fromHtml(emptyText);
            emptyTextView.setText(html);
        }
    }


    /**
     * 设置加载的文案
     * @param loadingText
     */
    public void setLoadingText(String loadingText){
        this.loadingText = loadingText;
        loadingTextView.setText(loadingText);
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
        errorTextView.setText(errorText);
    }

    /**
     * Returns the error TextView itself rather than its text, so callers can restyle it.
     */
    public TextView getErrorText(){
        return errorTextView;
    }

    /**
     * 获取当前页面的状态
     */
    public State getCurrentState() {
        return state;
    }
}
