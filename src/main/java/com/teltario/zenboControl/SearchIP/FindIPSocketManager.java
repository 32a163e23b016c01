package com.teltario.zenboControl.SearchIP;

/**
 * Owns the UDP socket of controller discovery: on the controller the responder (ServerSocket), on
 * the robot the searcher (ClientSocket) that asks for controllers and collects their answers.
 */
public class FindIPSocketManager {
    private final ListenSocketThread mSocket;

    private FindIPSocketManager(ListenSocketThread socket) {
        mSocket = socket;
        mSocket.start();
    }

    public static FindIPSocketManager startResponder() {
        return new FindIPSocketManager(new ServerSocket());
    }

    public static FindIPSocketManager startSearcher() {
        return new FindIPSocketManager(new ClientSocket());
    }

    public void sendAskIPMessage() {
        ((ClientSocket) mSocket).send();
    }

    public void close() {
        mSocket.close();
    }
}
