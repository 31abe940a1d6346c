/*
 * Holds Android resource ids for a EULA link's label, an optional longer label and its URL, and
 * carries them through a Parcel so they can be passed between components. The value -1 marks a
 * missing long label, and getTitleRes falls back to the short label in that case.
 */
package com.brareno.ui.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.ui.widget.PPLabelLinkItem;

public class EulaLinkItem implements Parcelable, PPLabelLinkItem {
    private int mLabelRes;
    private int mLongLabelRes = -1;
    private int mUrlRes;
    
    public EulaLinkItem(int labelRes, int urlRes) {
        this(labelRes, -1, urlRes);
    }

    public EulaLinkItem(int labelRes, int longLabelRes, int urlRes) {
        mLabelRes = labelRes;
        mLongLabelRes = longLabelRes;
        mUrlRes = urlRes;
    }
    
    @Override
    public int getLabelRes() {
        return mLabelRes;
    }
    
    public int getTitleRes() {
        // For example, new EulaLinkItem(a, u) stores -1 as the long label, so the title is a; with
        // a long label b set, the title is b.
        return mLongLabelRes != -1 ? mLongLabelRes : mLabelRes;
    }
    
    @Override
    public int getUrlRes() {
        return mUrlRes;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in CREATOR, which rebuilds through the
        // three-argument constructor, so a -1 long label round-trips unchanged.
        out.writeInt(mLabelRes);
        out.writeInt(mLongLabelRes);
        out.writeInt(mUrlRes);
    }

    public static final Parcelable.Creator<EulaLinkItem> CREATOR = new Parcelable.Creator<EulaLinkItem>() {
        public EulaLinkItem createFromParcel(Parcel in) {
            int labelRes = in.readInt();
            int longLabelRes = in.readInt();
            int urlRes = in.readInt();
            return new EulaLinkItem(labelRes, longLabelRes, urlRes);
        }

        public EulaLinkItem[] newArray(int size) {
            return new EulaLinkItem[size];
        }
    };

}
