/*
 * Person recognition result from the vision service. Both constructors pass their input to
 * VisionResult as is, and CREATOR turns a Parcel back into this subclass.
 */
package com.teltario.robotframework.API.results;

import android.os.Parcel;

/**
 * A person recognised by the vision service.
 */
public class RecognizePersonResult extends VisionResult {
    public RecognizePersonResult(String json) {
        super(json);
    }

    protected RecognizePersonResult(Parcel in) {
        super(in);
    }

    /**
     * Each subclass needs its own CREATOR, because unparceling looks it up on the concrete class.
     */
    public static final Creator<RecognizePersonResult> CREATOR = new Creator<RecognizePersonResult>() {
        @Override
        public RecognizePersonResult createFromParcel(Parcel in) {
            return new RecognizePersonResult(in);
        }

        @Override
        public RecognizePersonResult[] newArray(int size) {
            return new RecognizePersonResult[size];
        }
    };
}
