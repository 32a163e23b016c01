/*
 * Runs the full-screen controller screen: two tab sections swap between a file-management fragment
 * and a robot-manipulation fragment, and the screen starts and binds the server service and hands
 * it to the ServerManager singleton. Run-app and time-sync events arrive over EventBus while the
 * screen is started, and each is forwarded to the bound service only when at least one Zenbo is
 * linked; otherwise a no-link popup opens. A time sync opens a waiting popup and counts
 * ConnectSyncTimeAskEvent replies until one per linked Zenbo has arrived. The screen then closes
 * the popup and asks ServerManager for the event ID list.
 */
package com.teltario.zenboControl.Server;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.ConnectRunAppEvent;
import com.teltario.zenboControl.Server.Event.ConnectSyncAllZenboTimeEvent;
import com.teltario.zenboControl.Server.Event.ConnectSyncTimeAskEvent;
import com.teltario.zenboControl.Server.Event.OpenReservedGroupPopupWindowEvent;
import com.teltario.zenboControl.Server.PopupWindow.InfoNoAnyLinkServerPopupWindow;
import com.teltario.zenboControl.Server.PopupWindow.InfoSyncZenboTimeServerPopupWindow;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControllerActivity extends Activity {

    private String TAG = this.getClass().getSimpleName();


    private WifiBroadcastReceiver mBroadcastReceiver;
    /**
     * Both are restored by their tags "fragment1" and "fragment2" when the activity is recreated,
     * and onClick hides and shows them, so both must be set before any tab click.
     */
    Fragment fragment1, fragment2;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    private LinearLayout mLayout_sec_1, mLayout_sec_2;
    public Typeface fontNotoSansCJKTC;
    private TextView txtRobotManupilation, txtFileManagement;
    /**
     * Sized to the pressed drawable's intrinsic width and height, and applied to whichever tab
     * becomes unselected, so both tabs keep the same footprint.
     */
    private LinearLayout.LayoutParams tagNormalSizeParams;
    private Drawable tagPressDrawable, tagUnPressDrawable;
    /**
     * Null until onServiceConnected runs, and the event handlers below call it directly.
     */
    public ServerService mService;
    private View mViewRoot;
    /**
     * In this class its only use is to clear pending callbacks and messages when a new time sync
     * starts.
     */
    private Handler mHandlerSend = new Handler();
    private InfoNoAnyLinkServerPopupWindow infoNoAnyLinkServerPopupWindow;
    private InfoSyncZenboTimeServerPopupWindow infoSyncZenboTimeServerPopupWindow;
    /**
     * Sync state shared by the three onEvent handlers: the option chosen by the last sync request,
     * the count of replies received so far, and whether replies are being counted at all.
     */
    private int syncTimeOption;
    private int askSyncTimeCount;
    private boolean needCountAskSyncTime;

    private Handler mHandler = new Handler();

    /**
     * Casts the binder to ServerService.ServerIBinder to reach the service, then registers the
     * service with the ServerManager singleton so code outside this activity can use it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            ServerService.ServerIBinder binder = (ServerService.ServerIBinder) service;
            mService = binder.getService();
            mService.setClientStatus();
            ServerManager.getManager().setServer(mService);
            Log.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_server_control);
        BaseMethod.checkPermission(this);
        // Built only for its constructor's work; the instance is not kept.
        new SharedPreferencesManager(getApplicationContext());
        // This must run before any DataManager query, because until setContext is called its
        // readers return null, "" or false.
        DataManager.getManager().setContext(getApplicationContext());
        mViewRoot = findViewById(android.R.id.content);
        fontNotoSansCJKTC = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/NotoSansCJKtc-Light.ttf");
        txtFileManagement = (TextView) findViewById(R.id.txtFileManagement);
        txtRobotManupilation = (TextView) findViewById(R.id.txtRobotManupilation);
        needCountAskSyncTime = false;
        tagPressDrawable = getResources().getDrawable(R.drawable.asus_zenbomopad_controller_bth_menu_press);
        tagUnPressDrawable = getResources().getDrawable(R.drawable.row_bg);
        // The first tab starts selected, matching the fragment shown below, and the second tab
        // gets the normal size.
        mLayout_sec_1 = (LinearLayout) findViewById(R.id.sec_1);
        mLayout_sec_1.setBackground(tagPressDrawable);
        mLayout_sec_2 = (LinearLayout) findViewById(R.id.sec_2);
        mLayout_sec_2.setBackground(tagUnPressDrawable);
        int pressWidth = tagPressDrawable.getIntrinsicWidth();
        int pressHeight = tagPressDrawable.getIntrinsicHeight();
        tagNormalSizeParams = new LinearLayout.LayoutParams(pressWidth, pressHeight);
        mLayout_sec_2.setLayoutParams(tagNormalSizeParams);

        manager = getFragmentManager();
        // Fragments that the manager restored after recreation are reused rather than added again,
        // which would stack duplicate fragments in R.id.center.
        if (manager.findFragmentByTag("fragment1") == null && manager.findFragmentByTag("fragment2") == null) {
            fragment1 = new FileManagementFragment();
            fragment2 = new RobotManipulationFragment();

            transaction = manager.beginTransaction();
            transaction.add(R.id.center, fragment1, "fragment1").add(R.id.center, fragment2, "fragment2");
            transaction.hide(fragment2).show(fragment1).commit();
        } else {
            transaction = manager.beginTransaction();
            fragment1 = manager.findFragmentByTag("fragment1");
            fragment2 = manager.findFragmentByTag("fragment2");
            transaction.hide(fragment2).show(fragment1).commit();
        }
        mBroadcastReceiver = new WifiBroadcastReceiver();
        registerReceiver();
        // Saved media and TTS volumes are loaded into static fields of RobotManipulationFragment,
        // and a field's current value is kept when no key is stored.
        SharedPreferences pref = getSharedPreferences("vol", Context.MODE_PRIVATE);
        RobotManipulationFragment.mediaVolumeValue = pref.getInt("media", RobotManipulationFragment.mediaVolumeValue);
        RobotManipulationFragment.ttsVolumeValue = pref.getInt("tts", RobotManipulationFragment.ttsVolumeValue);
        // The service is started as well as bound, so it keeps running after unbindService in
        // onDestroy.
        startService(new Intent(this, ServerService.class));
        doBindService();

        // Equality on the locale object, so only an exact match with Locale.TRADITIONAL_CHINESE
        // (zh_TW) gets the CJK font.
        if (getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
            txtFileManagement.setTypeface(fontNotoSansCJKTC);
            txtFileManagement.setIncludeFontPadding(false);
            txtRobotManupilation.setTypeface(fontNotoSansCJKTC);
            txtRobotManupilation.setIncludeFontPadding(false);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregistration in onStop, so events are delivered only
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // Undoes the registration and binding made in onCreate. The DataManager and ServerManager
        // singletons are then torn down, after which DataManager's guarded readers return null or
        // defaults.
        unregisterReceiver(mBroadcastReceiver);
        unbindService(mConnection);
        DataManager.getManager().onDestroy();
        ServerManager.getManager().onDestroy();
        super.onDestroy();
    }

    /**
     * Every click needs a fresh transaction because a committed one cannot be reused. An unknown
     * view ID commits an empty transaction.
     */
    public void onClick(View view) {
        transaction = manager.beginTransaction();

        switch (view.getId()) {
            case R.id.sec_1:
                transaction.hide(fragment2).show(fragment1);
                view.setBackground(tagPressDrawable);
                mLayout_sec_2.setBackground(tagUnPressDrawable);
                mLayout_sec_2.setLayoutParams(tagNormalSizeParams);
                break;
            case R.id.sec_2:
                transaction.hide(fragment1).show(fragment2);
                view.setBackground(tagPressDrawable);
                mLayout_sec_1.setBackground(tagUnPressDrawable);
                mLayout_sec_1.setLayoutParams(tagNormalSizeParams);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    public String getIpAddress() {
        String ip = "IP : ";
        try {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            InetAddress inetAddress;
            while (enumNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    inetAddress = enumInetAddress.nextElement();
                    // Keeps IPv4 private-range addresses (10/8, 172.16/12 and 192.168/16) and
                    // drops loopback and public addresses.
                    if (inetAddress.isSiteLocalAddress()) {
                        ip += inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            ip += "Something Wrong! " + e.toString() + "\n";
        }
        return ip;
    }

    /**
     * Listens for connectivity broadcasts with the receiver created in onCreate, and it is
     * unregistered in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * Only logs the connection and availability state carried in the broadcast's NetworkInfo.
     */
    private class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "intent " + intent);
            String action = intent.getAction();
            NetworkInfo info;

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    Log.e(TAG, "info.isConnected() " + info.isConnected() + " info.isAvailable() " + info.isAvailable());
                    info.isConnected();
                }
            }
        }
    }


    private void doBindService() {
        Log.i("bind", "begin to bind");
        bindService(new Intent(this, ServerService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The popup is built lazily once and then reused for later shows.
     */
    private void openNoLinkMsgPopupWindow() {
        if (infoNoAnyLinkServerPopupWindow == null) {
            View popupWindow_view = findViewById(R.id.popWindowBackWindow);
            infoNoAnyLinkServerPopupWindow = new InfoNoAnyLinkServerPopupWindow(ControllerActivity.this, popupWindow_view);
        }
        infoNoAnyLinkServerPopupWindow.showAtLocation(mViewRoot);
    }

    private void openSyncTimePopupWindow() {
        if (infoSyncZenboTimeServerPopupWindow == null) {
            View popupWindow_view = findViewById(R.id.popWindowBackWindow);
            infoSyncZenboTimeServerPopupWindow = new InfoSyncZenboTimeServerPopupWindow(ControllerActivity.this, popupWindow_view);
        }
        infoSyncZenboTimeServerPopupWindow.showAtLocation(mViewRoot);
        // Showing the sync popup arms the reply counter at zero, so replies to this sync are
        // counted from scratch.
        needCountAskSyncTime = true;
        askSyncTimeCount = 0;
    }


    /**
     * Forwards the app ID to the service only when at least one Zenbo is linked, and otherwise
     * shows the no-link popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectRunAppEvent event) {
        if (ServerLinkInfo.getZenboLinkCount() > 0) {
            mService.openZenboByID(event.appID);
        } else {
            openNoLinkMsgPopupWindow();
        }
    }

    /**
     * Pending callbacks are cleared, and the popup (which resets the counter) opens before
     * requestSyncTime is called, so no reply can be counted against the previous sync. The group
     * map is pushed to the robots afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSyncAllZenboTimeEvent event) {
        syncTimeOption = event.option;
        if (ServerLinkInfo.getZenboLinkCount() > 0) {
            mHandlerSend.removeCallbacksAndMessages(null);
            openSyncTimePopupWindow();
            mService.requestSyncTime();
            DataManager.getManager().syncGroup();
        } else {
            openNoLinkMsgPopupWindow();
        }
    }

    /**
     * Each reply adds one. With 3 Zenbos linked, the third reply makes the count 3 ≥ 3, which
     * disarms and resets the counter. The link count is read again on every reply, so a smaller
     * current count ends the wait sooner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSyncTimeAskEvent event) {
        if (needCountAskSyncTime) {
            askSyncTimeCount++;
            if (askSyncTimeCount >= ServerLinkInfo.getZenboLinkCount()) {
                needCountAskSyncTime = false;
                askSyncTimeCount = 0;
                // The reserved-group option closes the popup with false and asks for the
                // reserved-group popup; any other option closes it with true.
                if (syncTimeOption == ConnectSyncAllZenboTimeEvent.SYNC_ALL_ZENBO_AND_CALL_RESERVED_GROUP) {
                    if (infoSyncZenboTimeServerPopupWindow != null) {
                        infoSyncZenboTimeServerPopupWindow.dismiss(false);
                    }
                    EventBus.getDefault().post(new OpenReservedGroupPopupWindowEvent());
                } else {
                    if (infoSyncZenboTimeServerPopupWindow != null) {
                        infoSyncZenboTimeServerPopupWindow.dismiss(true);
                    }
                }
                // Runs once per completed sync, after the popup has been handled.
                ServerManager.getManager().askEventIDList();
            }
        }
    }
}
