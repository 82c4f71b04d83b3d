/*
 * Holds one downtime rule: a title, a list of app package names, and a time window kept both as an
 * HH:mm-HH:mm string and as two HHmm integers parsed from it. Gson writes the fields under short
 * names set by SerializedName, and the Parcelable methods let the rule travel in intent extras.
 */
package com.solsator.usagetracker.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;

public class Downtime implements Parcelable {

    @SerializedName("a")
    public String timeRange;

    @SerializedName("b")
    public int startTime;

    @SerializedName("c")
    public int endTime;

    @SerializedName("d")
    public ArrayList<String> apps;

    @SerializedName("title")
    public String title;

    /**
     * Dedupes apps through a HashSet, which also loses their order; title stays null, and a null
     * apps list or a range without a dash throws.
     */
    public Downtime(String timeRange, ArrayList<String> apps) {
        this.timeRange = timeRange;
        this.apps = new ArrayList<>(new HashSet<>(apps));
        // "HH:mm-HH:mm" becomes two HHmm numbers, e.g. 22:30 -> 2230
        String[] startAndEndTime = timeRange.split("-");
        this.startTime = Integer.parseInt(startAndEndTime[0].replace(":", ""));
        this.endTime = Integer.parseInt(startAndEndTime[1].replace(":", ""));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the reads in the Parcel constructor exactly, or the fields
        // shift.
        parcel.writeString(timeRange);
        parcel.writeInt(startTime);
        parcel.writeInt(endTime);
        parcel.writeStringList(apps);
        parcel.writeString(title);
    }

    public Downtime(Parcel parcel) {
        this.timeRange = parcel.readString();
        this.startTime = parcel.readInt();
        this.endTime = parcel.readInt();
        this.apps = parcel.createStringArrayList();
        this.title = parcel.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor when an extra such as EXTRA_DOWNTIME is
     * read.
     */
    public static final Creator<Downtime> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Downtime(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new Downtime[size];
        }
    };
}
