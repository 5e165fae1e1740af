/*
 * Builds and runs a side menu that slides in from the left or right edge of an activity.
 * createMenu converts the width to pixels, prepares the content animations and reads the items
 * from an XML menu resource. show reads them again, drops items the current store or server
 * version can't use, shifts the activity's content sideways through its margins, inserts the menu
 * panel beside it and binds a ListView whose clicks report item ids to the listener. hide slides
 * the content back and removes the panel once the animation has run. The width and the content,
 * parent and menu views are static, so every instance shares whatever the latest createMenu or
 * show set.
 */
package com.oracle.inmotion.SlideMenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oracle.inmotion.Api.Response.StoreModel;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Constants;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

public class SlideMenu extends LinearLayout
{
    /**
     * Bundle keys under which onSaveInstanceState stores, and onRestoreInstanceState reads back,
     * this view's state.
     */
    private static final String STATUS_BAR_HEIGHT = "statusBarHeight";
    private static final String SUPER_STATE = "superState";
    private static final String MENU_MODE = "menuWasShown";

    public enum SlideFrom {LEFT, RIGHT}


    private final static String TAG = "LocationSlideMenu";
    /**
     * Menu width in pixels from the latest createMenu; being static, a later menu's width replaces
     * an earlier one's.
     */
    private static int menuSize;

    private SlideMenuInterface.OnSlideMenuItemClickListener callback;
    private static ViewGroup content;
    private static ViewGroup parent;
    private static View menu;

    private ArrayList<SlideMenuItem> menuItemList;
    private Activity activity;
    private boolean isShowing = false;
    private int menuResource, statusHeight = -1;
    private Typeface font;
    /**
     * Index into menuItemList of the selected row; starts at 1 and changes only through
     * enabled-item clicks or updateClickedId.
     */
    private int lastClickedPosition = 1;
    private HashMap<String, String> menuText = new HashMap<String, String>();
    /**
     * Both animations move the content view, not the menu panel; they are created in createMenu,
     * so show and hide need it to have run.
     */
    private TranslateAnimation openAnimation = null;
    private TranslateAnimation closeContentAnimation = null;
    private SlideFrom slideFrom;


    /**
     * Binds SlideMenuItem rows into slidemenu_left_item layouts, reusing recycled rows through a
     * holder kept in the view tag, so the label and icon lookups happen once per row view.
     */
    private static class SlideMenuAdapter extends ArrayAdapter<SlideMenuItem>
    {
        final Typeface itemFont;
        final Activity act;
        final SlideMenuItem[] items;
        int lastClickedPosition;

        public SlideMenuAdapter(Activity act, SlideMenuItem[] items, Typeface itemFont, int lastClickedPosition)
        {
            super(act, R.id.menu_label, items);
            this.act = act;
            this.items = items;
            this.itemFont = itemFont;
            this.lastClickedPosition = lastClickedPosition;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            View rowView = view;

            // Only a fresh row is inflated and given the font; a recycled row already carries its
            // holder and typeface.
            if (rowView == null)
            {
                LayoutInflater inflater = act.getLayoutInflater();
                rowView = inflater.inflate(R.layout.slidemenu_left_item, null);
                MenuItemHolder holder = new MenuItemHolder();
                holder.label = (TextView) rowView.findViewById(R.id.menu_label);
                if(itemFont != null) {
                    holder.label.setTypeface(itemFont);
                }
                holder.icon = (ImageView) rowView.findViewById(R.id.menu_icon);
                rowView.setTag(holder);
            }

            MenuItemHolder holder = (MenuItemHolder) rowView.getTag();
            String s = items[position].label;

            holder.label.setText(s);
            holder.icon.setImageDrawable(items[position].icon);
            holder.enabled = items[position].enabled;
            // The row's view id becomes its list position.
            rowView.setId(position);
            return rowView;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        class MenuItemHolder
        {
            public TextView label;
            public ImageView icon;
            public Boolean enabled;
        }
    }

    /**
     * This and the next constructor leave activity and the item list unset; createMenu must run
     * before any other method here is used.
     */
    public SlideMenu(Context ctx)
    {
        super(ctx);
    }

