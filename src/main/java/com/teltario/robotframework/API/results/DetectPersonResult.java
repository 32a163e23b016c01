/*
 * Person detection result from the vision service. Both constructors defer wholly to VisionResult,
 * and CREATOR restores this subclass from a Parcel.
 */
package com.teltario.robotframework.API.results;

import android.os.Parcel;

/**
 * A person detected by the vision service.
 */
public class DetectPersonResult extends VisionResult {
    public DetectPersonResult(String json) {
        super(json);
    }

    protected DetectPersonResult(Parcel in) {
        super(in);
    }

    /**
     * Kept per subclass because Parcelable lookup finds CREATOR on the concrete class being
     * unparceled.
     */
    public static final Creator<DetectPersonResult> CREATOR = new Creator<DetectPersonResult>() {
        @Override
        public DetectPersonResult createFromParcel(Parcel in) {
            return new DetectPersonResult(in);
        }

        @Override
        public DetectPersonResult[] newArray(int size) {
            return new DetectPersonResult[size];
        }
    };
}
