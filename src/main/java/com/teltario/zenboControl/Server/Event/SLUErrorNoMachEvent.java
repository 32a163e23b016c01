/*
 * Class with no fields and only an empty public constructor.
 */
package com.teltario.zenboControl.Server.Event;

public class SLUErrorNoMachEvent {
    public SLUErrorNoMachEvent(){
    }
}
