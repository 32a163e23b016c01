/*
 * Carries one public integer file size, set by the constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class FileGetStartEvent {
    public int filesize;
    public FileGetStartEvent(int filesize){
        this.filesize = filesize;
    }
}
