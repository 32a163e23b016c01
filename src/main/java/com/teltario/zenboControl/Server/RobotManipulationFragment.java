/*
 * Turns taps on a robot control screen into remote commands sent through the hosting
 * ControllerActivity's mService: body and head movement, media and speech volume, face display and
 * face choice, plus a speak popup and a time-sync request. onViewCreated binds every control to a
 * few shared listener objects and starts a clock Runnable that reposts itself on mHandler until
 * onDestroyView removes it. Switch and volume state lives in static fields, so a re-created
 * fragment restores its controls from them, and each change is also written to SharedPreferences.
 * Between onStart and onStop the fragment is an EventBus subscriber that updates the face preview
 * on the main thread.
 */
package com.teltario.zenboControl.Server;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.teltario.zenboControl.Adapter.FaceAdapter;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.Event.BigFaceChangeEvent;
import com.teltario.zenboControl.Server.Event.ConnectSyncAllZenboTimeEvent;
import com.teltario.zenboControl.Server.PopupWindow.EnterZenboSpeakPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RobotManipulationFragment extends Fragment{


    /**
     * Shared by every instance of this fragment: onViewCreated reads them to set the switch and
     * seek bars, and the listeners below update them. Until something sets them they hold false
     * and 0.
     */
    public static boolean switchFace;
    public static int mediaVolumeValue;
    public static int ttsVolumeValue;

    private final String TAG = this.getClass().getSimpleName();

    private View mViewRoot;
    private TextView mTime;
    /**
     * Loaded in onViewCreated but applied only when the configured locale equals
     * Locale.TRADITIONAL_CHINESE.
     */
    public Typeface fontNotoSansCJKTC;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that builds the
     * fragment; setTime writes to a TextView, so that must be the UI thread.
     */
    private Handler mHandler = new Handler();


    private TextView bodyStop;
    private ImageButton bodyLeft;
    private ImageButton bodyRight;
    private ImageButton bodyDown;
    private ImageButton bodyUp;
    private TextView headStop;
    private ImageView headMoveZeroBtn;
    private ImageButton headLeft;
    private ImageButton headRight;
    private ImageButton headDown;
    private ImageButton headUp;
    private SeekBar seekBarMedia;
    private SeekBar seekBarTts;
    private Switch switchShowFace;
    private View enterSpeakButton;
    TextView syncTimeButton ;

    private RecyclerView mExpRecyclerView;
    /**
     * The adapter's selected_position drives both the preview image and the face sent by setFace.
     */
    private FaceAdapter mExpAdapter;

    private EnterZenboSpeakPopupWindow enterZenboSpeakPopupWindow;

    public ImageView imgDemoFace;
    private TextView setFace;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_robotmanipulation, container, false);
    }

    @Override
    public void onViewCreated(final View viewParent, @Nullable Bundle savedInstanceState) {

        fontNotoSansCJKTC = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/NotoSansCJKtc-Light.ttf");

        mTime = (TextView) viewParent.findViewById(R.id.time_2);
        // Exact match on language and country (zh_TW), so other Chinese locales keep the default
        // typeface.
        if (getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
            mTime.setTypeface(fontNotoSansCJKTC);
            mTime.setIncludeFontPadding(false);
        }
        // Runs the first tick at once; setTime then reschedules itself.
        mHandler.post(setTime);

        // Kept as the anchor view for the speak popup.
        mViewRoot = viewParent;

        bodyLeft = (ImageButton) viewParent.findViewById(R.id.imgBodyLeft);
        bodyLeft.setOnClickListener(clickListener);
        bodyRight = (ImageButton) viewParent.findViewById(R.id.imgBodyRight);
        bodyRight.setOnClickListener(clickListener);
        bodyDown = (ImageButton) viewParent.findViewById(R.id.imgBodyDown);
        bodyDown.setOnClickListener(clickListener);
        bodyUp = (ImageButton) viewParent.findViewById(R.id.imgBodyUp);
        bodyUp.setOnClickListener(clickListener);
        bodyStop = (TextView) viewParent.findViewById(R.id.txtBody);
        bodyStop.setOnClickListener(clickListener);

        headLeft = (ImageButton) viewParent.findViewById(R.id.imgHeadLeft);
        headLeft.setOnClickListener(clickListener);
        headRight = (ImageButton) viewParent.findViewById(R.id.imgHeadRight);
        headRight.setOnClickListener(clickListener);
        headDown = (ImageButton) viewParent.findViewById(R.id.imgHeadDown);
        headDown.setOnClickListener(clickListener);
        headUp = (ImageButton) viewParent.findViewById(R.id.imgHeadUp);
        headUp.setOnClickListener(clickListener);
        headStop = (TextView) viewParent.findViewById(R.id.txtHead);
        headStop.setOnClickListener(clickListener);
        // The stop label also takes a long press, which sends TO_ZERO instead of STOP_HEAD.
        headStop.setOnLongClickListener(longClickListener);


        seekBarMedia = (SeekBar) viewParent.findViewById(R.id.skBarMediaVolume);
        // Volume range is 0 to 15; SeekBar clamps any stored value outside that range.
        seekBarMedia.setMax(15);
        seekBarMedia.setProgress(mediaVolumeValue);
        seekBarMedia.setOnSeekBarChangeListener(mSeekBarChangeListener);
        seekBarTts = (SeekBar) viewParent.findViewById(R.id.skBarTtsVolume);
        seekBarTts.setMax(15);
        seekBarTts.setProgress(ttsVolumeValue);
        seekBarTts.setOnSeekBarChangeListener(mSeekBarChangeListener);
        enterSpeakButton = viewParent.findViewById(R.id.speakLayout);
        enterSpeakButton.setOnClickListener(clickListener);
        switchShowFace = (Switch) viewParent.findViewById(R.id.switchShowFace);
        // The stored state is set before the listener is attached, so restoring it does not resend
        // show or hide to the service.
        switchShowFace.setChecked(switchFace);
        switchShowFace.setOnCheckedChangeListener(switchListener);
        if (getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
            switchShowFace.setTypeface(fontNotoSansCJKTC);
            switchShowFace.setIncludeFontPadding(false);
        }
        syncTimeButton = (TextView) viewParent.findViewById(R.id.btnSync);
        syncTimeButton.setOnClickListener(clickListener);
        headMoveZeroBtn = (ImageView) viewParent.findViewById(R.id.imgHeadtoZero);
        headMoveZeroBtn.setOnClickListener(clickListener);


        mExpRecyclerView = (RecyclerView) viewParent.findViewById(R.id.faceView);
        mExpRecyclerView.setHasFixedSize(true);
        // Faces are laid out three per row.
        mExpRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        String[] faceDescription = getActivity().getResources().getStringArray(R.array.facearray);
        mExpAdapter = new FaceAdapter(faceDescription, this);
        mExpRecyclerView.setAdapter(mExpAdapter);
        imgDemoFace=(ImageView)viewParent.findViewById(R.id.imgDemoFace);
        // selected_position must be a valid index into facePicIds or this throws.
        imgDemoFace.setBackgroundResource(FaceAdapter.facePicIds[mExpAdapter.selected_position]);
        setFace =(TextView)viewParent.findViewById(R.id.setFace) ;
        setFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the switch was off, this fires switchListener, which calls setOpenFace and
                // saves face=true before the chosen face is sent; if it was already on, nothing
                // fires.
                switchShowFace.setChecked(true);

                ControllerActivity activity = (ControllerActivity)getActivity();
                activity.mService.setFaces(FaceAdapter.faceNames[mExpAdapter.selected_position]);

                // notifyItemChanged only schedules a rebind, so by the time the cell is rebound
                // isConfirmPushed is already true.
                mExpAdapter.notifyItemChanged(mExpAdapter.selected_position);
                mExpAdapter.isConfirmPushed=true;
            }
        });
        super.onViewCreated(viewParent, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so the subscriber is never registered
        // twice; events posted while stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The clock started in onViewCreated ends with its view.
        mHandler.removeCallbacks(setTime);
        super.onDestroyView();
    }

    /**
     * The popup is built on first use and reused afterwards.
     */
    private void showZenboEnterSpeakPopup(){
        if (enterZenboSpeakPopupWindow==null) {
            enterZenboSpeakPopupWindow = new EnterZenboSpeakPopupWindow(getActivity());
        }
        enterZenboSpeakPopupWindow.showAtLocation(mViewRoot);
    }
    /**
     * The fragment must be hosted by ControllerActivity, or the cast below throws
     * ClassCastException.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            Vibrator mVibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            mVibrator.vibrate(100);
            ControllerActivity activity = (ControllerActivity)getActivity();

            activity.mService.remoteControlBody("TO_ZERO");

            // Returning false leaves the press unconsumed, so its release still delivers a normal
            // click to clickListener, which then sends STOP_HEAD.
            return false;
        }
    };
    /**
     * One listener for every button: it vibrates for 100 ms first, even for the speak and sync
     * buttons, then dispatches on the view id. Body Down and Up map to BACKWARD and FORWARD.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Vibrator mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            mVibrator.vibrate(100);

            ControllerActivity activity = (ControllerActivity)getActivity();

            switch (v.getId()) {
                case R.id.txtBody:
                    activity.mService.remoteControlBody("STOP");
                    break;
                case R.id.imgBodyLeft:
                    activity.mService.remoteControlBody("TURN_LEFT");
                    break;
                case R.id.imgBodyRight:
                    activity.mService.remoteControlBody("TURN_RIGHT");
                    break;
                case R.id.imgBodyDown:
                    activity.mService.remoteControlBody("BACKWARD");
                    break;
                case R.id.imgBodyUp:
                    activity.mService.remoteControlBody("FORWARD");
                    break;

                // STOP_HEAD goes through remoteControlBody, while the four head directions use
                // remoteControlHead.
                case R.id.txtHead:
                    activity.mService.remoteControlBody("STOP_HEAD");
                    break;
                case R.id.imgHeadLeft:
                    activity.mService.remoteControlHead("LEFT");
                    break;
                case R.id.imgHeadRight:
                    activity.mService.remoteControlHead("RIGHT");
                    break;
                case R.id.imgHeadDown:
                    activity.mService.remoteControlHead("DOWN");
                    break;
                case R.id.imgHeadUp:
                    activity.mService.remoteControlHead("UP");
                    break;
                case R.id.speakLayout:
                    showZenboEnterSpeakPopup();
                    break;
                case R.id.btnSync:
                    // Sync does not go through mService; it posts an event for whatever EventBus
                    // subscriber handles it.
                    EventBus.getDefault().post(new ConnectSyncAllZenboTimeEvent());
                    break;
                case R.id.imgHeadtoZero:
                    // Head-to-zero goes through the ServerManager singleton rather than the
                    // activity's service.
                    ServerManager.getManager().moveHead2Zero();
                    break;
            }
        }
    };

    /**
     * Saves the face switch to the "switch" preferences under "face", then tells the service to
     * show or hide the face.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ControllerActivity activity = (ControllerActivity)getActivity();
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("switch", Context.MODE_PRIVATE).edit();

            // Only switchShowFace uses this listener; for any other id the editor stays empty and
            // the commit writes nothing.
            if(buttonView.getId() == R.id.switchShowFace) {
                Log.v("大臉 = ", "" + isChecked);
                switchFace = isChecked;
                editor.putBoolean("face", switchFace);
                if (isChecked == true)
                    activity.mService.setOpenFace();
                else
                    activity.mService.setHideFace();
            }
            // commit writes synchronously on the UI thread; its boolean result is ignored.
            editor.commit();
        }
    };

    //Volume adjusted
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Acts only when the finger lifts, so a drag sends one volume value, not every step. For
        // example, a drag from 3 to 9 sends setMediaVolume(9) once.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ControllerActivity activity = (ControllerActivity)getActivity();
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("vol", Context.MODE_PRIVATE).edit();
            // Each bar stores its own key in the "vol" preferences; an unknown id leaves the
            // editor empty.
            switch (seekBar.getId()) {
                case R.id.skBarMediaVolume:
                    mediaVolumeValue = seekBar.getProgress();
                    editor.putInt("media", mediaVolumeValue);
                    activity.mService.setMediaVolume(mediaVolumeValue);
                    break;
                case R.id.skBarTtsVolume:
                    ttsVolumeValue = seekBar.getProgress();
                    editor.putInt("tts", ttsVolumeValue);
                    activity.mService.setTtsVolume(ttsVolumeValue);
                    break;
                default:
                    break;
            }
            editor.commit();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * Formats the time in 12-hour form with an AM/PM marker in the default locale; 14:05:09 shows
     * as "02:05:09 PM". A new formatter is built on each tick.
     */
    private Runnable setTime = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a");
            String currentTime = df.format(System.currentTimeMillis());
            mTime.setText(currentTime);
            // Reposting every 200 ms makes each change of second show within 200 ms; the loop ends
            // only through removeCallbacks in onDestroyView.
            mHandler.postDelayed(setTime, 200);
        }
    };

    /**
     * MAIN delivery lets the handler touch views directly. The event's position must be a valid
     * facePicIds index. setImageResource draws over the background image set in onViewCreated
     * rather than replacing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigFaceChangeEvent event){
        if (imgDemoFace!=null) {
            imgDemoFace.setImageResource(FaceAdapter.facePicIds[event.getFacePosition()]);
        }
    }
}
