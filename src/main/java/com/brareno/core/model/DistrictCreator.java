/*
 * Rebuilds District objects by passing the Parcel to District's Parcel constructor, and allocates
 * typed District arrays when Android's Parcelable machinery requests them.
 */
package com.brareno.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * District 를 Parcel 에서 복원하는 Creator.
 */
final class DistrictCreator implements Parcelable.Creator<District> {

    @Override
    public District createFromParcel(Parcel source) {
        return new District(source);
    }

    @Override
    public District[] newArray(int size) {
        return new District[size];
    }

}
