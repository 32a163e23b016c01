/*
 * Answers discovery requests. When a datagram's text is exactly "ip", it sends the text "server"
 * back to the sender's address on the shared PORT, which is the reply ClientSocket looks for to
 * record this device. Each reply runs on its own new thread, so getMessage returns without waiting
 * for the send.
 */
package com.teltario.zenboControl.SearchIP;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Description:搜尋Client IP用的 Socket
 */
public class ServerSocket extends ListenSocketThread {
    @Override
    public void getMessage(DatagramPacket pack) {
        InetAddress address = pack.getAddress();
        String address_IP = address.getHostAddress().toString();
        String packMSG = new String(pack.getData(), pack.getOffset(), pack.getLength());
        Log.d("FindIPSocketManager", address_IP + ":" + packMSG);

        if(packMSG.equals("ip")) {
            // The reply goes to the sender's IP but on PORT, not on the packet's source port.
            send(address_IP);
        }

    }

    public void send(String ip){
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket datagramSocket = null;
                try {
                    datagramSocket = new DatagramSocket();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                InetAddress inetAddress = null;
                try {
                    inetAddress = InetAddress.getByName(ip);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }



                // getBytes uses the platform default charset, the same one new String uses to
                // decode replies.
                String sendMSG = "server";
                byte[] msg = sendMSG.getBytes();
                int msgLength = msg.length;


                DatagramPacket sendPacket = new DatagramPacket(msg, msgLength, inetAddress, PORT);
                try {
                    datagramSocket.send(sendPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

}
