package com.teltario.robotframework.API.results;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vision result parcelled under "RESULT"; its content is the service's JSON text of it. Each
 * subclass has its own CREATOR, as Parcel looks it up on the class it reads.
 */
public abstract class VisionResult implements Parcelable {
    private final String json;

    protected VisionResult(String json) {
        this.json = json;
    }

    protected VisionResult(Parcel in) {
        json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return json;
    }
}
