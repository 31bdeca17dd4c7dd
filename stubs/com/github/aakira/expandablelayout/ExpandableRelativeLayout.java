// Stand-in for the aakira expandable layout library: no animation; toggle shows or hides the children at once.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Starts expanded. Collapsing makes the children GONE, expanding makes them VISIBLE.
 */
public class ExpandableRelativeLayout extends RelativeLayout {
    private boolean expanded = true;
    private ExpandableLayoutListener listener;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Reports onAnimationStart, onPreOpen or onPreClose, onOpened or onClosed, onAnimationEnd. */
    public void toggle() {
        boolean open = !expanded;
        if (listener != null) {
            listener.onAnimationStart();
            if (open) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
        }
        expanded = open;
        if (listener != null) {
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
            listener.onAnimationEnd();
        }
    }
}
