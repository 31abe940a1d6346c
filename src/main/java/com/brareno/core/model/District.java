package com.brareno.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A district of the area lists, with the county chosen in it. Serial -100 is the "current
 * position" row and 0 "worldwide"; both are special rows that the server does not list.
 */
public class District extends County implements Parcelable {
    public static final Creator<District> CREATOR = new DistrictCreator();

    private int districtSrl;
    private String districtName;

    public District() {
    }

    public District(Parcel in) {
        districtSrl = in.readInt();
        districtName = in.readString();
        countySrl = in.readInt();
        countyName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(districtSrl);
        dest.writeString(districtName);
        dest.writeInt(countySrl);
        dest.writeString(countyName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDistrictSrl() {
        return districtSrl;
    }

    public void setDistrictSrl(int districtSrl) {
        this.districtSrl = districtSrl;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public boolean isSpecialDistrict() {
        return districtSrl <= 0;
    }
}
