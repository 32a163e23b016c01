/*
 * Renders a spinner row under an app that lets the user attach an event to that app ID. On bind,
 * and again each time the spinner is opened, it fetches a fresh adapter from the shared
 * DataManager so the choices reflect current data. Picking the last entry posts an event to open
 * the new-event popup; picking any other entry adds that item's content as an event on the app
 * through DataManager.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;
import android.view.View;

import com.teltario.zenboControl.PopSpinner;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;
import com.teltario.zenboControl.Server.Event.OpenNewEventPopupWindowEvent;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;
import com.xwray.groupie.OnItemClickListener;
import com.xwray.groupie.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AppNewEventItem extends Item<AppNewEventItem.NewEventHolder> {
    String mAppID;
    /**
     * Most recent adapter given to the spinner; the click listener compares against its last item,
     * so it must be replaced together with the spinner's adapter.
     */
    GroupAdapter eventIdAdapter;


    public AppNewEventItem(String appID){
        this.mAppID = appID;
    }

    @NonNull
    @Override
    public NewEventHolder createViewHolder(@NonNull View view) {
        return new NewEventHolder(view);
    }

    @Override
    public void bind(@NonNull final NewEventHolder viewHolder, int position) {
        eventIdAdapter = DataManager.getManager().getNewEventListAdapter(mAppID);
        viewHolder.setSpinnerAdapter(eventIdAdapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_new_sub_event_view;
    }


    class NewEventHolder extends ViewHolder{

        PopSpinner popSpinner;

        public NewEventHolder(@NonNull View itemView) {
            super(itemView);
            popSpinner = new PopSpinner(itemView, R.id.spinnerList, R.id.newEventSpinner) {
                @Override
                public void spinnerClick() {
                    super.spinnerClick();

                    // Refetched on every open so events added since bind appear in the list.
                    eventIdAdapter = DataManager.getManager().getNewEventListAdapter(mAppID);
                    setSpinnerAdapter(eventIdAdapter);
                }
            };
        }
        public void setSpinnerAdapter(GroupAdapter adapter) {
            popSpinner.setAdapter(adapter);
            // Called after every adapter swap, before the click listener is attached again.
            popSpinner.noSelectItem();
            popSpinner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull Item item, @NonNull View view) {
                    if (eventIdAdapter != null) {
                        // The last position acts as the action entry: with 4 items, index 3 opens
                        // the new-event popup and indices 0 to 2 are added as events.
                        if (item == eventIdAdapter.getItem(eventIdAdapter.getItemCount()-1) ){
                            EventBus.getDefault().post(new OpenNewEventPopupWindowEvent(mAppID));
                        }
                        else {
                            // Every other entry is expected to be a SpinnerItem; any other item
                            // type here would throw on this cast.
                            SpinnerItem spinnerItem  = (SpinnerItem) item;
                            DataManager.getManager().addEventOnAppID(mAppID, spinnerItem.content);
                        }
                    }
                }
            });
        }
    }
}
