package com.teltario.zenboControl.Client;

/**
 * Posted when a robot links to the controller or leaves it.
 */
public class ClientConnectedEvent {
}
