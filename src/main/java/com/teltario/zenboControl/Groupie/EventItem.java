/*
 * Renders one event row with its name, execute and stop buttons, an expand arrow and a nested list
 * of the event's contents built from its EventObj. Expansion is tracked in isContentOpen inside
 * the item rather than by a Groupie group, and is toggled locally. A separate reorder mode is
 * driven from outside through openMovingSelectStatus, openMovingNoSelectStatus and
 * closeMovingStatus, which update the flags and repaint the last holder this item created. Execute
 * broadcasts the event name and stop stops the app through the shared ServerManager.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.zenboControl.EventObj;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.ServerManager;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;
import com.xwray.groupie.ViewHolder;

public class EventItem extends Item<EventItem.EventItemViewHolder> implements View.OnClickListener  {
    /**
     * Last holder created for this item; the moving-status methods repaint it, and only change the
     * flags while it is null.
     */
    EventItemViewHolder mViewHolder;
    String eventName;
    /**
     * Boolean wrappers are unboxed in conditions; the constructor sets all three, so they are
     * never null here.
     */
    Boolean isContentOpen;
    /**
     * isSelecting means reorder mode is on; isBeSelect marks this row as the one being moved.
     */
    Boolean isSelecting;
    Boolean isBeSelect;
    EventObj eventObj;

    public EventItem(EventObj eventObj) {
        this.eventObj = eventObj;
        eventName = this.eventObj.eventName;
        isContentOpen = false;
        isSelecting = false;
        isBeSelect = false;
    }

    @NonNull
    @Override
    public EventItemViewHolder createViewHolder(@NonNull View view) {
        mViewHolder = new EventItemViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void bind(@NonNull final EventItemViewHolder viewHolder, int position) {
        // The first row hides its bottom line; changeSelectStatus may show it again for the
        // selected row.
        viewHolder.bottomLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        viewHolder.setEventName(eventName);
        // A new adapter for the nested content list is built on every bind.
        GroupAdapter eventContentListGroupAdapter = GroupieGroupAdapterCreator.eventContentListGroupAdapter(eventObj);
        viewHolder.eventContentList.setAdapter(eventContentListGroupAdapter);
        viewHolder.eventContentList.setVisibility(isContentOpen ? View.VISIBLE : View.GONE);


        viewHolder.imgExpand.setImageResource(isContentOpen ? R.drawable.asus_zenbomopad_controller_icon_arrow_down :
                R.drawable.asus_zenbomopad_controller_icon_arrow);
        viewHolder.imgExpand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips the flag, then bindIcon updates both the arrow and the list visibility on
                // this holder without a full rebind.
                isContentOpen = !isContentOpen;
                bindIcon(viewHolder);
            }
        });

        viewHolder.btnExecute.setOnClickListener(this);
        viewHolder.btnStop.setOnClickListener(this);
        // Runs last so its line and mark changes override the defaults set above.
        changeSelectStatus(viewHolder);
    }

    private void bindIcon(EventItemViewHolder viewHolder) {
        viewHolder.imgExpand.setVisibility(View.VISIBLE);
        viewHolder.imgExpand.setImageResource(isContentOpen ? R.drawable.asus_zenbomopad_controller_icon_arrow_down :
                R.drawable.asus_zenbomopad_controller_icon_arrow);
        viewHolder.eventContentList.setVisibility(isContentOpen ? View.VISIBLE : View.GONE);
    }

    private void changeSelectStatus(EventItemViewHolder viewHolder) {
        if (isSelecting) {
            viewHolder.imgMove.setVisibility(View.VISIBLE);
            if (!isBeSelect) {
                // A non-selected row gets the overlay mark sized to the row's current height; a
                // 120 px row gets a 120 px mark, and before layout getHeight returns 0, giving a
                // zero-height mark.
                int height = viewHolder.rootLayout.getHeight();
                ViewGroup.LayoutParams markLayoutParams = viewHolder.mark.getLayoutParams();
                markLayoutParams.height = height;
                viewHolder.mark.setLayoutParams(markLayoutParams);
                viewHolder.mark.setVisibility(View.VISIBLE);
            } else {
                // The selected row keeps its bottom line visible even at position 0.
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            // Leaving reorder mode hides the handle and the mark; bottomLine keeps whatever bind
            // last set.
            viewHolder.imgMove.setVisibility(View.GONE);
            viewHolder.mark.setVisibility(View.GONE);
        }
    }

    public void openMovingSelectStatus() {
        isSelecting = true;
        isBeSelect = true;
        if (mViewHolder != null) changeSelectStatus(mViewHolder);
    }

    public void openMovingNoSelectStatus() {
        isSelecting = true;
        isBeSelect = false;
        if (mViewHolder != null) changeSelectStatus(mViewHolder);
    }

    public void closeMovingStatus() {
        isSelecting = false;
        isBeSelect = false;
        if (mViewHolder != null) changeSelectStatus(mViewHolder);
    }

    @Override
    public int getLayout() {
        return R.layout.item_event_view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExecute:
                // Broadcasts the event name captured when this item was constructed.
                ServerManager.getManager().broadcastZbaEvent(eventName);
                break;
            case R.id.btnStop:
                ServerManager.getManager().stopApp();
                break;
        }
    }

    public class EventItemViewHolder extends ViewHolder {
        public TextView eventName;
        public TextView btnExecute;
        public TextView btnStop;
        public ImageView imgExpand;
        public RelativeLayout wholeView;
        public RecyclerView eventContentList;
        public View bottomLine;
        public ImageView imgMove;
        public View mark;
        public RelativeLayout rootLayout;

        public EventItemViewHolder(@NonNull View view) {
            super(view);
            // rootLayout and wholeView are both looked up from R.id.wholeView, so they refer to
            // the same view.
            rootLayout = view.findViewById(R.id.wholeView);
            eventName = view.findViewById(R.id.eventName);
            btnExecute = view.findViewById(R.id.btnExecute);
            btnStop = view.findViewById(R.id.btnStop);
            imgExpand = view.findViewById(R.id.imgExpand);
            wholeView = view.findViewById(R.id.wholeView);
            bottomLine = view.findViewById(R.id.view_bottomLine);
            imgMove = view.findViewById(R.id.move_icon);
            mark = view.findViewById(R.id.event_mark_view);

            eventContentList = (RecyclerView) view.findViewById(R.id.event_content_list);

            // Declares that the list's size does not depend on adapter contents, so content
            // changes need not relayout the list itself.
            eventContentList.setHasFixedSize(true);
            eventContentList.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // The move handle starts hidden; changeSelectStatus shows it only in reorder mode.
            imgMove.setVisibility(View.GONE);
        }


        public void setEventName(String eventName) {
            this.eventName.setText(eventName);
        }

    }
}
