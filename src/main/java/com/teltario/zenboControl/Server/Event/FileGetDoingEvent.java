/*
 * Carries one public integer file size, set by the constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class FileGetDoingEvent {
    public int filesize;
    public FileGetDoingEvent(int filesize){
        this.filesize = filesize;
    }
}
