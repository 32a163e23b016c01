/*
 * Holds one timeline event's id, reserved type, soft and hard deadlines and start/end window, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the six fields in the same order, since a Parcel has no field names. getKey and
 * toString format the same fields as text, and equals compares them.
 */
package com.teltario.robotframework.API;

import android.os.Parcel;
import android.os.Parcelable;

public class RobotTimelineParameter implements Parcelable {
    public long eventId;
    public RobotReservedEventType eventType;
    public long softDeadline;
    public long hardDeadline;
    public long startTime;
    public long endTime;

    /**
     * Every field starts at zero and the type at EVENT_NONE, so toString and getKey have a
     * non-null type to name.
     */
    public RobotTimelineParameter() {
        eventId = 0;
        eventType = RobotReservedEventType.EVENT_NONE;
        softDeadline = 0;
        hardDeadline = 0;
        startTime = 0;
        endTime = 0;
    }

    public RobotTimelineParameter(long eventId, RobotReservedEventType eventType, long softDeadline, long hardDeadline, long startTime, long endTime) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.softDeadline = softDeadline;
        this.hardDeadline = hardDeadline;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The start and end times are left at zero.
     */
    public RobotTimelineParameter(long eventId, RobotReservedEventType eventType, long softDeadline, long hardDeadline) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.softDeadline = softDeadline;
        this.hardDeadline = hardDeadline;
        this.startTime = 0;
        this.endTime = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(eventId);
        // The enum goes through the generic writeValue, so the reader must call readValue at the
        // same position.
        dest.writeValue(eventType);
        dest.writeLong(softDeadline);
        dest.writeLong(hardDeadline);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Moving or adding a field on one side alone
     * shifts every later read.
     */
    protected RobotTimelineParameter(Parcel in) {
        eventId = in.readLong();
        eventType = (RobotReservedEventType)in.readValue(RobotReservedEventType.class.getClassLoader());
        softDeadline = in.readLong();
        hardDeadline = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Parcelable.Creator<RobotTimelineParameter> CREATOR = new Parcelable.Creator<RobotTimelineParameter>() {
        @Override
        public RobotTimelineParameter createFromParcel(Parcel in) {
            return new RobotTimelineParameter(in);
        }

        @Override
        public RobotTimelineParameter[] newArray(int size) {
            return new RobotTimelineParameter[size];
        }
    };

    @Override
    public String toString() {
        // Needs a non-null eventType, because name() is called on it.
        return String.format("eventId:%d, eventType:%s, softDeadline:%d, hardDeadline:%d, startTime:%d, endTime:%d", eventId, eventType.name(),
                softDeadline, hardDeadline, startTime, endTime);
    }

    /**
     * Leaves out startTime and endTime, so two parameters that differ only in their window share a
     * key.
     */
    public String getKey() {
        return String.format("eventId:%d, eventType:%s, softDeadline:%d, hardDeadline:%d", eventId, eventType.name(),
                softDeadline, hardDeadline);
    }

    /**
     * Compares all six fields, unlike getKey. Its parameter type is RobotTimelineParameter, so
     * this overloads equals and runs only when the argument's static type matches. A null argument
     * throws NullPointerException.
     */
    public boolean equals(RobotTimelineParameter param) {
        if (this.eventId == param.eventId &&
            this.eventType == param.eventType &&
            this.softDeadline == param.softDeadline &&
            this.hardDeadline == param.hardDeadline &&
            this.startTime == param.startTime &&
            this.endTime == param.endTime)
            return true;
        else
            return false;
    }
}
