/*
 * A Parcelable pair of public strings, billRef and orderInfo, that can be passed between Android
 * components; the protected Parcel constructor and CREATOR rebuild an instance from what
 * writeToParcel wrote.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
    public String billRef;
    public String orderInfo;

    public OrderInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, billRef then orderInfo;
     * reordering either side would swap the two values.
     */
    protected OrderInfo(Parcel in) {
        billRef = in.readString();
        orderInfo = in.readString();
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billRef);
        dest.writeString(orderInfo);
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "billRef='" + billRef + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                '}';
    }
}
