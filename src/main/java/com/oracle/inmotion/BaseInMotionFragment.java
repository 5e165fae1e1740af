/*
 * Base screen for fragments that share a custom action bar and an optional store sub-heading bar.
 * A subclass calls setupActionBar with its root view to bind the bar's views and let the activity
 * attach listeners, then calls setActionBarType to choose which buttons show. setupSubTitleTextBar
 * or setupSubHeading binds the sub-heading, which is filled with a store name taken from the
 * static state in Stores. Both holders stay null until set up, so every method that touches them
 * returns early while its holder is null. The activity passed to onAttach is kept for
 * getInMotionActivity, and backPressed reloads through the subclass's loadTableData.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oracle.inmotion.Api.Response.MinifiedStore;

import java.math.BigInteger;

public abstract class BaseInMotionFragment extends Fragment
{
    protected int fragmentID;

	/**
	 * Null until setupActionBar runs; the setters below check it so they can be called before the
	 * action bar exists.
	 */
	ActionBarViewHolder	holder	= null;
    private SubTitleBarHolder subTitleBarHolder = null;
    protected boolean isCachedDataAvailable = false;

	/**
	 * Looks up each action bar child by id once, so later visibility changes don't repeat the
	 * search. The constructor parameter is the action bar's ViewGroup, despite its name. A missing
	 * id leaves that field null. The badge centre and badge text are cast, so those ids must be a
	 * RelativeLayout and a TextView.
	 */
	public static class ActionBarViewHolder
	{
        public final View navigationButton;
        public final View locationButton;
        public final View cancelButton;
        public final View notesButton;
        public final View addNoteButton;
        public final View alertsButton;
        public final View closeButton;
        public final View backButton;
        public final View logo;
        public final View title;
        public final View alertBadgeLeft;
        public final RelativeLayout alertBadgeCenter;
        public final View alertBadgeRight;
        public final TextView alertBadgeText;

        public ActionBarViewHolder(ViewGroup findViewById)
		{
            navigationButton = findViewById.findViewById(R.id.actionbar_navigation_menu);
            locationButton = findViewById.findViewById(R.id.actionbar_location_menu);

            cancelButton = findViewById.findViewById(R.id.actionbar_cancel_button);

            notesButton = findViewById.findViewById(R.id.actionbar_Notes_button);
            addNoteButton = findViewById.findViewById(R.id.actionbar_add_note);
            alertsButton = findViewById.findViewById(R.id.actionbar_alerts);

            closeButton = findViewById.findViewById(R.id.actionbar_close_button);

            backButton = findViewById.findViewById(R.id.actionbar_back_button);

            logo = findViewById.findViewById(R.id.actionbar_micros_logo);

            title = findViewById.findViewById(R.id.actionbar_title);

            alertBadgeLeft = findViewById.findViewById(R.id.alert_badge_left);
            alertBadgeCenter = (RelativeLayout)findViewById.findViewById(R.id.alert_badge_center);
            alertBadgeRight = findViewById.findViewById(R.id.alert_badge_right);
            alertBadgeText = (TextView)findViewById.findViewById(R.id.alert_badge_text);
        }
    }

    /**
     * Shows the badge only when Stores reports more than zero alerts and Stores.showAlertBadge is
     * set. The four badge pieces then copy the alerts button's visibility, so a type that hides
     * the alerts button also hides the badge. Example: with 3 alerts and the alerts button GONE,
     * the text becomes "3" but every piece stays GONE. Otherwise all pieces are GONE.
     */
    public void setAlertBadge()
    {
        if(holder == null){
            return;
        }

        if(Stores.getNumberOfAlerts() > 0 && Stores.showAlertBadge){
            holder.alertBadgeLeft.setVisibility(holder.alertsButton.getVisibility());
            holder.alertBadgeCenter.setVisibility(holder.alertsButton.getVisibility());
            holder.alertBadgeRight.setVisibility(holder.alertsButton.getVisibility());
            holder.alertBadgeText.setVisibility(holder.alertsButton.getVisibility());

            holder.alertBadgeText.setText(Integer.valueOf(Stores.getNumberOfAlerts()).toString());

            // Passing 0 for both specs measures unspecified, so getMeasuredWidth below is the
            // text's natural width, which sizes the centre piece to fit the number.
            holder.alertBadgeText.measure(0, 0);       //must call measure

            RelativeLayout.LayoutParams params;

            // Existing params are reused so their RelativeLayout rules stay in place; new params
            // are made only when none are set. Either way the width is overwritten with the
            // measured width just after.
            if(holder.alertBadgeCenter.getLayoutParams() != null){
                params = (RelativeLayout.LayoutParams) holder.alertBadgeCenter.getLayoutParams();
            }else{
                params = new RelativeLayout.LayoutParams(holder.alertBadgeText.getMeasuredWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            params.width = holder.alertBadgeText.getMeasuredWidth();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            holder.alertBadgeCenter.setLayoutParams(params);
        }else{
            holder.alertBadgeLeft.setVisibility(View.GONE);
            holder.alertBadgeCenter.setVisibility(View.GONE);
            holder.alertBadgeRight.setVisibility(View.GONE);
            holder.alertBadgeText.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the whole sub-heading layout as well as its text view, so setSubTitleText can hide or
     * show the entire bar.
     */
    public static class SubTitleBarHolder {
        ViewGroup subTitleLayout;
        public TextView subTitleTextView = null;

        public SubTitleBarHolder(ViewGroup findViewById) {
            subTitleLayout = findViewById;
            subTitleTextView = (TextView) subTitleLayout.findViewById(R.id.store_subheading_title);
        }
    }

    /**
     * Chooses a button layout in setActionBarType. EMAIL shares BACK's layout and then adds a
     * share button. NO_LOGO_TITLE has no case there, so it falls to default and leaves every
     * visibility as it was.
     */
    public enum ActionBarType
	{
        LOGO,
        TITLE,
        BACK,
        CLOSE,
        NOTES,
        EMAIL,
        CANCEL,
        NOTE_DETAILS,
        NO_ALERTS_TITLE,
        NO_LOGO_TITLE,
        NO_ALERTS_LOGO,
        ABOUT
	}

    /**
     * No-op until setupSubTitleTextBar has run. The text is set first, and then a null or empty
     * string hides the whole bar rather than leaving an empty strip.
     */
    void setSubTitleText(String subTitleText){

        if(subTitleBarHolder == null ){
            return;
        }

        if(subTitleBarHolder.subTitleTextView != null)
        {
            subTitleBarHolder.subTitleTextView.setText(subTitleText);
        }
        if(subTitleText == null || subTitleText.length() == 0)
        {
            subTitleBarHolder.subTitleLayout.setVisibility(View.GONE);
        }
        else
        {
            subTitleBarHolder.subTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses Stores.currentStore's name, and a null current store passes null, which hides the bar.
     */
    protected void setSubTitleToCurrentStore(){

        if(subTitleBarHolder == null ){
            return;
        }

        String subTitleText = Stores.currentStore != null ? Stores.currentStore.getName() : null;
        setSubTitleText(subTitleText);
    }

    /**
     * Binds the sub-heading first so the setSubTitleText calls below have a holder. A non-null,
     * non-zero revenue centre id wins, then a non-null location id, and otherwise the current
     * store. Example: revenueCenterId 0 and locationId 12 look up the store for location 12. Zero
     * is treated like null for the revenue centre because callers default it to zero.
     */
    void setupSubHeading(BigInteger revenueCenterId, BigInteger locationId, View view)
    {
        setupSubTitleTextBar(view);

        MinifiedStore appliedStore = null;

        if (revenueCenterId != null && !BigInteger.ZERO.equals(revenueCenterId)) {
            appliedStore = Stores.storeByRevenueCenterId(revenueCenterId);
            setSubTitleText(appliedStore.getName());
        }else if(locationId != null){
            appliedStore = Stores.storeByLocationId(locationId);
            setSubTitleText(appliedStore.getName());
        }

        if(appliedStore != null){
            setSubTitleText(appliedStore.getName());
        }else{
            setSubTitleToCurrentStore();
        }
    }

    /**
     * Prefers the activity kept in onAttach and falls back to getActivity(). Returns null when the
     * host is not a MainActivity.
     */
    public MainActivity getInMotionActivity()
	{
        Activity activity = mActivity == null ? getActivity() : mActivity;
		return (activity instanceof MainActivity ? (MainActivity) activity : null);
	}

    protected void setTitle(String titleText)
    {
        if(holder == null){
            return;
        }
        // Sets the text only when the title view is a TextView; any other view type is left
        // unchanged.
        if(holder.title instanceof TextView)
            ((TextView) holder.title).setText(titleText);
    }

    void setBackButtonText(String titleText) {
        if (holder == null) {
            return;
        }
        // As with the title, the text is applied only if the back view is a Button.
        if (holder.backButton instanceof Button) {
            ((Button) holder.backButton).setText(titleText);
        }
    }

    abstract public void loadTableData();
	
	/**
	 * The root must contain the fragment_action_bar group, and the fragment must be hosted by a
	 * MainActivity, because the result of getInMotionActivity is used without a null check. The
	 * badge is refreshed last so it matches the new views.
	 */
	protected void setupActionBar(View root) {
        holder = new ActionBarViewHolder((ViewGroup) root.findViewById(R.id.fragment_action_bar));
		getInMotionActivity().updateFragmentActionBarViewListeners(holder);

        setAlertBadge();
    }

    protected void setupSubTitleTextBar(View root) {
        subTitleBarHolder = new SubTitleBarHolder((ViewGroup) root.findViewById(R.id.fragment_store_subheading));
    }

	/**
	 * Each case sets all ten views explicitly, so switching from one type to another leaves no
	 * visibility from the previous type behind. It does nothing before setupActionBar has run.
	 */
	protected void setActionBarType(ActionBarType type)
	{
        if(holder == null){
            return;
        }

		switch(type)
		{
            case TITLE:
                holder.navigationButton.setVisibility(View.VISIBLE);
                holder.locationButton.setVisibility(View.VISIBLE);
                holder.alertsButton.setVisibility(View.VISIBLE);

                holder.logo.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);

                holder.closeButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.GONE);
                break;
            case LOGO:
                holder.navigationButton.setVisibility(View.VISIBLE);
                holder.locationButton.setVisibility(View.VISIBLE);
                holder.alertsButton.setVisibility(View.VISIBLE);

                holder.logo.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.GONE);

                holder.closeButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.GONE);
                break;
			case BACK:
			case EMAIL:
                holder.navigationButton.setVisibility(View.GONE);
                holder.locationButton.setVisibility(View.GONE);
                holder.alertsButton.setVisibility(View.GONE);

                holder.logo.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);

                holder.closeButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.VISIBLE);
                holder.addNoteButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.GONE);
				break;
			case CLOSE:
                holder.navigationButton.setVisibility(View.GONE);
                holder.locationButton.setVisibility(View.GONE);
                holder.alertsButton.setVisibility(View.GONE);

                holder.logo.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);

                holder.closeButton.setVisibility(View.VISIBLE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.GONE);
				break;
			case NOTES:
                holder.navigationButton.setVisibility(View.GONE);
                holder.locationButton.setVisibility(View.GONE);
                holder.alertsButton.setVisibility(View.GONE);

                holder.logo.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);

                holder.closeButton.setVisibility(View.VISIBLE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.GONE);
				break;
            case CANCEL:
                holder.navigationButton.setVisibility(View.GONE);
                holder.locationButton.setVisibility(View.GONE);
                holder.alertsButton.setVisibility(View.GONE);

                holder.logo.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);

                holder.closeButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.notesButton.setVisibility(View.GONE);
                break;
            case NOTE_DETAILS:
                holder.navigationButton.setVisibility(View.GONE);
                holder.locationButton.setVisibility(View.GONE);
                holder.alertsButton.setVisibility(View.GONE);

                holder.logo.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);

                holder.closeButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.VISIBLE);
                break;
            case NO_ALERTS_LOGO:
                holder.navigationButton.setVisibility(View.VISIBLE);
                holder.locationButton.setVisibility(View.VISIBLE);
                holder.alertsButton.setVisibility(View.GONE);

                holder.logo.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.GONE);

                holder.closeButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.GONE);
                break;
            case NO_ALERTS_TITLE:
                holder.navigationButton.setVisibility(View.VISIBLE);
                holder.locationButton.setVisibility(View.VISIBLE);
                holder.alertsButton.setVisibility(View.GONE);

                holder.logo.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);

                holder.closeButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.GONE);
                break;
            case ABOUT:
                holder.navigationButton.setVisibility(View.VISIBLE);
                holder.locationButton.setVisibility(View.GONE);
                holder.alertsButton.setVisibility(View.GONE);

                holder.logo.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);

                holder.closeButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.addNoteButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.notesButton.setVisibility(View.GONE);
                break;
            default:
                break;
		}

		//Override default button behaviour if EMAIL type selected
		if(type==ActionBarType.EMAIL){
            ((ImageButton)holder.locationButton).setImageResource(R.drawable.icon_share);
            // The BACK/EMAIL case above hid the location button, so it is shown again here, now
            // with the share icon.
            holder.locationButton.setVisibility(View.VISIBLE);
		}

        // Must come after the switch because the badge copies the alerts button's new visibility.
        setAlertBadge();
	}

    /**
     * Resets the sub-heading to the current store's name, replacing any store chosen in
     * setupSubHeading. It only acts when the sub-heading bar was set up.
     */
    public void refresh() {
        if(subTitleBarHolder != null){ //reloading , take original values
            setSubTitleToCurrentStore();
        }
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * By default going back just reloads the subclass's data.
     */
    public void backPressed() {
        loadTableData();
    }
}
