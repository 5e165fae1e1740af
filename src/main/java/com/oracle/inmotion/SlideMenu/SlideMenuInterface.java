/*
 * Declares the two click callbacks of the slide menus: one receives a selected item id, the other
 * an item id together with a store type.
 */
package com.oracle.inmotion.SlideMenu;

import com.oracle.inmotion.Api.Response.StoreModel;

public interface SlideMenuInterface
{

    interface OnSlideMenuItemClickListener
    {
        public void onSlideMenuItemClick(int itemId);

    }

    interface onLocationSlideMenuItemClickListener
    {
        public void onSlideMenuItemClick(int itemId, StoreModel.Type type);

    }
}
