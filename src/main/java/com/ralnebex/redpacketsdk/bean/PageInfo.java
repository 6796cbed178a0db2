/*
 * A Parcelable paging triple of public ints (offset, length and total), written and read back in
 * that order through writeToParcel, the protected Parcel constructor and CREATOR.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    public int offset;
    public int length;
    public int total;

    public PageInfo() {
    }

    /**
     * The order must mirror writeToParcel: offset, length, total. Ints carry no markers, so a
     * mismatch silently puts values into the wrong fields.
     */
    protected PageInfo(Parcel in) {
        offset = in.readInt();
        length = in.readInt();
        total = in.readInt();
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints offset and length only; total does not appear.
        return "MoneyRecordInfo{" +
                ", offset=" + offset +
                ", length=" + length +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(length);
        dest.writeInt(total);
    }
}