    public SlideMenu(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    public SlideMenu(Activity activity, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideSize, int slideSpeedMS, SlideFrom slideFrom)
    {
        super(activity);
        createMenu(activity, menuResource, cb, slideSize, slideSpeedMS, slideFrom);
    }


    /**
     * Create menu
     *
     * @param activity
     * @param menuResource
     * @param cb
     * @param slideSize
     * @param slideSpeedMS
     */
    public void createMenu(Activity activity, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideSize, int slideSpeedMS, SlideFrom slideFrom)
    {
        this.activity = activity;
        this.callback = cb;
        this.slideFrom = slideFrom;
        this.isShowing = false;
        // Converts the dp width to pixels: a slideSize of 250 on a screen with density 2.0 gives
        // 500 pixels.
        menuSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, slideSize,
                activity.getResources().getDisplayMetrics());

       // show moves the content by menuSize through its margins before starting openAnimation, so
       // the animation starts at the opposite offset and ends at 0: from the left, the content is
       // drawn at its old place and slides menuSize to the right. hide resets the margins, and
       // closeContentAnimation starts at the shifted place and slides back. The right side mirrors
       // both signs.
       if(slideFrom == SlideFrom.LEFT) {
           this.openAnimation = new TranslateAnimation(-menuSize, 0, 0, 0);
           this.closeContentAnimation = new TranslateAnimation(menuSize, 0, 0, 0);
       } else {
           Point size = new Point();
           ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
           int width = size.x;
           Log.d(TAG, "width = " + width + ", menuSize = " + menuSize);
           this.openAnimation = new TranslateAnimation(menuSize, 0, 0, 0);
           this.closeContentAnimation = new TranslateAnimation(-menuSize, 0, 0, 0);
       }


        this.openAnimation.setDuration(slideSpeedMS);
        this.closeContentAnimation.setDuration(slideSpeedMS);

        // Fill-after keeps the content at the animation's end offset of 0 once it finishes.
        this.openAnimation.setFillEnabled(true);
        this.openAnimation.setFillAfter(true);
        this.closeContentAnimation.setFillAfter(true);


        this.menuResource = menuResource;
        // Gives addMenuItem and clearMenuItems a list to work on; show parses again into a new
        // list, so items added before show don't survive it.
        parseXml(menuResource);
    }

    public void setFont(Typeface mFont)
    {
        this.font = mFont;
    }

    public int getLastClickedPosition()
    {
        return this.lastClickedPosition;
    }

    public void addMenuItem(SlideMenuItem item)
    {
        menuItemList.add(item);
    }

    /**
     * Selects the first item whose id matches; with no match the selection stays as it was.
     */
    public void updateClickedId(int itemId)
    {
        for(int i = 0 ; i < menuItemList.size(); i++)
        {
            if(menuItemList.get(i).id == itemId)
            {
                updateClickedPosition(i);
                break;
            }
        }
    }

    void updateClickedPosition(int pos)
    {
        if(pos == lastClickedPosition)
        {
            return;
        }
        this.lastClickedPosition = pos;
    }

    public void clearMenuItems()
    {
        menuItemList.clear();
    }

    public void show()
    {
        show(true);
    }

    /**
     * Shows the menu without the opening animation, as when restoring a menu that was open.
     */
    public void setAsShown()
    {
        show(false);
    }

