/*
 * Shows a full-screen popup where the user types a sentence or picks one of up to ten earlier
 * sentences, and sends the result to ServerManager.callZenboSpeak. The field mode holds one of two
 * states, and it keeps its value between showings. Keyboard mode shows the soft keyboard and hides
 * the history list. History mode disables the text field, hides the keyboard and fills the list
 * from speakHistoryList. Pressing Done stores a non-empty sentence in the history and sends it,
 * while tapping a history row sends that row's text, and either path dismisses the popup.
 */
package com.teltario.zenboControl.Server.PopupWindow;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.Groupie.EnterHistoryItem;
import com.teltario.zenboControl.Groupie.GroupieGroupAdapterCreator;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.ServerManager;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;
import com.xwray.groupie.OnItemClickListener;

import java.util.ArrayList;

public class EnterZenboSpeakPopupWindow implements View.OnClickListener, EditText.OnEditorActionListener {

    Activity mActivity;
    PopupWindow mPopupWindow;
    View popupWindowView;
    /**
     * Sentences that were sent, newest at index 0, capped at ten by putHistoryWord; the list lives
     * only as long as this object.
     */
    ArrayList<String> speakHistoryList;

    EditText zenboSpeakEdit;
    ImageView modeChangeButton;
    RecyclerView historySayRecycler;
    Handler mHandler;

    /**
     * Starts in keyboard mode; the two constants are only compared with each other here, so their
     * values matter only in being different.
     */
    int mode = KEYBOARD_MODE;
    private static final int KEYBOARD_MODE = 10;
    private static final int HISTORY_MODE = 11;

    public EnterZenboSpeakPopupWindow(Activity activity) {
        mActivity = activity;
        mHandler  = new Handler();
        speakHistoryList = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.popup_enter_speak_word, null);
        mPopupWindow = new PopupWindow(view);

        zenboSpeakEdit = (EditText)view.findViewById(R.id.et_zenboSay);
        zenboSpeakEdit.setOnEditorActionListener(this);
        modeChangeButton = (ImageView)view.findViewById(R.id.mode_change_icon);
        modeChangeButton.setOnClickListener(this);
        historySayRecycler = (RecyclerView)view.findViewById(R.id.historySay);
        historySayRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(mActivity);
        historySayRecycler.setLayoutManager(lm);

        initPopupWindow();
    }

    public void initPopupWindow(){
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Keeps the soft keyboard open while the focused popup is in keyboard mode; history mode
        // swaps this to adjust-nothing, and switching back restores it.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mPopupWindow.setFocusable(true);
    }

    public void showAtLocation(View view){
        mPopupWindow.showAtLocation(view, Gravity.CENTER,0,0);

        // The field is cleared on each showing, and the window is set up for whichever mode was
        // active when the popup last closed.
        zenboSpeakEdit.setText("");
        if(mode == KEYBOARD_MODE) {
            BaseMethod.openKeyboard(zenboSpeakEdit);
            modeChangeButton.setImageDrawable(mActivity.getDrawable(R.drawable.popup_enter_word_clock_icon));
            historySayRecycler.setVisibility(View.INVISIBLE);
        } else {
            BaseMethod.hideKeyboard(zenboSpeakEdit);
            modeChangeButton.setImageDrawable(mActivity.getDrawable(R.drawable.popup_enter_word_dialogbox_icon));
            historySayRecycler.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a fresh adapter from the current history each time history mode is entered, so words
     * added since the last switch appear in it.
     */
    private void setHistoryList(){
        GroupAdapter adapter = GroupieGroupAdapterCreator.enterHistoryGroupAdapter(speakHistoryList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull Item item, @NonNull View view) {
                if(item instanceof EnterHistoryItem) {
                    EnterHistoryItem historyItem = (EnterHistoryItem) item;
                    String speakWord = historyItem.content;
                    ServerManager.getManager().callZenboSpeak(speakWord);
                    // A word picked from history is sent as it is and is not moved to the front of
                    // the list.
                    mPopupWindow.dismiss();
                }
            }
        });
        historySayRecycler.setAdapter(adapter);
    }

    /**
     * When ten entries are held, the oldest is dropped before the insert, e.g. with ten entries
     * the one at index 9 goes and the new word takes index 0, leaving ten. Duplicate words are
     * kept as separate entries.
     */
    private void putHistoryWord(String str){
        if(speakHistoryList.size() >= 10) {
            speakHistoryList.remove(speakHistoryList.size()-1);
        }
        speakHistoryList.add(0, str);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mode_change_icon){
            if(mode == KEYBOARD_MODE) {
                mode = HISTORY_MODE;

                BaseMethod.hideKeyboard(zenboSpeakEdit);
                modeChangeButton.setImageDrawable(mActivity.getDrawable(R.drawable.popup_enter_word_dialogbox_icon));
                zenboSpeakEdit.setText("");
                zenboSpeakEdit.setEnabled(false);
                mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                // The list becomes visible 200 ms after the keyboard is asked to hide, while the
                // adapter is set at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historySayRecycler.setVisibility(View.VISIBLE);
                    }
                }, 200);
                setHistoryList();
            } else {
                mode = KEYBOARD_MODE;
                // A history list still waiting to show is cancelled.
                mHandler.removeCallbacksAndMessages(null);

                modeChangeButton.setImageDrawable(mActivity.getDrawable(R.drawable.popup_enter_word_clock_icon));
                historySayRecycler.setVisibility(View.INVISIBLE);
                BaseMethod.openKeyboard(zenboSpeakEdit);
                zenboSpeakEdit.setEnabled(true);
                mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action from this field is handled; the true return below reports every
        // other action as consumed too.
        if(v.getId() == zenboSpeakEdit.getId() && actionId == EditorInfo.IME_ACTION_DONE){
            v.clearFocus();
            String speakWord = zenboSpeakEdit.getText().toString();
            // An empty entry is neither stored nor sent, but the keyboard still hides and the
            // popup still closes.
            if(speakWord.length() > 0) {
                putHistoryWord(speakWord);
                ServerManager.getManager().callZenboSpeak(speakWord);
            }
            BaseMethod.hideKeyboard(zenboSpeakEdit);
            mPopupWindow.dismiss();
        }
        return true;
    }
}
