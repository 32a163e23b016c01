/*
 * Marker event with no fields; only its type reaches subscribers.
 */
package com.teltario.zenboControl.Client.Event;

public class OverMaxCountEvent {

}
