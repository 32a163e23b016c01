/*
 * Gesture-point result from the vision service. JSON and Parcel construction both go to
 * VisionResult unchanged, and CREATOR rebuilds this subclass on the receiving side.
 */
package com.teltario.robotframework.API.results;

import android.os.Parcel;

/**
 * The point a person's gesture shows, from the vision service.
 */
public class GesturePointResult extends VisionResult {
    public GesturePointResult(String json) {
        super(json);
    }

    protected GesturePointResult(Parcel in) {
        super(in);
    }

    /**
     * Declared here so that unparceling produces a GesturePointResult instead of the base
     * VisionResult.
     */
    public static final Creator<GesturePointResult> CREATOR = new Creator<GesturePointResult>() {
        @Override
        public GesturePointResult createFromParcel(Parcel in) {
            return new GesturePointResult(in);
        }

        @Override
        public GesturePointResult[] newArray(int size) {
            return new GesturePointResult[size];
        }
    };
}
