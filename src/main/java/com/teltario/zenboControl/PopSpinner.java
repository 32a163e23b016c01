/*
 * Builds a spinner-like drop-down from a clickable row: clicking the row toggles a PopupWindow
 * that holds a RecyclerView. The constructor finds the row and its label, inflates the popup once
 * and wires the click. The caller then supplies a Groupie adapter of SpinnerItem rows through
 * setAdapter, and setOnItemClickListener must come after that, since it calls the adapter
 * directly. Picking an item forwards the click and closes the popup. selectItem shows a name on
 * the label only if an item's content matches it.
 */
package com.teltario.zenboControl;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.zenboControl.Groupie.SpinnerItem;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;
import com.xwray.groupie.OnItemClickListener;

public class PopSpinner {

    View itemView;
    TextView showText;
    /**
     * Tracks whether the popup should be showing; the dismiss listener resets it when the window
     * closes in any other way.
     */
    boolean isPopShow;
    View rootView;
    Context context;
    View mPopupView;
    PopupWindow mPopupWindow;
    GroupAdapter popAdapter;
    RecyclerView recyclerListView;
    /**
     * Popup height in dp used when the popup is created; showPopup later switches the height to
     * WRAP_CONTENT.
     */
    int heightDp = 150;

    public PopSpinner(View rootView, int itemViewId, int showTextId){
        this.rootView= rootView;
        context=rootView.getContext();
        itemView = rootView.findViewById(itemViewId);
        showText = (TextView) itemView.findViewById(showTextId);
        isPopShow = false;

        createPopup();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerClick();
            }
        });
    }

    /**
     * Toggles on the flag rather than on the window's own state; the dismiss listener keeps the
     * two in step.
     */
    public void spinnerClick(){
        if(isPopShow){
            isPopShow=false;
            dismissPopup();
        }else{
            isPopShow=true;
            showPopup();
        }
    }
    public void setAdapter(GroupAdapter adapter){
        if(recyclerListView!= null){
            popAdapter = adapter;
            recyclerListView.setAdapter(adapter);
        }
    }

    private void createPopup () {
        mPopupView =  LayoutInflater.from(context).inflate(R.layout.popup_spinner, null);
        recyclerListView = (RecyclerView) mPopupView.findViewById(R.id.recycler_list);
        recyclerListView.setHasFixedSize(true);
        recyclerListView.setLayoutManager(new LinearLayoutManager(context));

        mPopupWindow = new PopupWindow(mPopupView);
        // The row may not be laid out yet, so this width can be 0; showPopup reads the width again
        // on each open.
        int width = itemView.getWidth();
        // Dp transform to Px
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());

        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        // A focusable popup receives key events, so Back closes it and triggers the dismiss
        // listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopShow=false;
            }
        });

        /**dismiss when touch the dialog outside **/
        mPopupView.findViewById(R.id.null_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    private void showPopup(){
        if(recyclerListView!= null){
            // Each open scrolls the list back to its first item.
            recyclerListView.smoothScrollToPosition(0);
        }
        if (mPopupWindow != null) {
            int width=itemView.getWidth();
            mPopupWindow.setWidth(width);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Below Android N the popup is anchored with showAsDropDown. From N on it is placed at
            // the row's screen position, just under its bottom edge. For example, a row at y=300
            // that is 48 px high puts the popup at y=348.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
                mPopupWindow.showAsDropDown(itemView);
            } else {
                int[] location= new int[2];
                itemView.getLocationOnScreen(location);
                int x=location[0];
                int y=location[1];
                mPopupWindow.showAtLocation(itemView, Gravity.NO_GRAVITY,x,y+itemView.getHeight());
            }
        }
    }

    private void dismissPopup(){
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }
    public void noSelectItem(){
        showText.setText(context.getString(R.string.newEventSpinner_hint));
    }
    /**
     * Scans every adapter item, treating each as a SpinnerItem, for content equal to itemName; on
     * a miss the label reverts to the hint. With no adapter set, it returns false and leaves the
     * label unchanged.
     */
    public boolean selectItem(String itemName){
        if(popAdapter != null){
            boolean isIn = false;
            for(int i=0;i<popAdapter.getItemCount();i++){
                if(itemName.equals(((SpinnerItem)popAdapter.getItem(i)).content)){
                    isIn = true;
                }
            }
            if(isIn){
                showText.setText(itemName);
                return true;
            }
            noSelectItem();
            return false;

        }else {
            return false;
        }
    }
    /**
     * Wraps the caller's listener so that each pick also closes the popup.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener ){
        popAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull Item item, @NonNull View view) {
                onItemClickListener.onItemClick(item,view);
                dismissPopup();
            }
        });
    }

}
