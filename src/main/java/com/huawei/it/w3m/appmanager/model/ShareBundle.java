/*
 * Carries an app's display name, large and small icon URLs, package name, path and a
 * BundleActivityInfo between Android components as a Parcelable. writeToParcel emits the five
 * strings and then the activity info, and CREATOR reads them back in that same order, so the two
 * must always change together.
 */
package com.huawei.it.w3m.appmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.we.bundle.BundleActivityInfo;

public class ShareBundle implements Parcelable {
    /**
     * The string fields start as "", so a new instance returns empty strings, not null, until a
     * setter or the parcel reader overwrites them.
     */
    private String appName = "";

    private String appBigIconUrl = "";

    private String appSmallIconUrl = "";

    private String packageName = "";

    private String path = "";

    /**
     * No default, so it stays null unless set; a null written with writeParcelable reads back as
     * null.
     */
    private BundleActivityInfo activityInfo;

    public BundleActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(BundleActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String mAppName) {
        this.appName = mAppName;
    }

    public String getAppBigIconUrl() {
        return appBigIconUrl;
    }

    public void setAppBigIconUrl(String mAppBigIconUrl) {
        this.appBigIconUrl = mAppBigIconUrl;
    }

    public String getAppSmallIconUrl() {
        return appSmallIconUrl;
    }

    public void setAppSmallIconUrl(String mAppSmallIconUrl) {
        this.appSmallIconUrl = mAppSmallIconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String mPackageName) {
        this.packageName = mPackageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String mPath) {
        this.path = mPath;
    }

    public static final Creator<ShareBundle> CREATOR = new Creator<ShareBundle>()
    {
        // 通过Parcel来进行实例化
        @Override
        public ShareBundle createFromParcel(Parcel in)
        {
            // Fields are assigned directly after the no-arg constructor; a string written as null
            // comes back null here, replacing the "" default.
            ShareBundle mShareBundle = new ShareBundle();
            mShareBundle.appName = in.readString();
            mShareBundle.appBigIconUrl = in.readString();
            mShareBundle.appSmallIconUrl = in.readString();
            mShareBundle.packageName = in.readString();
            mShareBundle.path = in.readString();
            // Passing BundleActivityInfo's class loader lets the reading side resolve that class.
            mShareBundle.activityInfo = in.readParcelable(BundleActivityInfo.class.getClassLoader());
            return mShareBundle;
        }

        @Override
        public ShareBundle[] newArray(int size)
        {
            return new ShareBundle[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel mParcel, int flag)
    {
        // This order is the parcel format: adding, removing or reordering a field here needs the
        // same change in createFromParcel.
        mParcel.writeString(appName);
        mParcel.writeString(appBigIconUrl);
        mParcel.writeString(appSmallIconUrl);
        mParcel.writeString(packageName);
        mParcel.writeString(path);
        mParcel.writeParcelable(activityInfo, flag);
    }
}
