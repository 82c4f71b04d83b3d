/*
 * Per-app daily limit record that can be serialized two ways: by Gson under the short keys a, c
 * and f, and through an Android Parcel.
 */
package com.solsator.usagetracker.applimitscreen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DailyAppLimit implements Parcelable{

    /**
     * JSON written under these keys maps back only while the keys stay unchanged; the Java field
     * names can be renamed freely.
     */
    @SerializedName(value = "a")
    public String packageName;
    @SerializedName(value = "c")
    public int limit;
    @SerializedName(value = "f")
    public String appName;

    /**
     * appName stays null with this constructor.
     */
    public DailyAppLimit(String packageName, int limit) {
        this.packageName = packageName;
        this.limit = limit;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The write order (packageName, appName, limit) must match the read order in the Parcel
        // constructor, or the fields are misread.
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeInt(this.limit);
    }

    public DailyAppLimit(Parcel in) {
        this.packageName = in.readString();
        this.appName = in.readString();
        this.limit = in.readInt();
    }

    public static final Creator<DailyAppLimit> CREATOR = new Creator<DailyAppLimit>() {
        @Override public DailyAppLimit createFromParcel(Parcel source) {
            return new DailyAppLimit(source);
        }

        @Override public DailyAppLimit[] newArray(int size) {
            return new DailyAppLimit[size];
        }
    };
}
