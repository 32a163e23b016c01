package com.teltario.robotframework.API.results;

/**
 * A position on the robot's map, as Gson JSON in the coordinator provider and in goto requests.
 */
public class Location {
    public float x;
    public float y;
    public float theta;
}
