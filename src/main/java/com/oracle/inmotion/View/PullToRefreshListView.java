/*
 * Wires a PullToRefreshHeader into a plain ListView the same way as the expandable variant. The
 * header is added at construction and sees every touch before ListView handles it. Item click
 * listeners are wrapped so that positions count from the first data row.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list that refreshes its data when it is pulled down from the top. Its first row is the pull
 * header; item clicks report the position of the data row, without that header.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        /**
         * Starts the refresh and gives the text of when the data was last updated, or null.
         */
        String onRefresh();
    }

    private final PullToRefreshHeader header;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new PullToRefreshHeader(context);
        addHeaderView(header.getView(), null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        header.onRefreshComplete();
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // A null listener is passed through unwrapped, so clearing still works. A tap on the
        // header row itself is dropped.
        super.setOnItemClickListener(listener == null ? null : (AdapterView<?> parent, android.view.View view, int position, long id) -> {
            if (position >= getHeaderViewsCount()) {
                // getHeaderViewsCount is read at click time. With one header, the row at list
                // position 3 reaches the listener as position 2.
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        header.onTouchEvent(event, getFirstVisiblePosition() == 0,
                onRefreshListener == null ? null : onRefreshListener::onRefresh);
        return super.onTouchEvent(event);
    }
}
