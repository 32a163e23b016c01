/*
 * Holds one integer face position, set at construction and read through getFacePosition.
 */
package com.teltario.zenboControl.Server.Event;

public class BigFaceChangeEvent {

    private int position;

    public BigFaceChangeEvent(int position) {
        this.position = position;
    }

    public int getFacePosition() {
        return this.position;
    }
}
