package com.teltario.robotframework.API.results;

/**
 * Progress of a face enrolment (RESULT_V2 object), kept as the service's JSON text.
 */
public class FaceEnrollResult {
    private final String json;

    public FaceEnrollResult(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
