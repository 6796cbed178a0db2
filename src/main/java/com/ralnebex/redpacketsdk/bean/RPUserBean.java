/*
 * A Parcelable user entry (id, nickname, avatar and sort key) that also acts as its own
 * Comparator, ordering entries by sortLetters with "#" placed last. Writing to and reading from a
 * Parcel follow the same four-field order, and CREATOR rebuilds instances from a Parcel.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Because the class is its own Comparator, any instance can be passed as the comparator, even an
 * empty one from the no-argument constructor; compare ignores the fields of the receiving
 * instance.
 */
public class RPUserBean implements Parcelable, Comparator<RPUserBean>{
    public String userId;
    public String userNickname;
    public String userAvatar;
    public String sortLetters;

    public RPUserBean() {
    }

    /**
     * The field order matches writeToParcel: userId, userNickname, userAvatar, sortLetters.
     */
    protected RPUserBean(Parcel in) {
        userId = in.readString();
        userNickname = in.readString();
        userAvatar = in.readString();
        sortLetters = in.readString();
    }

    public static final Creator<RPUserBean> CREATOR = new Creator<RPUserBean>() {
        @Override
        public RPUserBean createFromParcel(Parcel in) {
            return new RPUserBean(in);
        }

        @Override
        public RPUserBean[] newArray(int size) {
            return new RPUserBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Labels userNickname as userName in the text.
        return "RPUserBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userNickname + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }

    /**
     * Entries whose sortLetters is "#" sort after all others. When both are "#" the result
     * is 0. sortLetters must be non-null on both, or equals throws
     * NullPointerException.
     */
    @Override
    public int compare(RPUserBean lhs, RPUserBean rhs) {
        if (lhs.sortLetters.equals("#") && rhs.sortLetters.equals("#")) {
            return 0;
        } else if (rhs.sortLetters.equals("#")) {
            return -1;
        } else if (lhs.sortLetters.equals("#")) {
            return 1;
        } else {
            // String.compareTo orders by UTF-16 code units, so "B" sorts before "a"; for example,
            // lhs "A" and rhs "C" give -2.
            return lhs.sortLetters.compareTo(rhs.sortLetters);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userNickname);
        dest.writeString(userAvatar);
        dest.writeString(sortLetters);
    }
}
