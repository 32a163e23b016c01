/*
 * Shows a popup that searches for devices and lets the user pick one to connect to. showAtLocation
 * sends a search request through FindIPSocketManager before showing. Results arrive later through
 * updateIP, which loads the DeviceAdapter and attaches it to the list. Confirm reads the adapter's
 * selectedIP, asks the activity's service to connect and posts an event for the connecting popup.
 * linkError posts the link-error event.
 */
package com.teltario.zenboControl.Client.PopupWindow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.Client.Adapter.DeviceAdapter;
import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.Client.Event.ClientShowPopupWindowEvent;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.SearchIP.FindIPSocketManager;

import java.util.Hashtable;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SettingConnectSearchDevicesPopupWindow {

    ClientActivity mActivity;
    WideClientPopupWindow mPopupWindow;
    View popupWindowView;
    RecyclerView devicesRecyclerView;
    DeviceAdapter deviceAdapter;
    TextView nofindText;
    TextView btnCancel;
    TextView btnConfirm;
    FindIPSocketManager mFindIPSocketManager;
    ImageButton search;

    /**
     * Keyed by IP; read only to log a name beside the selected IP.
     */
    private Hashtable<String, String> IPList;

    public SettingConnectSearchDevicesPopupWindow(final ClientActivity activity, FindIPSocketManager fMgr){

        this.mActivity = activity;
        this.mFindIPSocketManager= fMgr;

        this.popupWindowView = LayoutInflater.from(mActivity).inflate(R.layout.connectsetting_searchdevice, null);
        this.mPopupWindow = new WideClientPopupWindow(mActivity, this.popupWindowView);
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SettingConnectSearchDevicesPopupWindow.this.onDismisss();
            }
        });


        this.nofindText = (TextView)popupWindowView.findViewById(R.id.tv_noFindDevice);
        this.btnCancel = (TextView)popupWindowView.findViewById(R.id.btnCancel);

        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        IPList = new Hashtable<>();

        this.search = (ImageButton)popupWindowView.findViewById(R.id.btnSearch);
        this.devicesRecyclerView = (RecyclerView)popupWindowView.findViewById(R.id.deviceList_recycleView);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchServer();

            }
        });

        // Placeholder one-row data. The adapter is not attached to the list until updateIP runs,
        // so the list shows nothing before the first result.
        deviceAdapter = new DeviceAdapter(new String[]{"null"});
        devicesRecyclerView.setHasFixedSize(true);
        devicesRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Stays hidden until updateIP gets a non-null set.
        devicesRecyclerView.setVisibility(View.INVISIBLE);




        //-----------------------------------//
        this.btnConfirm = (TextView)popupWindowView.findViewById(R.id.btnConfirm);
        this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // getAdapter is null until updateIP has run once, so confirm does nothing before
                // the first search result.
                DeviceAdapter da = (DeviceAdapter)devicesRecyclerView.getAdapter();
                if(da != null){
                    String selectedIP = da.selectedIP;

                    // An empty selectedIP means no row is selected. The connect call and the
                    // connecting popup are then skipped.
                    if(selectedIP != null && selectedIP.length() > 0){
                        Log.d("[Link]","name:"+IPList.get(selectedIP)+" ip:"+selectedIP);


                        // Connecting starts before the connecting popup is requested, and this
                        // popup is not dismissed here.
                        activity.mService.connectServer(selectedIP);


                        EventBus.getDefault().post(new ClientShowPopupWindowEvent(ClientShowPopupWindowEvent.SEARCH_DEV_CONNECTING_POPUP_WINDOW));
                    }

                }
            }
        });



    }


    public void dismiss() {
        this.mPopupWindow.dismiss();
    }
    public void showAtLocation(View rootView){
        // Each show starts a fresh search, so the list is refreshed once results come back through
        // updateIP.
        searchServer();
        this.mPopupWindow.showAtLocation(rootView);
    }


    public void onDismisss() {
    }

    public void updateIP(Set<String> set){

        // Only null shows the no-device text; an empty set gives a visible list with zero rows.
        if(set == null){
            //not find any Device
            nofindText.setVisibility(View.VISIBLE);
            devicesRecyclerView.setVisibility(View.INVISIBLE);
        }else{
            // The same adapter keeps its selectedIP across updates. Example: B is selected and a
            // new set {A,B} arrives, so row 1 still matches B and is drawn selected again.
            deviceAdapter.updateData(set.toArray(new String[0]));

            nofindText.setVisibility(View.GONE);
            devicesRecyclerView.setVisibility(View.VISIBLE);

            // Setting the adapter each time makes the list rebind every row with the new array,
            // since updateData sends no change notice.
            devicesRecyclerView.setAdapter(deviceAdapter);

        }

    }
    private void  searchServer(){
        // Only sends the request; replies are not read here.
        mFindIPSocketManager.sendAskIPMessage();
    }

    public void linkError(){
        // Posts the link-error code and leaves this popup as it is.
        EventBus.getDefault().post(new ClientShowPopupWindowEvent(ClientShowPopupWindowEvent.SEARCH_DEV_LINK_ERROR));

    }


}
