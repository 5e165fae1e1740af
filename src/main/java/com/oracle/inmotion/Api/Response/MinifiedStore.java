/*
 * Holds one store as Gson reads it from short JSON keys such as "rid", "n" and "s_t", following
 * the StoreModel contract with the same rules as Store. getId hashes the location and revenue
 * centre ids into one int, and getSalesDirection reports 2 for any hotel whatever direction is
 * stored. Store.minify builds these through the three-argument constructor and the setters.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;
import java.util.Objects;

/**
 * A Minified version of the {@link Store}.
 */
public class MinifiedStore extends StoreModel {

    /**
     * Final, so only a constructor can set it; the no-argument constructor has to assign it and
     * gives it null.
     */
    @SerializedName("rid") private final BigInteger revenueCentreId;
    @SerializedName("lid") private BigInteger locationId;
    @SerializedName("n") private String name;
    @SerializedName("s_t") private String salesToday;
    @SerializedName("s_d") private Integer salesDirection;
    @SerializedName("r") private Integer rank;
    @SerializedName("k") private boolean hasKds;
    @SerializedName("q") private boolean isQsr;
    @SerializedName("l") private boolean hasLabor;
    @SerializedName("s") private boolean hasSupport;
    @SerializedName("a") private boolean hasAlert;
    @SerializedName("i") private boolean hasIndicator;
    @SerializedName("h") private boolean isHotel;
    @SerializedName("has_hourly_labor") private boolean hasHourlyLabor;
    @SerializedName("lc")private boolean hideLaborControl;
    /**
     * defaultValues never sets this field, so getType returns null until setType is called.
     */
    private StoreModel.Type mType;

    /**
     * Leaves salesToday, rank and salesDirection null and every flag false, unlike the
     * three-argument constructor, which gives an empty string and 0.
     */
    public MinifiedStore() {
        revenueCentreId = null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigInteger getLocationId() {
        return locationId;
    }

    public BigInteger getRevenueCentreId() {
        return revenueCentreId;
    }

    public String getSalesToday() {
        return salesToday;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getSalesDirection() {
        // A hotel always reports 2, even when salesDirection holds 1 or null; any other store gets
        // the stored value back as is, which may be null.
        if(isHotel())
            return 2;

        return salesDirection;
    }

    public boolean isHasKds() {
        return hasKds;
    }

    public boolean isQsr() {
        return isQsr;
    }

    public boolean isHasLabor() {
        return hasLabor;
    }

    public boolean isHasSupport() {
        return hasSupport;
    }

    public boolean isHasHourlyLabor() { return hasHourlyLabor; }

    public boolean isHotel() {
        return isHotel;
    }

    public void setLocationId(BigInteger locationId) {
        this.locationId = locationId;
    }

    @Override
    public void setSalesToday(String salesToday) {
        this.salesToday = salesToday;
    }

    @Override
    public void setSalesDirection(Integer salesDirection) {
        this.salesDirection = salesDirection;
    }

    @Override
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    @Override
    public void setHasKds(boolean hasKds) {
        this.hasKds = hasKds;
    }

    @Override
    public void setQsi(boolean qsr) {
        this.isQsr = qsr;
    }

    @Override
    public void setHasLabor(boolean hasLabor) {
        this.hasLabor = hasLabor;
    }

    @Override
    public void setHasHourlyLabor(boolean hasHourlyLabor) { this.hasHourlyLabor = hasHourlyLabor; }

    @Override
    public void setHasSupport(boolean hasSupport) {
        this.hasSupport = hasSupport;
    }

    @Override
    public boolean isHasAlert(){
         return hasAlert;
    }

    @Override
    public void setHasAlert(boolean hasAlert){
        this.hasAlert = hasAlert;
    }
    @Override
    public boolean isHasIndicator() {
        return hasIndicator;
    }

    @Override
    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
    }

    @Override
    public void setHotel(boolean hotel) {
        isHotel = hotel;
    }

    public StoreModel.Type getType() {
        return mType;
    }

    public void setType(StoreModel.Type type) {
        mType = type;
    }

    @Override
    public boolean isHideLaborControl() {
        return hideLaborControl;
    }

    @Override
    public void setHideLaborControl(boolean hideLaborControl) {
        this.hideLaborControl = hideLaborControl;
    }

    @Override
    public int getId() {
        // Objects.hash combines both ids in this order, so equal pairs give equal ids; with both
        // ids null the result is 31 * (31 * 1 + 0) + 0 = 961.
        return Objects.hash(locationId, revenueCentreId);
    }

    /**
     * defaultValues runs first, so the caller's name and ids are never overwritten. getId is
     * made from the location and revenue centre ids.
     */
    public MinifiedStore(String name, BigInteger locationId, BigInteger revenueCentreId) {
        defaultValues();

        this.name = name;
        this.locationId = locationId;
        this.revenueCentreId = revenueCentreId;
    }

    /**
     * The constructor calls this before it sets the name and ids; hasAlert, hasIndicator and
     * hideLaborControl are not touched here and stay at the Java default of false.
     */
    void defaultValues() {
        salesToday = "";
        rank = salesDirection = 0;
        hasKds = false;
        isQsr = false;
        hasLabor = false;
        hasHourlyLabor = false;
        hasSupport = false;
        isHotel = false;
    }

    /**
     * Inside this class the name Type means this nested enum, which is why mType, getType and
     * setType spell out StoreModel.Type to match the abstract methods.
     */
    public enum Type implements Utils.IEnumerator {
        FOOD_BEV,   // 1
        HOTEL;

        @Override
        public int valueOf() {
            // FOOD_BEV gives 1 and every other constant, here HOTEL, gives 2; this no-argument
            // valueOf is separate from the enum's static valueOf(String).
            return (this == FOOD_BEV ? 1 : 2);
        }
    }
}
