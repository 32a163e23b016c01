/*
 * Face detection result from the vision service. JSON text and Parcel reading both go straight to
 * VisionResult, and CREATOR lets this exact type be rebuilt from a Parcel.
 */
package com.teltario.robotframework.API.results;

import android.os.Parcel;

/**
 * A face detected by the vision service.
 */
public class DetectFaceResult extends VisionResult {
    public DetectFaceResult(String json) {
        super(json);
    }

    protected DetectFaceResult(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR is needed so that unparceling yields a DetectFaceResult rather than the base
     * type.
     */
    public static final Creator<DetectFaceResult> CREATOR = new Creator<DetectFaceResult>() {
        @Override
        public DetectFaceResult createFromParcel(Parcel in) {
            return new DetectFaceResult(in);
        }

        @Override
        public DetectFaceResult[] newArray(int size) {
            return new DetectFaceResult[size];
        }
    };
}
