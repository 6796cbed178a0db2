/*
 * Carries one red packet record between screens as a Parcelable. The Parcel constructor reads
 * back, field by field, exactly what writeToParcel writes, so the two lists must stay in the same
 * order. Adding, dropping or moving a field in only one of them shifts every later read onto the
 * wrong field.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One red packet, one share of it or one record row; the server's JSON uses the same field names.
 * itemType picks the row layout of the list adapters.
 */
public class RedPacketInfo implements Parcelable {
    /**
     * Row kind for the list adapters. PacketDetailPresenter sets 1 on each taker, and
     * RecordAdapter draws a record with 2 as its loading row.
     */
    public int itemType;
    public String redPacketId;
    public String redPacketType;
    public String redPacketGreeting;
    public String redPacketAmount;
    public String myAmount;
    public String fromNickName;
    public String fromAvatarUrl;
    public String toUserId;
    public String toNickName;
    public String toAvatarUrl;
    public String messageDirect;
    public long date;
    public boolean isBest;
    /**
     * PacketDetailPresenter opens the single packet screen when the head's totalCount is 0 or 1,
     * and the group screen above that.
     */
    public int takenCount;
    public int totalCount;

    public RedPacketInfo() {
    }

    /**
     * Each read must match the type and position of the write in writeToParcel. isBest travels as
     * an int, so it is true only when 1 was written.
     */
    protected RedPacketInfo(Parcel in) {
        itemType = in.readInt();
        redPacketId = in.readString();
        redPacketType = in.readString();
        redPacketGreeting = in.readString();
        redPacketAmount = in.readString();
        myAmount = in.readString();
        fromNickName = in.readString();
        fromAvatarUrl = in.readString();
        toUserId = in.readString();
        toNickName = in.readString();
        toAvatarUrl = in.readString();
        messageDirect = in.readString();
        date = in.readLong();
        isBest = in.readInt() == 1;
        takenCount = in.readInt();
        totalCount = in.readInt();
    }

    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(redPacketId);
        dest.writeString(redPacketType);
        dest.writeString(redPacketGreeting);
        dest.writeString(redPacketAmount);
        dest.writeString(myAmount);
        dest.writeString(fromNickName);
        dest.writeString(fromAvatarUrl);
        dest.writeString(toUserId);
        dest.writeString(toNickName);
        dest.writeString(toAvatarUrl);
        dest.writeString(messageDirect);
        dest.writeLong(date);
        // The flag is written as 1 for true and 0 for false, the values the Parcel constructor
        // tests for.
        dest.writeInt(isBest ? 1 : 0);
        dest.writeInt(takenCount);
        dest.writeInt(totalCount);
    }
}
