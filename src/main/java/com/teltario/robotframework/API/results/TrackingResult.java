package com.teltario.robotframework.API.results;

/**
 * A tracked person of a vision result (RESULT_V2 array item), kept as the service's JSON text.
 */
public class TrackingResult {
    private final String json;

    public TrackingResult(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
