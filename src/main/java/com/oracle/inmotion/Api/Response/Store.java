/*
 * Holds one store under long JSON keys such as "revenue_center_id" and "sales_today", with the
 * same StoreModel rules as MinifiedStore: getId hashes the location and revenue centre ids, and
 * getSalesDirection reports 2 for hotels. minify copies the JSON-backed fields into a
 * MinifiedStore through its constructor and setters. testStore overwrites the sales and feature
 * fields of an existing store with fixed sample values.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.Objects;

public class Store extends StoreModel {

    /**
     * Final, so only the constructor sets it; there is a setLocationId but no setter for this id.
     */
    @SerializedName("revenue_center_id") private final BigInteger revenueCentreId;
    @SerializedName("location_id") private BigInteger locationId;
    @SerializedName("name") private String name;
    @SerializedName("sales_today") private String salesToday;
    @SerializedName("sales_direction") private Integer salesDirection;
    @SerializedName("rank") private Integer rank;
    @SerializedName("has_kds") private boolean hasKds;
    @SerializedName("is_qsr") private boolean isQsr;
    @SerializedName("has_labor") private boolean hasLabor;
    @SerializedName("has_hourly_labor") private boolean hasHourlyLabor;
    @SerializedName("has_support") private boolean hasSupport;
    @SerializedName("has_alert") private boolean hasAlert;
    @SerializedName("has_indicator") private boolean hasIndicator;
    @SerializedName("hide_labor_control") private boolean hideLaborControl;
    @SerializedName("is_hotel") private boolean isHotel;
    /**
     * defaultValues does not reset this field; getType returns null until setType runs.
     */
    private StoreModel.Type mType;

    /**
     * Starts from defaultValues, which gives an empty salesToday, rank and salesDirection of 0 and
     * the listed flags false; hasAlert, hasIndicator and hideLaborControl keep their Java default
     * of false.
     */
    public Store(String name, BigInteger locationId, BigInteger revenueCentreId) {
        defaultValues();
        this.name = name;
        this.locationId = locationId;
        this.revenueCentreId = revenueCentreId;
    }

    /**
     * Writes fixed values straight into the fields without the setters; isHotel, hasAlert,
     * hasIndicator, hideLaborControl, the name and both ids keep what they had. Afterwards a
     * non-hotel store reports salesDirection 1 and rank 2, while a hotel still reports 2 from
     * getSalesDirection.
     */
    public static void testStore(Store store) {

        store.salesToday = "YES";
        store.salesDirection = 1;
        store.rank = 2;
        store.hasKds = true;
        store.isQsr = false;
        store.hasLabor = true;
        store.hasHourlyLabor = true;
        store.hasSupport = true;
    }

    void defaultValues() {
        salesToday = "";
        // The chained assignment gives both Integer fields the boxed 0.
        rank = salesDirection = 0;
        hasKds = false;
        isQsr = false;
        hasLabor = false;
        hasHourlyLabor = false;
        hasSupport = false;
        isHotel = false;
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
        // For a hotel, 2 is returned whatever salesDirection holds, including null; with isHotel
        // true and salesDirection 1 the result is 2, and with isHotel false it is 1.
        if (isHotel())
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

    public boolean isHasHourlyLabor() {
        return hasHourlyLabor;
    }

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
    public void setHasHourlyLabor(boolean hasHourlyLabor) {
        this.hasHourlyLabor = hasHourlyLabor;
    }

    @Override
    public void setHasSupport(boolean hasSupport) {
        this.hasSupport = hasSupport;
    }

    @Override
    public boolean isHasAlert() {
        return hasAlert;
    }

    @Override
    public void setHasAlert(boolean hasAlert) {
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
        // Objects.hash over locationId and then revenueCentreId, so two Store objects with equal
        // ids get equal values even when their names or flags differ.
        return Objects.hash(locationId, revenueCentreId);
    }

    /**
     * The revenue centre id is final in MinifiedStore, so it can only be passed through the
     * constructor. The raw salesDirection and isHotel are both copied, so the hotel override of 2
     * still applies. mType is not copied, so the copy's getType returns null. Its getId equals
     * this one's.
     */
    public MinifiedStore minify() {
        MinifiedStore store = new MinifiedStore(name, locationId, revenueCentreId);
        // hasAlert, hideLaborControl and hasIndicator are outside the constructor's reset, so
        // copying them here is what carries a true value across.
        store.setHasAlert(hasAlert);
        store.setSalesToday(salesToday);
        // setSalesDirection stores null as is, so a store without a direction gives a copy without
        // one.
        store.setSalesDirection(salesDirection);
        store.setRank(rank);
        store.setHasKds(hasKds);
        store.setQsi(isQsr);
        store.setHasLabor(hasLabor);
        store.setHideLaborControl(hideLaborControl);
        store.setHasHourlyLabor(hasHourlyLabor);
        store.setHasSupport(hasSupport);
        store.setHasIndicator(hasIndicator);
        store.setHotel(isHotel);

        return store;
    }
}
