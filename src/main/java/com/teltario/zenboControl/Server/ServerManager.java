/*
 * Lazily created singleton that forwards group, app, head, speech and event commands to the
 * ServerService given to setServer. askEventIDList first clears the stored client event IDs in
 * ServerLinkInfo, then asks the server about every app ID from DataManager.
 */
package com.teltario.zenboControl.Server;

import com.teltario.zenboControl.App;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerManager {

    private static ServerManager manager = null;
    public static ServerManager getManager(){
        if(manager==null){
            manager = new ServerManager();
        }
        return manager;
    }

    /**
     * Null until setServer is called and again after onDestroy. Only syncGroup checks for null, so
     * the other forwarding methods need a server set first.
     */
    private ServerService mServer;
    public void onDestroy(){
        mServer.onDestroy();
        mServer = null;
    }
    public void setServer(ServerService server){
        mServer = server;
    }

    public void syncGroup(JSONObject o){
        if(mServer!=null){
            mServer.syncGroup(o);
        }
    }

    public void runGroupAppID(String groupID,String appID){
        mServer.openGroupAppID(groupID,appID);
    }

    public void stopGroup(String groupID){
        mServer.stopGroup(groupID);
    }

    public void stopApp(){
        mServer.stopApp();
    }

    public void moveHead2Zero(){
        mServer.moveHead2Zero();
    }

    public void callZenboSpeak(String speak){
        mServer.callZenboSpeak(speak);
    }

    public void broadcastZbaEvent(String eventID){
        mServer.broadcastZbaEvent(eventID);
    }
    public void askEventIDList(){
        // Clearing before the request means that later merges through
        // ServerLinkInfo.setEventIDfromClient start from an empty map.
        ServerLinkInfo.clearClientEventIDbyAppID();
        ArrayList<App> appList = DataManager.getManager().getAppList();
        ArrayList<String> appIDS = new ArrayList<String>();
        for(App mApp : appList){
            appIDS.add(mApp.mAppID);
        }
        mServer.askEventIDList(appIDS);
    }
}
