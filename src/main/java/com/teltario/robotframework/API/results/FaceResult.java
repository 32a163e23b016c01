package com.teltario.robotframework.API.results;

/**
 * A face of a vision result (RESULT_V2 array item), kept as the service's JSON text.
 */
public class FaceResult {
    private final String json;

    public FaceResult(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
