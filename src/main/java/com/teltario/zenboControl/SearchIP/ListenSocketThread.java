/*
 * Runs a UDP receive loop on its own thread for controller discovery: subclasses get each datagram
 * in getMessage, and close ends the loop by closing the socket.
 */
package com.teltario.zenboControl.SearchIP;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Listens on UDP port PORT and hands every packet it receives to getMessage, until close.
 */
public abstract class ListenSocketThread extends Thread {
    public static final int PORT = 19999;
    private DatagramSocket mSocket;

    public abstract void getMessage(DatagramPacket pack);

    @Override
    public void run() {
        try {
            // Created unbound, so that address reuse is set before the bind to PORT on all local
            // addresses.
            mSocket = new DatagramSocket(null);
            mSocket.setReuseAddress(true);
            mSocket.bind(new InetSocketAddress(PORT));
            // Every packet shares this one buffer, so getMessage must read the data before it
            // returns.
            byte[] buffer = new byte[1024];
            while (!mSocket.isClosed()) {
                DatagramPacket pack = new DatagramPacket(buffer, buffer.length);
                mSocket.receive(pack);
                getMessage(pack);
            }
        } catch (IOException e) {
            // close makes receive throw, and that is how the loop ends.
            Log.d("FindIPSocketManager", "listener ends: " + e);
        }
    }

    public void close() {
        if (mSocket != null) {
            mSocket.close();
        }
        interrupt();
    }
}
