/*
 * Puts a PullToRefreshHeader in as the list's first row and passes it every touch before the
 * list's own handling gets it. Each touch carries whether the first row is visible and the current
 * refresh listener. onRefreshComplete goes straight on to the header.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An expandable list that refreshes its data when it is pulled down from the top; its first row
 * is the pull header.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

    public interface OnRefreshListener {
        /**
         * Starts the refresh and gives the text of when the data was last updated, or null.
         */
        String onRefresh();
    }

    private final PullToRefreshHeader header;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new PullToRefreshHeader(context);
        // The row is added in the constructor, before any adapter can be set, and with selectable
        // false so a tap on it is ignored.
        addHeaderView(header.getView(), null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        header.onRefreshComplete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is read again on every event, so setting or clearing it during a gesture
        // affects the next release. A null listener means a released pull starts no refresh.
        header.onTouchEvent(event, getFirstVisiblePosition() == 0,
                onRefreshListener == null ? null : onRefreshListener::onRefresh);
        return super.onTouchEvent(event);
    }
}
