/*
 * Shows events as an expandable two-level list: each parent row is an AppEvent naming an event,
 * and its children are AppEvents that each pair an app id with content. Parent rows carry Execute,
 * which broadcasts the event name through the activity's service, and Stop, which asks that
 * service to stop the app of every child. Tapping a parent row flips a Boolean kept in its view
 * tag, expands or collapses the group, and swaps the arrow and background. Child rows pick a
 * bullet icon by the app's index in the shared DataManager app list and draw the group's last
 * child so the group closes with the row background. Both row kinds switch to a bundled CJK font
 * when the device locale is Traditional Chinese.
 */
package com.teltario.zenboControl.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.zenboControl.App;
import com.teltario.zenboControl.AppEvent;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.ControllerActivity;
import com.teltario.zenboControl.Server.DataManager;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;
import java.util.Locale;

public class EventAdapter extends ExpandableRecyclerAdapter {
    private LayoutInflater mInflater;
    private ControllerActivity controllerActivity;
    /**
     * Same object as EventAdapter.this, used inside the anonymous listeners to call
     * collapseParent, expandParent and getParentList.
     */
    private EventAdapter thisEventAdapter;
    /**
     * Loaded once in the constructor and shared by every holder this adapter binds.
     */
    public Typeface fontNotoSansCJKTC;

    /**
     * Holder for a parent row: the event name, the Execute and Stop labels, the expand arrow, and
     * the clickable row container whose tag stores whether the group is expanded.
     */
    public class MyParentViewHolder extends ParentViewHolder {
        public TextView eventID, btnExecute, btnStop;
        public ImageView imgExpand;
        public RelativeLayout wholeView;

        public MyParentViewHolder(View itemView) {
            super(itemView);
            eventID = (TextView) itemView.findViewById(R.id.eventName);
            btnExecute = (TextView) itemView.findViewById(R.id.btnExecute);
            btnStop = (TextView) itemView.findViewById(R.id.btnStop);

            imgExpand = ((ImageView)itemView.findViewById(R.id.imgExpand));
            wholeView = ((RelativeLayout)itemView.findViewById(R.id.wholeView));
            // the tag holds the expanded state of the row
            wholeView.setTag(new Boolean(false));
            imgExpand.setImageResource(R.drawable.asus_zenbomopad_controller_icon_arrow);
        }
    }

    /**
     * Holder for a child row; line is the divider under the row, hidden for the last child of a
     * group.
     */
    public class MyChildViewHolder extends ChildViewHolder {
        public TextView txtAppID, txtEventContent;
        public Button btnDelete, btnEdit;
        public ImageView imgIconId;
        public View line;
        public LinearLayout wholeView;
        public MyChildViewHolder(View itemView) {
            super(itemView);
            txtEventContent = (TextView) itemView.findViewById(R.id.eventContent);
            txtAppID = (TextView) itemView.findViewById(R.id.txtAppId);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            btnEdit = (Button) itemView.findViewById(R.id.btnEdit);
            imgIconId = (ImageView) itemView.findViewById(R.id.iconId);
            line = itemView.findViewById(R.id.line);
            wholeView = ((LinearLayout)itemView.findViewById(R.id.wholeView));
        }
    }

