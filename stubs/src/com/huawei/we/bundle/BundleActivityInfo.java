package com.huawei.we.bundle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the host bundle framework's description of an activity a bundle exports (host
 * platform, not rebuilt): the bundle and the activity's class (its alias).
 */
public class BundleActivityInfo implements Parcelable {

    public final String packageName;
    public final String className;

    public BundleActivityInfo(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(className);
    }

    public static final Creator<BundleActivityInfo> CREATOR = new Creator<BundleActivityInfo>() {
        @Override
        public BundleActivityInfo createFromParcel(Parcel in) {
            return new BundleActivityInfo(in.readString(), in.readString());
        }

        @Override
        public BundleActivityInfo[] newArray(int size) {
            return new BundleActivityInfo[size];
        }
    };
}