    private void show(boolean shouldAnimate)
    {
        // Showing while already open would add a second panel, so the call does nothing.
        if (isShowing)
        {
            return;
        }

        // Reading the XML again on each show makes the store-dependent filters reflect the store
        // that is current at this moment.
        parseXml(menuResource);

        try
        {
            // The success path and the catch path both measure the status bar height, so the
            // reflective getSupportActionBar lookup doesn't change the outcome.
            Object ab = activity.getClass().getMethod("getSupportActionBar").invoke(activity, (Object[]) null);
            ab.toString(); // test if actionBar == null (will cause a NullPointerException)
            getStatusbarHeight();
        }
        catch (Exception e)
        {
            getStatusbarHeight();
        }

        try
        {
            // Takes the parent of the content frame when that parent is a LinearLayout, and
            // otherwise falls back to the content frame itself.
            content = (LinearLayout) activity.findViewById(android.R.id.content).getParent();
        }
        catch (ClassCastException e)
        {
            content = (FrameLayout) activity.findViewById(android.R.id.content);
        }

        // Shifts the content sideways without resizing it: from the left, a left margin of
        // menuSize and a right margin of minus menuSize move it right by menuSize, while the top
        // and bottom margins are kept.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        if(slideFrom == SlideFrom.LEFT) {
            params.setMargins(menuSize, params.topMargin, -menuSize, params.bottomMargin);
        } else {
            params.setMargins(-menuSize, params.topMargin, menuSize, params.bottomMargin);
        }
        content.setLayoutParams(params);

        // The menu panel goes into the same parent as the content, and bringing the content to the
        // front draws it above the panel, which shows in the strip the shifted content leaves
        // uncovered.
        parent = (ViewGroup) content.getParent();
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(slideFrom == SlideFrom.LEFT) {
            menu = li.inflate(R.layout.slidemenu_left, null);
        } else {
            // Inflating against the parent gives the right-hand panel its layout params, while
            // leaving the attachment to the addView call below.
            menu = li.inflate(R.layout.slidemenu_right, (ViewGroup) content.getParent(), false);
        }
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        // The top margin keeps the panel below the status bar, and the bottom margin matches the
        // content's.
        lp.setMargins(0, statusHeight, 0, params.bottomMargin);
        if(slideFrom == SlideFrom.RIGHT) {
            lp.gravity = Gravity.RIGHT;
        }
        menu.setLayoutParams(lp);

        parent.addView(menu);
        content.bringToFront();

        ListView lv = (ListView) menu.findViewById(R.id.menu_listview);

        SlideMenuAdapter adapter;
        // The array holds the same item objects as menuItemList, so localizeText rewrites their
        // labels in the list too, and adapter positions match list positions.
        SlideMenuItem[] menuItems = menuItemList.toArray(new SlideMenuItem[menuItemList.size()]);
        localizeText(menuItems);
        adapter = new SlideMenuAdapter(activity, menuItems, this.font, lastClickedPosition);

        lv.setAdapter(adapter);

