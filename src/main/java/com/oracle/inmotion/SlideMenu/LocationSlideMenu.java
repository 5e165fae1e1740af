/*
 * Builds a slide-in menu that lists stores as expandable rows: each location is a group and its
 * revenue centres are children. It attaches itself beside the activity's content view and shifts
 * that view aside with margins and a translate animation. createMenu must run before show(). It
 * sizes the menu at 90% of the screen width, builds the open and close animations, picks the
 * current store type and parses the stores into separate restaurant and hotel group lists. show()
 * inflates the layout, wires the pull-to-refresh list and reports each picked id and type to the
 * callback; hide() slides the content back and removes the menu once the animation ends. A
 * pull-to-refresh reloads the stores through getStores(), reparses them and pushes the new list
 * into the adapter.
 */
package com.oracle.inmotion.SlideMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.MinifiedStore;
import com.oracle.inmotion.Api.Response.StoreModel;
import com.oracle.inmotion.Api.Response.StoreResponse;
import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshExpandableListView;
import com.oracle.inmotion.View.SegmentedControlButton;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationSlideMenu extends LinearLayout implements View.OnClickListener
{
	private static final String TAG = LocationSlideMenu.class.getSimpleName();

	/**
	 * Values for isAllStoresSelectable. With ALL_STORES_NOT_SELECTABLE a click on group 0 is
	 * swallowed, and the right-hand menu hides its store-type header.
	 */
	public static final int ALL_STORES_SELECTABLE = 0;

	public static final int ALL_STORES_NOT_SELECTABLE = 1;

	/**
	 * Guards show() and hide() so each runs once per state change; it is saved under MENU_MODE so
	 * a restored view can reopen the menu.
	 */
	private boolean isShowing = false;

	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both must use the same
	 * strings.
	 */
	private static final String SUPER_STATE = "superState";

	private static final String MENU_MODE = "menuWasShown";

	private static final String STATUS_BAR_HEIGHT = "statusBarHeight";

	/**
	 * -1 means not measured yet; getStatusbarHeight fills it once and show() uses it as the menu's
	 * top margin.
	 */
	private int statusHeight = -1;

	private MainActivity activity;

	/**
	 * These views are static, so every instance shares them; show() sets them and hide() and its
	 * delayed removal read them back.
	 */
	private static View menu; // slide menu

	private static ViewGroup parent;

	private static ViewGroup content; // content under menu

	/**
	 * Screen width times LOCATION_MENU_WEIGHT, e.g. 1080 px wide gives (int)(1080 * 0.9) = 972 px.
	 * It is used for the menu width, the content margins and the animation distances.
	 */
	private static int menuSize;

	private static final float LOCATION_MENU_WEIGHT = 0.9f;

	private SlideMenuInterface.onLocationSlideMenuItemClickListener callback;

	/**
	 * After parseStoreList this points at either restaurantsItemList or hotelItemList, not a copy.
	 * The adapter and both click listeners index into it by group position, so it must match what
	 * the adapter shows.
	 */
	private ArrayList<GroupItem> menuItemList;
	private ArrayList<GroupItem> hotelItemList;
	private ArrayList<GroupItem> restaurantsItemList;

	/** last clicked group position expanded in the location list */
	private int lastClickedPosition = 0;

	private int isAllStoresSelectable = ALL_STORES_SELECTABLE;

	private SlideMenuExpandableAdapter adapter;

	/**
	 * Set by the adapter's expand and collapse callbacks; show() reads it to decide whether to
	 * expand lastClickedPosition again.
	 */
	private boolean isExpanded = false;

	/**
	 * Set in onClick when the chosen type differs from the current store's type and cleared by any
	 * item click. If it is still set in hide(), the callback receives id 0 with the new type.
	 */
	private boolean isLocationTypeChangeDirty = false;

	private Typeface font;

	/**
	 * Played on the content view, not the menu: the content starts back at its old place and
	 * slides to its new margin.
	 */
	private TranslateAnimation openAnimation = null;

	/**
	 * Played on the content view after its margins are reset to 0, so it slides from the open
	 * offset back to rest.
	 */
	private TranslateAnimation closeContentAnimation = null;

	private SharedPreferences preferences = null;

	private PullToRefreshExpandableListView list;

	private SlideFrom slideFrom;

	/**
	 * Selects which parsed list is shown and is passed with every selection to the callback.
	 */
	private SlideMenu.Type mCurrentType;

	private SegmentedControlButton foodAndBevTypeButton;
	private SegmentedControlButton hotelsTypeButton;

	/**
	 * Side the menu is drawn on; LEFT pushes the content to the right, RIGHT pushes it to the
	 * left.
	 */
	public enum SlideFrom
	{
		LEFT, RIGHT
	}

	/**
	 * This constructor and the next one do not call createMenu, so show() cannot be used until
	 * createMenu has run.
	 */
	public LocationSlideMenu(Context context) {
		super(context);
	}

	public LocationSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocationSlideMenu(MainActivity activity, List<MinifiedStore> locationsOfRestaurants,
			SlideMenuInterface.onLocationSlideMenuItemClickListener callback, int isAllLocationsSelectable,
			int animationDuration, SlideFrom slideFrom) {
		super(activity);
		this.createMenu(activity, locationsOfRestaurants, callback, isAllLocationsSelectable, animationDuration,
				slideFrom);
	}

	/**
	 * get list view object
	 * 
	 * @return list view
	 */
	public ExpandableListView getListView() {
		return list;
	}

	/**
	 * Initialize view and set values passed in params
	 */
	public void createMenu(MainActivity activity, List<MinifiedStore> stores,
			SlideMenuInterface.onLocationSlideMenuItemClickListener callback, int isAllLocationsSelectable,
			int animationDuration, SlideFrom slideFrom) {

		// Store the collaborators first, because the display metrics and preferences below are
		// read through the activity.
		this.activity = activity;
		this.callback = callback;
		this.slideFrom = slideFrom;
		isShowing = false;
		preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Truncation to int drops any fraction of a pixel.
		menuSize = (int) (dm.widthPixels * LOCATION_MENU_WEIGHT);
		// The start offsets are the opposite of the content margins set in show(), so the content
		// appears unmoved on frame 0 and then slides into place. For LEFT the content opens from
		// -menuSize to 0 and closes from +menuSize to 0.
		if (slideFrom == SlideFrom.LEFT) {
			this.openAnimation = new TranslateAnimation(-menuSize, 0, 0, 0);
			this.closeContentAnimation = new TranslateAnimation(menuSize, 0, 0, 0);
		} else {
			// The right-side branch measures the display width only for the debug log, and then
			// mirrors the left-side signs for both animations.
			Point size = new Point();
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getSize(size);
			int width = size.x;
			Log.d(TAG, "width = " + width + ", menuSize = " + menuSize);
			this.openAnimation = new TranslateAnimation(menuSize, 0, 0, 0);
			this.closeContentAnimation = new TranslateAnimation(-menuSize, 0, 0, 0);
		}
		this.openAnimation.setDuration(animationDuration);
		this.closeContentAnimation.setDuration(animationDuration);
		// Fill-after keeps the last frame applied once each animation ends, so the content does
		// not snap back.
		this.openAnimation.setFillEnabled(true);
		this.openAnimation.setFillAfter(true);
		this.closeContentAnimation.setFillAfter(true);

		// The type is taken from the current store, and Food & Beverage is the default when no
		// current store is set
		if (Stores.currentStore() != null && Stores.currentStore().getType() != null) {
			mCurrentType = SlideMenu.Type.fromString(String.valueOf(Stores.currentStore().getType().valueOf()));
		}
		if (mCurrentType == null) {
			mCurrentType = SlideMenu.Type.FOOD_BEV;
		}

		// mCurrentType must be set before parsing, because parseStoreList picks which list becomes
		// menuItemList from it.
		parseStoreList(stores);
	}

	/**
	 * Starts a store request and returns the last-updated string only when the request call itself
	 * returns a StoreResponse; otherwise it returns null. The pull-to-refresh listener uses this
	 * as its return value. The asynchronous handler does the actual list refresh.
	 */
	String getStores() {
		String mLastUpdatedAt = null;
		MicrosAPIRequest requestApi = new MicrosAPIRequest();

		Object object = requestApi.getStores(this.activity.getApplicationContext(), "",
				new MicrosAPIRequest.ApiResponseHandler<StoreResponse>(new StoreResponse(), this.activity) {

					@Override
					public void onSuccess(Object object) {
						if (object instanceof StoreResponse) {
							Stores.initializeStores(LocationSlideMenu.this.activity.getApplicationContext(),
									LocationSlideMenu.this.activity);
							// parseStoreList builds new list objects, so the adapter must be given
							// the new menuItemList; without that it keeps showing the old list.
							Stores.getAllStores().clear();
							StoreResponse storeResponse = (StoreResponse) object;
							Stores.setAllStores(storeResponse.getStoreList());
							parseStoreList(Stores.getAllStores());
							adapter.setMenuItems(menuItemList);
							adapter.notifyDataSetChanged();
							list.onRefreshComplete();
							// The default of true shows the dialog when the preference has never
							// been written.
							if (preferences.getBoolean("StoreLimitOverFlowed", true)) {
								Utils.AlertDialogWithStoreNeverShowMeCheckBox(LocationSlideMenu.this.activity);
							}
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						// On failure only the refresh indicator is stopped; the menu keeps its old
						// items.
						list.onRefreshComplete();
					}
				});
		if (object instanceof StoreResponse) {
			StoreResponse storeResponse = (StoreResponse) object;
			mLastUpdatedAt = storeResponse.getLastupdated();
		}

		return mLastUpdatedAt;
	}

	/**
	 * Records the group position to expand again on the next show(); passing the current value
	 * changes nothing.
	 */
	public void updateClickedPosition(int mClickedPosition) {
		if (mClickedPosition == lastClickedPosition) {
			return;
		}
		this.lastClickedPosition = mClickedPosition;
	}

	/**
	 * menuItemList is the same object as restaurantsItemList or hotelItemList, so this also
	 * empties the list for the active type.
	 */
	public void clearMenuItems() {
		menuItemList.clear();
	}

	/**
	 * Records whether the group 0 row may be picked, then shows the menu with animation.
	 */
	public void show(int isAllLocationSelectable) {
		this.isAllStoresSelectable = isAllLocationSelectable;
		this.show(true);
	}

	/**
	 * Attaches the menu beside the content view. It takes the status bar height, shifts the
	 * content with margins, inflates and adds the menu, wires the list and then animates. A second
	 * call while showing does nothing.
	 */
	private void show(boolean animate) {
		if (this.isShowing) {
			return;
		}

		// try to get status bar height
		try {
			// Both the try and the catch measure the status bar height. Any exception here,
			// including toString on a null action bar, simply moves the call into the catch.
			Method getActionBar = this.activity.getClass().getMethod("getSupportActionBar");
			Object actionBar = getActionBar.invoke(this.activity);
			actionBar.toString();
			this.getStatusbarHeight();
		} catch (Exception e) {
			this.getStatusbarHeight();
		}

		try {
			// Uses the parent of the content frame when that parent is a LinearLayout; otherwise
			// the cast fails and the content frame itself is moved.
			content = (LinearLayout) (this.activity.findViewById(android.R.id.content)).getParent();
		} catch (ClassCastException e) {
			content = (FrameLayout) this.activity.findViewById(android.R.id.content);
		}
		// The cast assumes content sits inside a FrameLayout.
		FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) content.getLayoutParams();

		int mContentViewMarginLeft = 0;
		int mContentViewMarginRight = 0;

		// The negative opposite margin keeps the content at full width while it is pushed
		// off-screen by menuSize.
		if (this.slideFrom == SlideFrom.LEFT) {
			mContentViewMarginLeft = menuSize;
			mContentViewMarginRight = -menuSize;

		} else {

			mContentViewMarginLeft = -menuSize;
			mContentViewMarginRight = menuSize;
		}

		contentParams.setMargins(mContentViewMarginLeft, contentParams.topMargin, mContentViewMarginRight,
				contentParams.bottomMargin);
		content.setLayoutParams(contentParams);

		parent = (ViewGroup) content.getParent();

		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (this.slideFrom == SlideFrom.LEFT) {
			// The left layout is inflated with no root. The right one is inflated against the
			// parent without attaching, so its XML layout params are resolved.
			menu = inflater.inflate(R.layout.slidemenu_left, null);
		} else {

			menu = inflater.inflate(R.layout.slidemenu_right, (ViewGroup) content.getParent(), false);
			// Only the right-hand layout has the Food & Beverage / Hotels segmented header. Its
			// buttons reflect the current store's type and route clicks to onClick.
			View headerView = menu.findViewById(R.id.store_type_headding);
			foodAndBevTypeButton = (SegmentedControlButton) headerView.findViewById(R.id.segmented_button_fab);
			hotelsTypeButton = (SegmentedControlButton) headerView.findViewById(R.id.segmented_button_hotels);
			foodAndBevTypeButton.setOnClickListener(this);
			hotelsTypeButton.setOnClickListener(this);
			if (Stores.currentStore() != null && Stores.currentStore().getType() != null) {
				foodAndBevTypeButton.setChecked(Stores.currentStore().getType().equals(StoreModel.Type.FOOD_BEV));
				hotelsTypeButton.setChecked(Stores.currentStore().getType().equals(StoreModel.Type.HOTEL));
			}
			// The header is hidden when no hotels are available or when the "all stores" row may
			// not be picked.
			if (!Stores.isHotelsAvailable() || isAllStoresSelectable == ALL_STORES_NOT_SELECTABLE) {
				headerView.setVisibility(View.GONE);
			}
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
		// The top margin keeps the menu below the status bar, and the bottom margin matches the
		// content.
		params.setMargins(0, this.statusHeight, 0, contentParams.bottomMargin);

		if (this.slideFrom == SlideFrom.RIGHT) {
			params.gravity = Gravity.RIGHT;
		}
		// The inner container gets the exact menuSize width, so the menu lines up with the content
		// shift. Its params must be LinearLayout params.
		View layout = menu.findViewById(R.id.slideMenuRightParent);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.width = menuSize;
		layout.setLayoutParams(layoutParams);
		menu.setLayoutParams(params);
		// The menu is added first and the content is then brought to the front, so the content
		// draws over the menu and reveals it by sliding aside.
		parent.addView(menu);
		content.bringToFront();

		PullToRefreshExpandableListView.OnRefreshListener refreshListener = new PullToRefreshExpandableListView.OnRefreshListener() {

			@Override
			public String onRefresh() {
				// Do work to refresh the list here.
				return getStores();
			}
		};

		list = (PullToRefreshExpandableListView) menu.findViewById(R.id.menu_listview);
		list.setOnRefreshListener(refreshListener);
		// The adapter holds the menuItemList reference current at this point; later swaps must go
		// through setMenuItems.
		adapter = new SlideMenuExpandableAdapter(this.activity, menuItemList, this.font);
		list.setAdapter(adapter);
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
					final int childPosition, final long id) {
				Crittercism.leaveBreadcrumb("Location changed");
				// A child click reports the revenue-centre item's id and clears any pending type
				// change, so hide() will not send a second selection.
				if (callback != null) {
					isLocationTypeChangeDirty = false;
					callback.onSlideMenuItemClick(
							((ChildItem) menuItemList.get(groupPosition).getRevenueCenterList().get(childPosition))
									.getId(),
							mCurrentType.storeType());
				}
				return true;
			}
		});

		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Crittercism.leaveBreadcrumb("Location changed");
				if (callback != null) {
					// Location selection for others
					if (isAllStoresSelectable == ALL_STORES_NOT_SELECTABLE && groupPosition == 0) {
						return true;
					}
					isLocationTypeChangeDirty = false;
					callback.onSlideMenuItemClick(menuItemList.get(groupPosition).getId(),
							mCurrentType.storeType());
				}
				// Returning true in every case stops the list's default expand and collapse on
				// group clicks; groups open only through the expand button (expandLocation) or the
				// calls below.
				return true;
			}
		});

		// With a single group there is no expand button (getGroupView hides it), so that group is
		// opened at once.
		if (menuItemList.size() == 1) {
			list.expandGroup(0);
		}

		// if a location was clicked before, expand it again,
		// otherwise do nothing ie. no expand
		if (this.lastClickedPosition != 0) {
			// check if expand location is called or not and then call
			// accordingly, then this feature will work with orientation
			// changes
			if (this.isExpanded) {
				this.adapter.expandLocation(this.lastClickedPosition);
			}
		}

		// animate is false when the menu is reopened during state restore, so the content jumps
		// straight to its open margins.
		if (animate) {
			content.startAnimation(this.openAnimation);
		}

		this.isShowing = true;
	}

	/**
	 * Slides the content back and resets its margins at once. The menu stays attached until the
	 * close animation's duration has passed, so it remains visible behind the moving content. If a
	 * type change is still pending, the callback receives id 0 with the chosen type.
	 */
	public void hide() {
		if (!this.isShowing) {
			return;
		}
		content.startAnimation(this.closeContentAnimation);
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				parent.removeView(menu);
			}
		}, this.closeContentAnimation.getDuration());

		FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) content.getLayoutParams();
		if (contentParams != null) {
			contentParams.setMargins(0, contentParams.topMargin, 0, contentParams.bottomMargin);
			content.setLayoutParams(contentParams);
		}

		this.isShowing = false;

		if (this.isLocationTypeChangeDirty) {
			isLocationTypeChangeDirty = false;
			callback.onSlideMenuItemClick(0, mCurrentType.storeType());
		}
	}

	public boolean isShowing() {
		return this.isShowing;
	}

	/** calculate status bar height */
	private void getStatusbarHeight() {
		// The decor view's visible frame starts below the status bar, so its top is the bar's
		// height. The value is measured only once and kept across restores.
		if (this.statusHeight == -1) {
			Rect rectangle = new Rect();
			Window window = this.activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			this.statusHeight = rectangle.top;
		}
	}

	/**
	 * Parsing all the locations of the restaurants and inserting them in
	 * locations list
	 * 
	 * @param locationsOfRestaurants
	 *            stores to show in the menu
	 */
	@SuppressWarnings("deprecation")
	private void parseStoreList(List<MinifiedStore> locationsOfRestaurants) {

		// Three new lists are built on every call. Items with a revenue centre id become children
		// and the others become groups. The single index is handed to every builder.
		this.menuItemList = new ArrayList<GroupItem>();
		this.hotelItemList = new ArrayList<GroupItem>();
		this.restaurantsItemList = new ArrayList<GroupItem>();
		final List<ChildItem> childItems = new ArrayList<ChildItem>();
		final LocationMenuItem.Index index = new LocationMenuItem.Index();
		for (final MinifiedStore store : locationsOfRestaurants) {
			boolean assigned = false;
			// If group type store
			if (store.getRevenueCentreId() != null) {
				// The alert icon is RED when the store has an alert, YELLOW when it has only an
				// indicator, and NONE otherwise. A sales direction of 1 maps to UP, -1 to DOWN,
				// and any other value to NONE.
				ChildItem.Builder builder = new ChildItem.Builder();
				builder.setRevenueCenter(store.getRevenueCentreId()).setLocationId(store.getLocationId())
						.setName(store.getName()).setCurrent(store.getSalesToday()).setHotel(store.isHotel())
						.setAlertIcon(store.isHasAlert() ? AlertIcon.RED
								: store.isHasIndicator() ? AlertIcon.YELLOW : AlertIcon.NONE)
						.setDirectionIcon(store.getSalesDirection() == 1 ? DirectionIcon.UP
								: store.getSalesDirection() == -1 ? DirectionIcon.DOWN : DirectionIcon.NONE);
				ChildItem childItem = builder.build(index);
				BigInteger storeLocationId = store.getLocationId();
				// A child goes to the first group with an equal locationId. If that group has not
				// been parsed yet, the child is parked in childItems.
				for (GroupItem group : menuItemList) {
					if (group.getLocationId().equals(storeLocationId)) {
						group.getRevenueCenterList().add(childItem);
						assigned = true;
						break;
					}
				}
				if (!assigned) {
					childItems.add(childItem);
				}
				assigned = false;
			} else {
				// Group Item
				GroupItem.Builder itemBuilder = new GroupItem.Builder();
				itemBuilder.setLocationId(store.getLocationId()).setName(store.getName()).setCurrent(store.getSalesToday())
						.setHotel(store.isHotel())
						.setAlertIcon(store.isHasAlert() ? AlertIcon.RED
								: store.isHasIndicator() ? AlertIcon.YELLOW : AlertIcon.NONE)
						.setDirectionIcon(store.getSalesDirection() == 1 ? DirectionIcon.UP
								: store.getSalesDirection() == -1 ? DirectionIcon.DOWN : DirectionIcon.NONE);
				GroupItem groupItem = itemBuilder.build(index);
				menuItemList.add(groupItem);
			}

			// Checking for child assignment, if added later
			Iterator<ChildItem> childIterator = childItems.iterator();
			while (childIterator.hasNext()) {
				ChildItem child = childIterator.next();
				boolean isAdded = false;
				for (GroupItem group : menuItemList) {
					if (child.getLocationId().equals(group.getLocationId())) {
						isAdded = true;
						group.getRevenueCenterList().add(child);
						break;
					}
				}
				if (isAdded) {
					childIterator.remove();
				}
			}
		}

		// Groups are split by their hotel flag; children stay with their group.
		for (GroupItem item : menuItemList) {
			if (item.isHotel()) {
				hotelItemList.add(item);
			} else {
				restaurantsItemList.add(item);
			}
		}

		// FOOD_BEV shows the restaurant groups; any other type shows the hotel groups.
		menuItemList = (mCurrentType == SlideMenu.Type.FOOD_BEV) ? restaurantsItemList : hotelItemList;
	}

	/**
	 * A name with "@" has all "@" removed, and the rest is parsed as a string resource id. A
	 * remainder that is not numeric throws NumberFormatException.
	 */
	private String resourceIdToString(String name) {
		String returnValue = "";
		if (!name.contains("@")) {
			returnValue = name;
		} else {
			String intValueString = name.replace("@", "");
			returnValue = activity.getResources().getString(Integer.valueOf(intValueString));
		}
		return returnValue;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		try {
			if (state instanceof Bundle) {
				Bundle bundle = (Bundle) state;
				this.statusHeight = bundle.getInt(STATUS_BAR_HEIGHT);
				if (bundle.getBoolean(MENU_MODE)) {
					this.show(false);
				}
				state = bundle.getParcelable(SUPER_STATE);
				super.onRestoreInstanceState(state);
			} else {
				super.onRestoreInstanceState(state);
			}
		} catch (NullPointerException e) {

		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The superclass state is wrapped in the bundle, and onRestoreInstanceState unwraps it
		// under SUPER_STATE.
		Bundle bundle = new Bundle();
		bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
		bundle.putBoolean(MENU_MODE, this.isShowing());
		bundle.putInt(STATUS_BAR_HEIGHT, this.statusHeight);
		return bundle;
	}

	/**
	 * Runs on pre-draw, when the view has its laid-out width. It searches down from length-1 for
	 * the longest prefix that fits, then keeps two characters fewer plus the ellipsis. Example:
	 * length 10, first fitting prefix is 7 characters, end becomes 6, text becomes substring(0, 5)
	 * plus the ellipsis. If no prefix longer than one character fits, the text is left unchanged.
	 */
	private void truncateIfNeeded(final TextView targetView) {
		String value = targetView.getText().toString();
		TextPaint paint = targetView.getPaint();
		int widthAvailable = targetView.getWidth();
		int measuredWidth = (int) paint.measureText(value, 0, value.length());
		if (measuredWidth > widthAvailable) {
			int end;

			for (end = value.length() - 1; end > 0; --end) {
				final String substring = value.substring(0, end);
				if ((int) paint.measureText(substring, 0, substring.length()) <= widthAvailable) {
					--end;
					break;
				}
			}
			if (end > 1) {
				targetView.setText(value.substring(0, end - 1) + getContext().getString(R.string.ellipsis));
			}
		}
	}

	@Override
	public void onClick(View v) {
		Crittercism.leaveBreadcrumb("Location type changed");
		switch (v.getId()) {
		case R.id.segmented_button_fab:
			mCurrentType = SlideMenu.Type.FOOD_BEV;
			menuItemList = restaurantsItemList;
			break;
		case R.id.segmented_button_hotels:
			mCurrentType = SlideMenu.Type.HOTEL;
			menuItemList = hotelItemList;
			break;
		}
		// The change is marked dirty only when the chosen type differs from the current store's
		// type; with no current store any choice is a change.
		if (Stores.currentStore() == null || Stores.currentStore().getType() == null
				|| mCurrentType.valueOf() != Stores.currentStore().getType().valueOf()) {
			isLocationTypeChangeDirty = true;
		} else {
			isLocationTypeChangeDirty = false;
		}
		// menuItemList now points at another list, so the adapter must receive it before it is
		// told to redraw.
		adapter.setMenuItems(menuItemList);
		adapter.notifyDataSetChanged();
		list.invalidate();
	}

	/**
	 * Feeds menuItems to the expandable list. It keeps its own list reference plus the
	 * per-position expand buttons and the rotation angles still to animate.
	 */
	private class SlideMenuExpandableAdapter extends BaseExpandableListAdapter {
		private Context context = null;

		private LayoutInflater inflater = null;

		private List<GroupItem> menuItems;

		// expand buttons that are currently hosted by expandable list cells
		private SparseArray<ImageView> expandButtons = null;

		// last recorded group expand rotations
		private SparseArray<Float> expandRotations = null;

		/**
		 * Group position whose expand button is open, or -1 when none is.
		 */
		private int expandedButtonIndex = -1;

		private Typeface font;

		public SlideMenuExpandableAdapter(Context context, List<GroupItem> menuItems, final Typeface font) {
			super();
			this.context = context;
			this.menuItems = menuItems;
			this.font = font;
			this.inflater = LayoutInflater.from(this.context);
			this.expandButtons = new SparseArray<ImageView>();
			this.expandRotations = new SparseArray<Float>();
		}

		public void setMenuItems(List<GroupItem> menuItems) {
			this.menuItems = menuItems;
		}

		@Override
		public int getGroupCount() {
			return this.menuItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return this.menuItems.get(groupPosition).getRevenueCenterList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.menuItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return this.menuItems.get(groupPosition).getRevenueCenterList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			// Only the remembered group clears isExpanded; collapsing any other group leaves it
			// set.
			if (groupPosition == lastClickedPosition) {
				isExpanded = false;
			}
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			isExpanded = true;
		}

		/**
		 * Toggles a group through its expand button. Clicking a new group expands it, queues a
		 * 0-degree start rotation, scrolls and collapses the old group. Clicking the open group
		 * again only collapses it, and expandedButtonIndex becomes -1.
		 */
		public void expandLocation(int groupPosition) {

			lastClickedPosition = groupPosition;
			// If expand group is not already expanded then we have to expand
			// the location and then
			// show rotation animation
			if (groupPosition != this.expandedButtonIndex) {
				list.expandGroup(groupPosition);
				this.expandRotations.put(groupPosition, 0.f);
				// We have to scroll if expanded group child items are hidden
				// without scrolling
				this.scrollIfNeeded(groupPosition);
			}

			// If already some group expanded then collapse it
			if (this.expandedButtonIndex != -1) {
				list.collapseGroup(this.expandedButtonIndex);

				// If a rotation is currently attached to the expand button in
				// the cell we're reacting to, rotate it to the correct position
				final int first = list.getFirstVisiblePosition();
				final int last = list.getLastVisiblePosition();
				// A 180-degree start rotation is queued only while the collapsing row is within
				// the visible range; off-screen rows get their angle directly when they are bound
				// again.
				if (this.expandedButtonIndex >= first && this.expandedButtonIndex <= last) {
					this.expandRotations.put(this.expandedButtonIndex, 180.f);
				}
			}

			// if clicked on already clicked cell, indicate that no group is
			// currently expanded so that we don't do function the next time
			this.expandedButtonIndex = (groupPosition == this.expandedButtonIndex) ? -1 : groupPosition;
			list.invalidateViews();
		}

		/**
		 * Scrolls so the children of a newly opened group can be seen. Example: index 3 with 4
		 * children gives totalPositions 7; if the last visible position is 7 or less, the list
		 * scrolls to position 8.
		 */
		public void scrollIfNeeded(int index) {
			int tailPosition = list.getLastVisiblePosition();
			int groupSize = menuItemList.get(index).getRevenueCenterList().size();
			int totalPositions = index + groupSize;

			if(totalPositions >= tailPosition) {
				list.smoothScrollToPosition(totalPositions + 1);
				adapter.notifyDataSetChanged();
			}			
		}

		@SuppressLint("NewApi")
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
				ViewGroup viewGroup) {
			// The view holder is created once per recycled view. The expand button's tag starts at
			// -1 and always holds the group position of its last bind.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.slidemenu_right_group_cell, null);

				MenuItemHolder menuItemHolder = new MenuItemHolder();
				menuItemHolder.name = (TextView) convertView.findViewById(R.id.location_name);
				menuItemHolder.current = (TextView) convertView.findViewById(R.id.location_current);
				menuItemHolder.alertIcon = (ImageView) convertView.findViewById(R.id.alert_icon);
				menuItemHolder.salesDirectionIcon = (ImageView) convertView.findViewById(R.id.location_up_down);
				menuItemHolder.expandButton = (ImageView) convertView.findViewById(R.id.expand_button);

				menuItemHolder.expandButton.setTag(Integer.valueOf(-1));
				menuItemHolder.expandButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int index = (int) (Integer) view.getTag();
						expandLocation(index);
					}
				});
				convertView.setTag(menuItemHolder);
			}

			String name = menuItems.get(groupPosition).getName();
			String current = menuItems.get(groupPosition).getCurrent();
			final MenuItemHolder holder = (MenuItemHolder) convertView.getTag();

			holder.name.setText(name);
			// The listener removes itself and truncates once, after layout has given the name view
			// its width.
			holder.name.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					holder.name.getViewTreeObserver().removeOnPreDrawListener(this);
					truncateIfNeeded(holder.name);
					return true;
				}
			});
			holder.current.setText(current);

			holder.alertIcon.setImageDrawable(getAlertDrawable(menuItems.get(groupPosition).getAlertIcon()));
			holder.salesDirectionIcon
					.setImageDrawable(getSalesDirectionDrawable(menuItems.get(groupPosition).getDirectionIcon()));

			// if there is only one store for description, do not show the
			// indicator
			if (menuItems.size() > 1) {
				// if there are no children in this group, hide the button (but
				// keep its bounds so it aligns with other group top-levels)
				holder.expandButton.setVisibility((getChildrenCount(groupPosition) > 0) ? View.VISIBLE : View.INVISIBLE);
			} else {
				// if only one group, hide the button
				holder.expandButton.setVisibility(View.GONE);
			}

			// Clear any applicable current animations to assist with the
			// changes that may have occurred due to orientation/list changes
			holder.expandButton.clearAnimation();

			// Attach the correct animation, depending on what the last recorded
			// rotation is for the specified column
			final float startRotation;
			final float targetRotation;
			// A queued angle makes the button animate from that angle to the target angle.
			// Example: start 0, target 180, at interpolatedTime 0.5 the rotation is 90 degrees.
			if (this.expandRotations.get(groupPosition) != null) {
				// Animate to the expected state
				startRotation = this.expandRotations.get(groupPosition);
				targetRotation = isExpanded ? 180.f : 0.f;

				Animation rotationAnimation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						// Calculate intermediate rotation value based on
						// currently elapsed time percentage and range (180d)
						holder.expandButton
								.setRotation(interpolatedTime * (targetRotation - startRotation) + startRotation);
						super.applyTransformation(interpolatedTime, t);
					}
				};

				// Determine duration of this rotation by looking up the default
				// animation duration as a fraction of the number of degrees
				// that the animation will traverse (assume 180 degrees is the
				// standard cell toggle, larger = more of the total animation
				// duration)
				long duration = 250l;

				// Retrieve the integer duration from resources
				try {
					if (getResources() != null) {
						duration = getResources().getInteger(R.integer.animation_transition_duration_ms);
					}
				} catch (Resources.NotFoundException e) {
				}

				// The duration is scaled by the share of a 180-degree swing, and the float result
				// is narrowed back to long. A full swing keeps the whole duration and a swing of 0
				// degrees gives 0 ms.
				duration *= Math.abs(startRotation - targetRotation) / 180.f;
				rotationAnimation.setDuration(duration);
				rotationAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Store the new rotation state
						expandRotations.remove(groupPosition);
					}
				});
				// Attach the animation to the animated image in the list
				holder.expandButton.setAnimation(rotationAnimation);
			} else {
				// Immediately adjust the cell rotation
				holder.expandButton.setRotation(isExpanded ? 180.f : 0.f);
			}
			// Add a reference to the indicator so it can be rotated
			this.expandButtons.remove((Integer) holder.expandButton.getTag());
			holder.expandButton.setTag(Integer.valueOf(groupPosition));
			this.expandButtons.put(groupPosition, holder.expandButton);

			// With more than one group, group 0 drops its icons and gets the all-stores
			// background; the other rows reset to transparent because views are recycled.
			if (groupPosition == 0 && menuItems.size() > 1) {
				holder.alertIcon.setVisibility(ImageView.GONE);
				holder.salesDirectionIcon.setVisibility(ImageView.GONE);
				convertView.setBackgroundResource(R.color.menu_background_all_stores_cell);
			} else {
				holder.alertIcon.setVisibility(ImageView.VISIBLE);
				holder.salesDirectionIcon.setVisibility(ImageView.VISIBLE);
				convertView.setBackgroundResource(android.R.color.transparent);
			}

			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.current
					.getLayoutParams();

			// For hotels every row hides the alert icon but keeps its space, hides the direction
			// icon, and gives the amount a weight of 20 instead of 35. This also overrides the
			// group 0 background set just above.
			if (mCurrentType.equals(SlideMenu.Type.HOTEL) && groupPosition == 0) {
				holder.alertIcon.setVisibility(ImageView.INVISIBLE);
				holder.salesDirectionIcon.setVisibility(ImageView.GONE);
				params.weight = 20;
				convertView.setBackgroundResource(android.R.color.transparent);
			} else if (mCurrentType.equals(SlideMenu.Type.HOTEL)) {
				holder.alertIcon.setVisibility(ImageView.INVISIBLE);
				holder.salesDirectionIcon.setVisibility(ImageView.GONE);
				params.weight = 20;
				convertView.setBackgroundResource(android.R.color.transparent);
			} else {
				params.weight = 35;
			}
			holder.current.setLayoutParams(params);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Child rows have no expand button; the font is applied only when a row view is first
			// created.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.slidemenu_right_child_cell, null);

				MenuItemHolder menuItemHolder = new MenuItemHolder();
				menuItemHolder.name = (TextView) convertView.findViewById(R.id.location_name);
				menuItemHolder.current = (TextView) convertView.findViewById(R.id.location_current);
				menuItemHolder.alertIcon = (ImageView) convertView.findViewById(R.id.alert_icon);
				if (this.font != null) {
					menuItemHolder.name.setTypeface(this.font);
				}
				menuItemHolder.salesDirectionIcon = (ImageView) convertView.findViewById(R.id.location_up_down);
				convertView.setTag(menuItemHolder);
			}

			final MenuItemHolder holder = (MenuItemHolder) convertView.getTag();
			String name = ((ChildItem) (menuItems.get(groupPosition).getRevenueCenterList().get(childPosition)))
					.getName();
			String current = ((ChildItem) (menuItems.get(groupPosition).getRevenueCenterList().get(childPosition)))
					.getCurrent();

			holder.name.setText(name);
			holder.name.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					holder.name.getViewTreeObserver().removeOnPreDrawListener(this);
					truncateIfNeeded(holder.name);
					return true;
				}
			});
			holder.current.setText(current);
			// A NONE alert hides the icon but keeps its space; other alerts set the drawable and
			// make it visible again on recycled views.
			if (((ChildItem) (menuItems.get(groupPosition).getRevenueCenterList().get(childPosition))).getAlertIcon() == AlertIcon.NONE) {
				holder.alertIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.alertIcon
						.setImageDrawable(getAlertDrawable(((ChildItem) (menuItems.get(groupPosition).getRevenueCenterList()
								.get(childPosition))).getAlertIcon()));
				holder.alertIcon.setVisibility(View.VISIBLE);
			}
			holder.salesDirectionIcon.setImageDrawable(getSalesDirectionDrawable(((ChildItem) (menuItems
					.get(groupPosition).getRevenueCenterList().get(childPosition))).getDirectionIcon()));

			return convertView;
		}

		/**
		 * Visual holders for all relevant GUI elements in a given menu item
		 * 
		 */
		class MenuItemHolder {
			public TextView name;

			public TextView current;

			public ImageView alertIcon;

			public ImageView salesDirectionIcon;

			public ImageView expandButton;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Returns null for NONE, or when no Resources are available, which leaves the image empty.
		 */
		private Drawable getAlertDrawable(AlertIcon alertIcon) {
			if (getResources() == null) {
				alertIcon = AlertIcon.NONE;
				return null;
			}
			switch (alertIcon) {
			case RED:
				return getResources().getDrawable(R.drawable.icon_alert_red);
			case YELLOW:
				return getResources().getDrawable(R.drawable.icon_alert_yellow);
			default:
				return null;
			}
		}

		/**
		 * Returns null for NONE, or when no Resources are available.
		 */
		private Drawable getSalesDirectionDrawable(DirectionIcon directionIcon) {
			if (getResources() == null) {
				directionIcon = DirectionIcon.NONE;
				return null;
			}
			switch (directionIcon) {
			case UP:
				return getResources().getDrawable(R.drawable.graph_green_up);
			case DOWN:
				return getResources().getDrawable(R.drawable.graph_red_down);
			default:
				return null;
			}
		}
	}

	/**
	 * A location row whose revenueCenterList is filled by parseStoreList after the group is built.
	 */
	static class GroupItem extends LocationMenuItem {
		List<ChildItem> revenueCenterList = new ArrayList<ChildItem>();

		GroupItem(int id, BigInteger locationId, AlertIcon alertIcon, DirectionIcon directionIcon,
				String name, String current, boolean isHotel) {
			super(id, locationId, alertIcon, directionIcon, name, current, isHotel);
		}

		public List<ChildItem> getRevenueCenterList() {
			return revenueCenterList;
		}

		public static class Builder extends LocationMenuItem.Builder<GroupItem> {
			@Override
			public GroupItem build(Index index) {
				setupItem(index);
				GroupItem groupItem = new GroupItem(id, locationId, alertIcon, directionIcon, name, current,
						isHotel);
				return groupItem;
			}
		}
	}

	/**
	 * A revenue-centre row; its locationId ties it to the GroupItem it is placed under.
	 */
	static class ChildItem extends LocationMenuItem {
		BigInteger revenueCenter;

		ChildItem(int id, BigInteger locationId, AlertIcon alertIcon, DirectionIcon directionIcon,
				String name, String current, boolean isHotel, BigInteger revenueCenter) {
			super(id, locationId, alertIcon, directionIcon, name, current, isHotel);
			this.revenueCenter = revenueCenter;
		}

		public BigInteger getRevenueCenter() {
			return revenueCenter;
		}

		public static class Builder extends LocationMenuItem.Builder<ChildItem> {
			private BigInteger revenueCenter;
			
			public ChildItem.Builder setRevenueCenter(BigInteger revenueCenter) {
				this.revenueCenter = revenueCenter;
				return this;
			}

			@Override
			public ChildItem build(Index index) {
				setupItem(index);
				ChildItem childItem = new ChildItem(id, locationId, alertIcon, directionIcon, name, current,
						isHotel , revenueCenter);
				return childItem;
			}
		}

	}

	/**
	 * RED comes from a store alert, YELLOW from an indicator alone, and NONE otherwise.
	 */
	public enum AlertIcon {
		RED, YELLOW, NONE
	}

	/**
	 * UP for a sales direction of 1, DOWN for -1, and NONE for any other value.
	 */
	public enum DirectionIcon {
		UP, DOWN, NONE
	}

}
