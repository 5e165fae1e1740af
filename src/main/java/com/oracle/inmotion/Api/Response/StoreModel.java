/*
 * Defines the accessor contract shared by Store and MinifiedStore, which lets StoreResponse hand
 * back either list as List<? extends StoreModel>. It holds no state, and the nested Type enum
 * gives each store kind an integer through valueOf.
 */
package com.oracle.inmotion.Api.Response;

import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;

public abstract class StoreModel {
    public abstract String getName();
    public abstract void setName(String name);
    public abstract BigInteger getLocationId();
    public abstract BigInteger getRevenueCentreId();
    public abstract String getSalesToday();
    public abstract Integer getRank();
    public abstract Integer getSalesDirection();
    public abstract boolean isHasKds();
    public abstract boolean isQsr();
    public abstract boolean isHasLabor();
    public abstract boolean isHasSupport();
    public abstract boolean isHasHourlyLabor();
    public abstract boolean isHotel();
    public abstract void setLocationId(BigInteger locationId);
    public abstract void setSalesToday(String salesToday);
    public abstract void setSalesDirection(Integer salesDirection);
    public abstract void setRank(Integer rank);
    public abstract void setHasKds(boolean hasKds);
    public abstract void setQsi(boolean qsr);
    public abstract void setHasLabor(boolean hasLabor);
    public abstract void setHasHourlyLabor(boolean hasHourlyLabor);
    public abstract void setHasSupport(boolean hasSupport);
    public abstract boolean isHasAlert();
    public abstract void setHasAlert(boolean hasAlert);
    public abstract boolean isHasIndicator();
    public abstract void setHasIndicator(boolean hasIndicator);
    public abstract void setHotel(boolean hotel);
    /**
     * Refers to the Type nested below; implementations write StoreModel.Type because MinifiedStore
     * declares its own Type.
     */
    public abstract Type getType();
    public abstract void setType(Type type);
    public abstract boolean isHideLaborControl();
    public abstract void setHideLaborControl(boolean hideLaborControl);
    /**
     * Both shown implementations derive this value from the location and revenue centre ids with
     * Objects.hash.
     */
    public abstract int getId();

    public enum Type implements Utils.IEnumerator {
        FOOD_BEV,   // 1
        HOTEL;

        @Override
        public int valueOf() {
            // FOOD_BEV maps to 1; HOTEL, and any constant added later, maps to 2 unless this
            // expression changes.
            return (this == FOOD_BEV ? 1 : 2);
        }
    }
}
