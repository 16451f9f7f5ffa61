/*
 * Carries one app's listing (name, texts, logo, download address, file size and up to three
 * screenshot addresses) as public strings, and is Parcelable so it can travel in an intent extra
 * or in fragment arguments. writeToParcel and the Parcel constructor must handle the ten fields in
 * the same order, because a parcel holds values by position, not by name.
 */
package com.zalrezo.elfin.librarycps.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfoBean implements Parcelable{
    public String GameName;
    public String Context;
    public String Logo;
    public String Introduce;
    public String DownLoad;
    public String FileSize;
    public String ChooseImg;
    public String Img1;
    public String Img2;
    public String Img3;

    @Override
    public String toString() {
        return "AppInfoBean{" +
                "GameName='" + GameName + '\'' +
                ", Context='" + Context + '\'' +
                ", Logo='" + Logo + '\'' +
                ", Introduce='" + Introduce + '\'' +
                ", DownLoad='" + DownLoad + '\'' +
                ", FileSize='" + FileSize + '\'' +
                ", ChooseImg='" + ChooseImg + '\'' +
                ", Img1='" + Img1 + '\'' +
                ", Img2='" + Img2 + '\'' +
                ", Img3='" + Img3 + '\'' +
                '}';
    }

    public AppInfoBean() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes; adding, removing or reordering a field
     * here without the same change there shifts every later value.
     */
    protected AppInfoBean(Parcel in) {
        GameName = in.readString();
        Context = in.readString();
        Logo = in.readString();
        Introduce = in.readString();
        DownLoad = in.readString();
        FileSize = in.readString();
        ChooseImg = in.readString();
        Img1 = in.readString();
        Img2 = in.readString();
        Img3 = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the bean holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GameName);
        dest.writeString(Context);
        dest.writeString(Logo);
        dest.writeString(Introduce);
        dest.writeString(DownLoad);
        dest.writeString(FileSize);
        dest.writeString(ChooseImg);
        dest.writeString(Img1);
        dest.writeString(Img2);
        dest.writeString(Img3);
    }

    /**
     * Android looks up this static field by name to rebuild beans from a parcel, so it must stay
     * public static and be called CREATOR.
     */
    public static final Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel in) {
            return new AppInfoBean(in);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            return new AppInfoBean[size];
        }
    };
}
