/*
 * Carries one pushed message between screens as a Parcelable. Its fields are written and read back
 * in one fixed order.
 */
package com.zalrezo.elfin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pushed message; the field names are the server's.
 */
public class NotifyMsgBean implements Parcelable {
    public String ID;
    public String NoticeTitle;
    public String NoticeTime;
    public String NoticeContent;
    public String NoticeDescription;
    public String DescriptionType;
    public boolean IsSendMessage;

    public NotifyMsgBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so adding or moving a field
     * means changing both methods together.
     */
    protected NotifyMsgBean(Parcel in) {
        ID = in.readString();
        NoticeTitle = in.readString();
        NoticeTime = in.readString();
        NoticeContent = in.readString();
        NoticeDescription = in.readString();
        DescriptionType = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        IsSendMessage = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(NoticeTitle);
        dest.writeString(NoticeTime);
        dest.writeString(NoticeContent);
        dest.writeString(NoticeDescription);
        dest.writeString(DescriptionType);
        dest.writeByte((byte) (IsSendMessage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // The bean holds no file descriptors, so it reports no special content.
        return 0;
    }

    /**
     * The Parcelable machinery calls this to rebuild beans, for example when
     * getParcelableArrayListExtra reads the message list.
     */
    public static final Creator<NotifyMsgBean> CREATOR = new Creator<NotifyMsgBean>() {
        @Override
        public NotifyMsgBean createFromParcel(Parcel in) {
            return new NotifyMsgBean(in);
        }

        @Override
        public NotifyMsgBean[] newArray(int size) {
            return new NotifyMsgBean[size];
        }
    };
}
