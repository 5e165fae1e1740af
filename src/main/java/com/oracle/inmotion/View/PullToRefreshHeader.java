/*
 * Tracks one gesture at a time. ACTION_DOWN records a start Y only when the list is at its first
 * row and no refresh is running. MOVE compares the drag with pullDistance to choose the pull or
 * release text, and UP starts the refresh if the last MOVE reached that distance. The refreshing
 * flag is set on UP and cleared only by onRefreshComplete, so it blocks new pulls until the owner
 * reports completion. The lastUpdated text the refresh returns is kept for every later pull hint.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import com.oracle.inmotion.R;

/**
 * The first row of a pull-to-refresh list: it follows a pull down from the top of the list, asks
 * for a refresh when the pull is released far enough, and then shows when the data that the
 * refresh replaced was last updated.
 */
class PullToRefreshHeader {

    interface Refresh {
        String onRefresh();
    }

    private final TextView view;
    /**
     * The threshold in pixels is 80 dp, for example 240 px on a screen of density 3.
     */
    private final float pullDistance;
    /**
     * -1 marks that no gesture is being tracked; any touch Y of 0 or more is a valid start.
     */
    private float startY = -1;
    /**
     * True when the last MOVE of the tracked gesture was at least pullDistance below the start. UP
     * and CANCEL reset it.
     */
    private boolean released;
    private boolean refreshing;
    private String lastUpdated;

    PullToRefreshHeader(Context context) {
        view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(12 * density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(R.string.ptr_pull);
        pullDistance = 80 * density;
    }

    TextView getView() {
        return view;
    }

    /**
     * Follows a touch on the list; atTop tells whether the list shows its first row.
     */
    void onTouchEvent(MotionEvent event, boolean atTop, Refresh refresh) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = atTop && !refreshing ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY >= 0) {
                    // Only the position at the latest MOVE counts, so dragging back above the
                    // threshold before lifting clears the flag. At density 2, a start at 50 and a
                    // move to 220 gives 170 ≥ 160, which shows the release text.
                    released = event.getY() - startY >= pullDistance;
                    if (released) {
                        view.setText(R.string.ptr_release);
                    } else {
                        showPull();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (startY >= 0 && released && refresh != null) {
                    // The flag is set before the listener runs, so a listener that calls
                    // onRefreshComplete inside onRefresh clears it. The check below then shows the
                    // pull text again with the newly returned lastUpdated, which that earlier call
                    // could not yet see.
                    refreshing = true;
                    view.setText(R.string.ptr_refreshing);
                    lastUpdated = refresh.onRefresh();
                    if (!refreshing) {
                        showPull();
                    }
                }
                // Every UP ends tracking, whether or not a refresh started.
                startY = -1;
                released = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                released = false;
                // A MOVE may have left the release text showing, so CANCEL restores the pull hint.
                showPull();
                break;
            default:
                break;
        }
    }

    /**
     * Ends a refresh; does nothing when none is running.
     */
    void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            showPull();
        }
    }

    /**
     * The pull hint, with the time the data was last updated when the last pull gave one.
     */
    private void showPull() {
        Context context = view.getContext();
        // Once a refresh has returned a value, the hint grows to two lines: the pull text, a
        // newline, then the formatted last-updated line.
        view.setText(lastUpdated == null ? context.getString(R.string.ptr_pull)
                : context.getString(R.string.ptr_pull) + "\n" + context.getString(R.string.ptr_last_updated, lastUpdated));
    }
}
