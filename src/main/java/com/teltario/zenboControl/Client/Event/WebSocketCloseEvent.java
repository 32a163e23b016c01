package com.teltario.zenboControl.Client.Event;

//TODO: Split it into difference event for different close situations??
public class WebSocketCloseEvent {
}
