/*
 * Holds an integer status next to the constants ONSTART, ONREQUEST and ONEND, plus two capacities
 * that stay 0 until their setters run.
 */
package com.teltario.zenboControl.Server.Event;

public class SendFileEvent {
    public int mStatus;
    public static final int ONSTART = 0, ONREQUEST = 1, ONEND = 2;
    public int requestFileCapacity, fileTotalCapacity;

    public SendFileEvent(int status){
        this.mStatus = status;
    }

    public void setFileTotalCapacity(int capacity){
        this.fileTotalCapacity = capacity;
    }

    public void setRequestFileCapacity(int capacity){
        this.requestFileCapacity = capacity;
    }
}
