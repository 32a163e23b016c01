/*
 * Finds servers on the local network by broadcasting the text "ip" over UDP and collecting the
 * address of every sender that answers "server". send must run first: it resets the set of found
 * addresses, and replies that arrive before any send are dropped because the set is still null.
 * Each matching reply posts an UpdateIPEvent carrying that live set to EventBus.
 */
package com.teltario.zenboControl.SearchIP;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:搜尋 Server IP用的 Socket
 */
public class ClientSocket extends ListenSocketThread{
    HashSet ipHashSet;

    @Override
    public void getMessage(DatagramPacket pack) {
        InetAddress address = pack.getAddress();
        String address_IP = address.getHostAddress().toString();
        String packMSG = new String(pack.getData(), pack.getOffset(), pack.getLength());
        Log.d("FindIPSocketManager", address_IP + ":" + packMSG);


        // The match is exact, so a reply with extra bytes is ignored. A repeat reply from a known
        // server leaves the set unchanged but still posts an event.
        if (packMSG.equals("server") && ipHashSet != null) {
            ipHashSet.add(address_IP);
            UpdateIPEvent updateIPEvent = new UpdateIPEvent(ipHashSet);
            EventBus.getDefault().post(updateIPEvent);
        }
    }

    public void send(){
        // Each search gets a new set, so addresses from an earlier search are not mixed in.
        ipHashSet = new HashSet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //========發送封包==========
                DatagramSocket datagramSocket = null;
                try {
                    datagramSocket = new DatagramSocket();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                InetAddress inetAddress = null;
                try {
                    inetAddress = InetAddress.getByName(WifiStatusManager.getBroadcastIP());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                String sendMSG = "ip";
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
