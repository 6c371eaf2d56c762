package app.sso.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘遮挡问题
 */
public class KeyboardAvoider {

    /**
     * 使用 {@link android.widget.ScrollView} 作为发起聚焦的组件父亲, 监听视图树变化
     * 根据关心的 edittext 的底部来进行计算偏移
     *
     * @param scrollView the {@link android.widget.ScrollView}
     * @param focusView  the view focused
     */
    public static void keepViewAboveKeyboard(final View scrollView, final View focusView) {
        // Each call adds another listener, and nothing here removes it.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every layout pass of the tree. The threshold below is in raw
                // pixels, not dp.
                final Rect rect = new Rect();

                // 获取root在窗体的可视区域
                scrollView.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)

                final int heightDiff = scrollView.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于200，则键盘显示
                if (heightDiff > 200) {
                    int[] location = new int[2];
                    focusView.getLocationInWindow(location);

                    //计算root滚动高度，使focusView在可见区域
                    final int scrollHeight = (location[1] + focusView.getHeight()) - rect.bottom;

                    //focusView被遮挡时才滚动
                    if (scrollHeight > 0) {
                        // scrollBy moves on from the current position and leaves 20px of margin.
                        // Example: view bottom at 1500 and visible bottom at 1200 give scrollBy(0, 320).
                        scrollView.scrollBy(0, scrollHeight + 20);
                    }
                } else {
                    //键盘隐藏
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }

}