        final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only an enabled item becomes the selected position, but the listener hears every
                // click, disabled items included, through the item's id.
                if (callback != null && menuItemList.get(position).enabled) // if not disabled
                {
                    updateClickedPosition(position);
                }
                if (callback != null)
                    callback.onSlideMenuItemClick(menuItemList.get(position).id);
            }
        };


        lv.setOnItemClickListener(listener);

        // Without animation the content simply appears at its shifted margins.
        if (shouldAnimate)
        {
            content.startAnimation(openAnimation);
        }

        isShowing = true;
    }

    /**
     * Replaces each label in place with Localization's string for it; because show parses the XML
     * first, the labels are localized once per show rather than stacking.
     */
    private void localizeText(SlideMenuItem[] sliderMenuItems)
    {
        for(SlideMenuItem i : sliderMenuItems) {
            i.label = Localization.getLocalizedString(i.label);
        }
    }

    /**
     * Hide menu
     */
    public void hide()
    {
        if (!isShowing)
        {
            return;
        }


        // The panel is removed only after the close animation's duration, so it stays visible
        // while the content slides back over it.
        content.startAnimation(closeContentAnimation);

        postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                parent.removeView(menu);
            }
        }, closeContentAnimation.getDuration());

        // Setting both side margins to 0 returns the content to its place, and
        // closeContentAnimation draws it from the shifted offset back to there.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();

        if (params != null)
        {
            params.setMargins(0, params.topMargin, 0, params.bottomMargin);
            content.setLayoutParams(params);
        }
        isShowing = false;
    }

    public boolean isShowing()
    {
        return isShowing;
    }

    /**
     * Stores the status bar height in pixels, if not yet known
     */
    private void getStatusbarHeight()
    {
        // -1 means not yet measured; once measured, or restored from saved state, the value is
        // kept. The top of the window's visible frame is the height taken by the status bar.
        if (statusHeight == -1)
        {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusHeight = rectangle.top;
        }
    }

    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled)
    {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View view = viewGroup.getChildAt(i);
            if (view.isFocusable())
            {
                view.setEnabled(enabled);
            }
            if (view instanceof ViewGroup)
            {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
            else if (view instanceof ListView)
            {
                if (view.isFocusable())
                {
                    view.setEnabled(enabled);
                }
                ListView listView = (ListView) view;
                int listChildCount = listView.getChildCount();
                for (int j = 0; j < listChildCount; j++)
                {
                    if (view.isFocusable())
                    {
                        listView.getChildAt(j).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Parse menu XML defintion file
     *
     * @param menuId
     */
    private void parseXml(int menuId)
    {
        // Each parse replaces the item list with a new one.
        menuItemList = new ArrayList<SlideMenuItem>();
        XmlResourceParser xmlParser = null;

        try
        {
            xmlParser = activity.getResources().getXml(menuId);
            // Advances past the document start, then walks every event until the end, acting only
            // on start tags named item.
            xmlParser.next();
            int eventType = xmlParser.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    name = xmlParser.getName();
                    if (name.equals("item"))
                    {
                        // Attribute values are read raw; resource references appear as an @
                        // followed by a numeric resource id, which is why the @ is stripped before
                        // the ids below are parsed.
                        String menuItemEnabled = xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "enabled");
                        String menuItemLabel = xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
                        String menuItemIcon = xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "icon");
                        String menuItemId = xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "id");
                        String menuItemRequiredAPI = xmlParser.getAttributeValue("http://schemas.android.com/apk/res-auto", "requiredAPI");
                        String menuItemType = xmlParser.getAttributeValue("http://schemas.android.com/apk/res-auto", "menuType");

                        // A missing or empty requiredAPI counts as 2.
                        if (null == menuItemRequiredAPI || menuItemRequiredAPI.isEmpty())
                        {
                            menuItemRequiredAPI = String.valueOf(2);
                        }

                        SlideMenuItem menuItem = new SlideMenuItem();

                        // The id and icon are required: a missing one throws, and the catch below
                        // then ends parsing with only the items added so far.
                        menuItem.id = Integer.valueOf(menuItemId.replace("@", ""));

                        Drawable drawable = activity.getResources().getDrawable(Integer.valueOf(menuItemIcon.replace("@", "")));
                        menuItem.icon = drawable;
                        menuItem.label = resourceIdToString(menuItemLabel);
                        // Any value except "false" (in any case), or none, leaves the item enabled.
                        boolean enabled = !"false".equalsIgnoreCase(menuItemEnabled);
                        menuItem.enabled = enabled;
                        menuItem.requiredAPI = Integer.valueOf(menuItemRequiredAPI);
                        menuItem.type = Type.fromString(menuItemType);

                        boolean addItem = true;

                        // Support is only available if the phone service is there
                        if (menuItem.label.equals(getResources().getString(R.string.menu_support)))
                        {
                            if (!(Stores.currentStore() != null && Stores.currentStore().isHasSupport()) ||
                                    !Utils.hasTelephony(getContext()))
                            {
                                addItem = false;
                            }
                        }
                        // Labor control is kept only when the current store has labor and doesn't
                        // hide its control.
                        if (menuItem.label.equals(getResources().getString(R.string.menu_labor_control)))
                        {
                            if (!(Stores.currentStore() != null && Stores.currentStore().isHasLabor() &&
                                    !Stores.currentStore().isHideLaborControl()))
                            {
                                addItem = false;
                            }
                        }


                        // Items needing a higher API level than CACHE_SERVER_VERSION_FOR_API are
                        // dropped; with the default of 2, an item is dropped only when that
                        // constant is below 2.
                        if (menuItem.requiredAPI > Constants.CACHE_SERVER_VERSION_FOR_API)
                        {
                            addItem = false;
                        }

                        // filter menu item based on store type
                        if( ! isValidMenuItemForStoreType(menuItem) )
                        {
                            addItem = false;
                        }

                        if (addItem)
                        {
                            menuItemList.add(menuItem);
                        }
                    }
                }
                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (xmlParser != null)
            {
                xmlParser.close();
            }
        }
    }

    /**
     * @param stringResourceId
     * @return converted text or stringResourceId if not resource id
     */
    private String resourceIdToString(String stringResourceId)
    {
        // Text without an @ is used as the label itself; "@123" would be looked up as string
        // resource 123.
        if (!stringResourceId.contains("@"))
        {
            return stringResourceId;
        }

        int labelStringResourceId = Integer.valueOf(stringResourceId.replace("@", ""));
        return activity.getResources().getString(labelStringResourceId);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Restores the status bar height, reopens the menu without animation if it was open, then
        // hands the nested super state to the parent class. A NullPointerException along the way
        // is ignored, leaving the view as far as it got.
        try
        {
            if (state instanceof Bundle)
            {
                Bundle bundle = (Bundle) state;
                this.statusHeight = bundle.getInt(STATUS_BAR_HEIGHT);
                boolean wasShown = bundle.getBoolean(MENU_MODE);
                if (wasShown)
                {
                    show(false);
                }
                super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE));
            }
            else
            {
                super.onRestoreInstanceState(state);
            }
        }
        catch (NullPointerException e)
        {
        }

    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        // Wraps the parent class's state with the shown flag and the measured status bar height,
        // so onRestoreInstanceState can rebuild the menu.
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        bundle.putBoolean(MENU_MODE, this.isShowing);
        bundle.putInt(STATUS_BAR_HEIGHT, this.statusHeight);

        return bundle;
    }

    /**
     * ANY items suit every store. Other items must match the current store's type code, so they
     * are left out while no current store, or none with a type, is set.
     */
    private boolean isValidMenuItemForStoreType( SlideMenuItem menuItem )
    {
        // Types are compared by their int codes: a FOOD_BEV item, code 1, is kept only when the
        // current store type's code is also 1.
        boolean v = false;

        if( menuItem.type == SlideMenu.Type.ANY ||
             (Stores.currentStore() != null && Stores.currentStore().getType() != null
              && menuItem.type.valueOf() == Stores.currentStore().getType().valueOf()) )
        {
            v = true;
        }

        return v;
    }

    /* Classes */
    public static class SlideMenuItem
    {
        public String label;
        public Drawable icon;
        public int id;
        public Boolean enabled;
        public int requiredAPI;
        public Type type;

        public SlideMenuItem()
        {
        }
    }

    /**
     * Which stores a menu item suits; its int codes 0, 1 and 2 are the values
     * isValidMenuItemForStoreType compares with the store's type.
     */
    public enum Type
                          implements Utils.IEnumerator
    {
        ANY,
        FOOD_BEV,
        HOTEL;

        public static Type fromString( String value )
        {
            Type t;

            // Accepts a name or its code; null or any other value falls back to ANY, so an item
            // without menuType is shown for every store.
            if( "ANY".equals(value) || "0".equals(value) )
            {
                t = ANY;
            } else if( "FNB".equals(value) || "1".equals(value) )
            {
                t = FOOD_BEV;
            } else if( "HOTEL".equals(value) || "2".equals(value) )
            {
                t = HOTEL;
            } else
            {
                t = ANY;
            }

            return t;
        }

        @Override
        public int valueOf()
        {
            int v = 0;  // any

            if( this == FOOD_BEV )
            {
                v = 1;
            } else if( this == HOTEL )
            {
                v = 2;
            }

            return v;
        }

        /**
         * Maps FOOD_BEV to the store's FOOD_BEV, and every other value, ANY included, to HOTEL.
         */
        public StoreModel.Type storeType()
        {
            StoreModel.Type t;

            if( this == FOOD_BEV )
            {
                t = StoreModel.Type.FOOD_BEV;
            }
            else
            {
                t = StoreModel.Type.HOTEL;
            }

            return t;
        }
    }
}