    /**
     * context must be a ControllerActivity, because it is cast here and later used for resources
     * and its mService; any other Context fails at this cast with a ClassCastException.
     */
    public EventAdapter(Context context, List<Parent> events) {
        super(events);
        mInflater = LayoutInflater.from(context);
        controllerActivity = (ControllerActivity)context;
        thisEventAdapter = this;
        fontNotoSansCJKTC = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                "fonts/NotoSansCJKtc-Light.ttf");
    }

    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_event_view, parentViewGroup, false);
        return new MyParentViewHolder(view);
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_event_content_view, childViewGroup, false);
        return new MyChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, final int parentPosition, @NonNull Parent parent) {
        // Parents in this list must be AppEvents whose children are AppEvents too, since the Stop
        // handler casts getChildList to List<AppEvent>.
        final AppEvent event = (AppEvent)parent;
        final MyParentViewHolder myParentViewHolder = (MyParentViewHolder) parentViewHolder;
        myParentViewHolder.eventID.setText(event.mEventName);

        // Locale.equals compares both language and country, so only zh_TW matches; under any other
        // locale the views keep the typeface they already have.
        if (controllerActivity.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
            myParentViewHolder.eventID.setTypeface(fontNotoSansCJKTC);
            myParentViewHolder.btnExecute.setTypeface(fontNotoSansCJKTC);
            myParentViewHolder.btnExecute.setIncludeFontPadding(false);
            myParentViewHolder.btnStop.setTypeface(fontNotoSansCJKTC);

            myParentViewHolder.eventID.setIncludeFontPadding(false);
            myParentViewHolder.btnExecute.setIncludeFontPadding(false);
            myParentViewHolder.btnExecute.setIncludeFontPadding(false);
            myParentViewHolder.btnStop.setIncludeFontPadding(false);
        }

        // The listener is replaced on every bind, so a recycled row always acts on the event bound
        // now.
        myParentViewHolder.btnExecute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerActivity.mService.broadcastZbaEvent(event.mEventName);
            }
        });

        // Sends one stopAppByAppId per child, in child-list order; a group with no children sends
        // nothing.
        myParentViewHolder.btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AppEvent subEvent : (List<AppEvent>) event.getChildList()) {
                    Log.d("DEVELOPER", "app id : "+subEvent.mAppID);
                    controllerActivity.mService.stopAppByAppId(subEvent.mAppID);
                }
            }
        });

        // A recycled holder may have shown another event, so tag, arrow and background follow this
        // event.
        boolean expanded = myParentViewHolder.isExpanded();
        myParentViewHolder.wholeView.setTag(expanded);
        myParentViewHolder.imgExpand.setImageResource(expanded ? R.drawable.asus_zenbomopad_controller_icon_arrow_down : R.drawable.asus_zenbomopad_controller_icon_arrow);
        myParentViewHolder.wholeView.setBackgroundResource(expanded ? android.R.color.transparent : R.drawable.row_bg);
        // The handler decides from the tag rather than from isExpanded, so bind and every click
        // must keep the tag in step. Example: a collapsed row has tag false; a click sets true,
        // calls expandParent, shows the down arrow and makes the row transparent so its child rows
        // continue it.
        myParentViewHolder.wholeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DEVELOPER" , "app item clicked!");
                if ((Boolean)view.getTag() == true) {
                    view.setTag(new Boolean(false));
                    thisEventAdapter.collapseParent(parentPosition);
                    myParentViewHolder.imgExpand.setImageResource(R.drawable.asus_zenbomopad_controller_icon_arrow);
                    myParentViewHolder.wholeView.setBackgroundResource(R.drawable.row_bg);
                }
                else {
                    view.setTag(new Boolean(true));
                    thisEventAdapter.expandParent(parentPosition);
                    myParentViewHolder.imgExpand.setImageResource(R.drawable.asus_zenbomopad_controller_icon_arrow_down);
                    myParentViewHolder.wholeView.setBackgroundResource(android.R.color.transparent);
                }
            }
        });
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, final int groupPosition, int childPosition, @NonNull Object childObject) {
        // The child's mAppID selects both the label and the bullet icon below.
        AppEvent event = (AppEvent)childObject;
        final MyChildViewHolder childVH = ((MyChildViewHolder)childViewHolder);
        childVH.txtAppID.setText(event.mAppID);
        childVH.txtEventContent.setText(event.mContent);

        childVH.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // the bullet icon follows the app's position in the app list
        for (int i = 0; i< DataManager.getManager().getAppList().size(); i++) {
            App app = DataManager.getManager().getAppList().get(i);
            // Example: an app at index 7 in the app list gets bulletImgResIds[2], because 7 % 5 =
            // 2, so bullets repeat every five apps. The loop keeps going after a match, so a later
            // app with the same id wins, and with no match the icon is not set on this bind.
            if (app.mAppID.equals(event.mAppID))
                childVH.imgIconId.setImageResource(AppListAdapter.bulletImgResIds[i%5]);
        }

        // Delete and Edit are shown but disabled on every bind.
        childVH.btnDelete.setEnabled(false);
        childVH.btnEdit.setEnabled(false);

        if (controllerActivity.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
            childVH.txtAppID.setTypeface(fontNotoSansCJKTC);
            childVH.btnDelete.setTypeface(fontNotoSansCJKTC);
            childVH.btnEdit.setTypeface(fontNotoSansCJKTC);
            childVH.txtEventContent.setTypeface(fontNotoSansCJKTC);
            childVH.txtAppID.setIncludeFontPadding(false);
            childVH.btnDelete.setIncludeFontPadding(false);
            childVH.btnEdit.setIncludeFontPadding(false);
            childVH.txtEventContent.setIncludeFontPadding(false);
        }

        // Example: in a group of 3 children, childPosition 2 equals 3 - 1, so its divider is
        // hidden, while positions 0 and 1 show it.
        if (((AppEvent) thisEventAdapter.getParentList().get(groupPosition)).getChildList().size() - 1 == childPosition) {
            childVH.line.setVisibility(View.INVISIBLE);
        }
        else {
            childVH.line.setVisibility(View.VISIBLE);
        }

        // Same last-child test: only the last child gets row_bg, so an expanded group, whose
        // parent is transparent, ends with a single row background, like a collapsed parent.
        if (((AppEvent) thisEventAdapter.getParentList().get(groupPosition)).getChildList().size() - 1 != childPosition) {
            childVH.wholeView.setBackgroundResource(android.R.color.transparent);
        }
        else {
            childVH.wholeView.setBackgroundResource(R.drawable.row_bg);
        }
    }
}
