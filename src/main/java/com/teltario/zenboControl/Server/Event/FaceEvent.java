/*
 * Mutable flag holder: setFaceStatus stores a boolean, getFaceStatus returns it, defaulting to
 * false.
 */
package com.teltario.zenboControl.Server.Event;

public class FaceEvent {
    private boolean isShowFace;

    public void setFaceStatus(boolean status){
        this.isShowFace = status;
    }

    public boolean getFaceStatus(){
        return this.isShowFace;
    }
}
