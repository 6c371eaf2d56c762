/*
 * The whole row is the click target. setOnLinkClickListener installs a click listener on the
 * LinearLayout itself, so a tap on a child reaches it unless that child is clickable and handles
 * the tap.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of the about page (its label and link are children in the layout); a tap calls the
 * link listener.
 */
public class DXYAboutItemView extends LinearLayout {

    public interface OnLinkClickListener {
        void onLinkClick();
    }

    public DXYAboutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * View holds one click listener, so calling this again replaces the earlier one.
     */
    public void setOnLinkClickListener(final OnLinkClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLinkClick();
            }
        });
    }
}
