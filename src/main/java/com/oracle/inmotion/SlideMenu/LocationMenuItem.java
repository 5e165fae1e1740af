/*
 * Holds the data of one location entry in a slide menu: a per-kind id, the location id, alert and
 * direction icons, a label, a current value and a hotel flag, all fixed at construction since no
 * setters exist. Concrete items come from subclasses of the nested Builder, whose build receives
 * an Index. setupItem draws the item's id from that Index's restaurant or hotel counter, so items
 * built with one shared Index are numbered 0, 1, 2 separately for each kind. For hotels it also
 * clears both icons and makes the current value end in a percent sign.
 */
package com.oracle.inmotion.SlideMenu;

import java.math.BigInteger;

public abstract class LocationMenuItem
{
    private int id;
    private BigInteger locationID;
    private LocationSlideMenu.AlertIcon alertIcon;
    private LocationSlideMenu.DirectionIcon salesDirectionIcon;
    private String name;
    private String current;
    private boolean isHotel;

    protected LocationMenuItem(final int id, final BigInteger locationId, final LocationSlideMenu.AlertIcon alertImage,
                               final LocationSlideMenu.DirectionIcon directionImage, final String label, final String current, final boolean isHotel) {
        this.id = id;
        this.locationID = locationId;
        this.alertIcon = alertImage;
        this.salesDirectionIcon = directionImage;
        this.name = label;
        this.current = current;
        this.isHotel = isHotel;
    }

    /**
     * Running id counters for restaurant and hotel items
     */
    static class Index
    {
        /**
         * Each counter is post-incremented by setupItem, so it always holds the next free id for
         * its kind among items built with this Index.
         */
        int restaurantId = 0, hotelId = 0;
    }

    public abstract static class Builder<T extends LocationMenuItem>
    {
        protected LocationSlideMenu.AlertIcon alertIcon = LocationSlideMenu.AlertIcon.NONE;
        protected LocationSlideMenu.DirectionIcon directionIcon = LocationSlideMenu.DirectionIcon.NONE;
        /**
         * Only current starts as the empty string; name stays null unless setName is called.
         */
        protected String name, current = "";
        protected int id;
        protected BigInteger locationId;
        protected boolean isHotel = false;

        protected Builder setId(final int itemId) {
            this.id = itemId;
            return this;
        }

        protected Builder setLocationId(final BigInteger locationId) {
            this.locationId = locationId;
            return this;
        }

        protected Builder setName(final String name) {
            this.name = name;
            return this;
        }

        protected Builder setCurrent(final String current) {
            this.current = current;
            return this;
        }

        protected Builder setAlertIcon(final LocationSlideMenu.AlertIcon alertIcon) {
            this.alertIcon = alertIcon;
            return this;
        }

        protected Builder setDirectionIcon(final LocationSlideMenu.DirectionIcon directionIcon) {
            this.directionIcon = directionIcon;
            return this;
        }

        protected Builder setHotel(final boolean hotel) {
            this.isHotel = hotel;
            return this;
        }

        protected void setupItem(Index index) {
            if (isHotel) {
                // Hotel items never show icons, and the current value ends with exactly one
                // percent sign: "85" becomes "85%", "85%" stays as it is, and an empty value
                // becomes "%".
                this.setId(index.hotelId++).setDirectionIcon(LocationSlideMenu.DirectionIcon.NONE)
                    .setAlertIcon(LocationSlideMenu.AlertIcon.NONE).setCurrent(current.endsWith("%") ? current : current + "%");
            } else {
                // Restaurant items keep whatever icons and current value were set; only the id
                // comes from the counter.
                this.setId(index.restaurantId++);
            }
        }

        public abstract T build(Index index);
    }

    public int getId() {
        return id;
    }

    public BigInteger getLocationId() {
        return locationID;
    }

    public String getName() {
        return name;
    }

    public LocationSlideMenu.AlertIcon getAlertIcon() {
        return alertIcon;
    }

    public LocationSlideMenu.DirectionIcon getDirectionIcon() {
        return salesDirectionIcon;
    }

    public String getCurrent() {
        return current;
    }

    public boolean isHotel() {
        return isHotel;
    }
}
