/*
 * Shows a list of App items, each of which can expand to show its String children, in an
 * expandable RecyclerView inside a ControllerActivity. Each parent row shows the app name and ID,
 * a bullet image picked by position, a delete button and an expand arrow. The delete button posts
 * an OpenDeletAppPopupWindowEvent with the app ID to the default EventBus. The row's expanded
 * state is kept as a Boolean tag on the row view, and the row's click listener reads that tag to
 * decide whether to collapse or expand the row and which arrow to show. When the activity's locale
 * is Traditional Chinese, a font loaded once from the assets is applied to the text views.
 */
package com.teltario.zenboControl.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.zenboControl.App;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.ControllerActivity;
import com.teltario.zenboControl.Server.Event.OpenDeletAppPopupWindowEvent;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AppListAdapter extends ExpandableRecyclerAdapter {
    private LayoutInflater mInflater;
    private ControllerActivity controllerActivity;
    private Typeface typeface;
    /**
     * The anonymous click listeners use this reference to call expandParent and collapseParent on
     * this adapter.
     */
    private AppListAdapter thisAppListAdapter;

    /**
     * The bullet is picked by parentPosition modulo five. For example, position 7 gives index 2,
     * the orange line, and position 5 wraps back to the blue one.
     */
    public static final int[] bulletImgResIds = {
            R.drawable.asus_zenbomopad_controller_icon_line_blue,
            R.drawable.asus_zenbomopad_controller_icon_line_purple,
            R.drawable.asus_zenbomopad_controller_icon_line_orange,
            R.drawable.asus_zenbomopad_controller_icon_line_darkblue,
            R.drawable.asus_zenbomopad_controller_icon_line_pink
    };

    public AppListAdapter(Context context, @NonNull List<App> parentItemList) {
        super(parentItemList);
        mInflater = LayoutInflater.from(context);
        // The cast throws a ClassCastException if the adapter is built with any other Context.
        controllerActivity = (ControllerActivity) context;
        // The font is loaded from the assets once here, and every parent and child holder shares
        // it.
        typeface = Typeface.createFromAsset(controllerActivity.getAssets(), "fonts/NotoSansCJKtc-Light.ttf");
        thisAppListAdapter = this;
    }

    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View v;
        v = mInflater.inflate(R.layout.item_app_view, parentViewGroup, false);
        ImageView imgExpand = (ImageView)v.findViewById(R.id.imgExpand);
        imgExpand.setTag(android.R.drawable.arrow_down_float);

        return new MyParentViewHolder(v);
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View v = mInflater.inflate(R.layout.item_sub_event_view, childViewGroup, false);
        return new MyChildViewHolder(v);
    }

    @Override
    public void onBindParentViewHolder(@NonNull final ParentViewHolder parentViewHolder, final int parentPosition, @NonNull final Parent parent) {
        final App app = (App) parent;
        final MyParentViewHolder parentVH = (MyParentViewHolder) parentViewHolder;
        parentVH.tvAppName.setText(app.mAppName);
        parentVH.tvAppID.setText(app.mAppID);
        // The modulus 5 matches the array's length, so the index stays between 0 and 4 for any
        // non-negative position.
        parentVH.imgBullet.setImageResource(bulletImgResIds[parentPosition % 5]);
        parentVH.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries only the app ID. Whatever subscribes to it on the bus opens
                // the popup.
                EventBus.getDefault().post(new OpenDeletAppPopupWindowEvent(app.mAppID));
            }
        });
        parentVH.btnDelete.setEnabled(true);
        // A recycled holder may have shown another app, so the tag and arrow follow this app.
        parentVH.wholeView.setTag(parentVH.isExpanded());
        parentVH.imgExpand.setImageResource(parentVH.isExpanded() ? R.drawable.asus_zenbomopad_controller_icon_arrow_down : R.drawable.asus_zenbomopad_controller_icon_arrow);

        // Toggles the expanded state kept in the view's tag
        parentVH.wholeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("WILLIAM", "app item clicked!");
                // The tag is always a Boolean here, because the holder constructor and every bind
                // set it before the row can be clicked.
                if ((Boolean)view.getTag() ) {
                    view.setTag(new Boolean(false));
                    thisAppListAdapter.collapseParent(parentPosition);
                    parentVH.imgExpand.setImageResource(R.drawable.asus_zenbomopad_controller_icon_arrow);
                }
                else {
                    view.setTag(new Boolean(true));
                    thisAppListAdapter.expandParent(parentPosition);
                    parentVH.imgExpand.setImageResource(R.drawable.asus_zenbomopad_controller_icon_arrow_down);
                }
            }
        });

        // The locale check needs an exact match with Traditional Chinese (zh_TW). Any other locale
        // keeps the font set in the layout.
        if(controllerActivity.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
            parentVH.tvAppName.setTypeface(typeface);
            parentVH.tvAppID.setTypeface(typeface);
            parentVH.btnDelete.setTypeface(typeface);
            parentVH.tvAppName.setIncludeFontPadding(false);
            parentVH.tvAppID.setIncludeFontPadding(false);
            parentVH.btnDelete.setIncludeFontPadding(false);
        }
    }

    /**
     * Child items must be Strings, or the cast below throws.
     */
    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, final int groupPosition, final int childPosition, @NonNull Object childListItem) {
        final MyChildViewHolder childVH = (MyChildViewHolder) childViewHolder;
        final String childItem = (String) childListItem;
        childVH.txtListChild.setText(childItem);
        if(controllerActivity.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
            childVH.txtListChild.setTypeface(typeface);
            childVH.txtListChild.setIncludeFontPadding(false);
        }
    }


    public class MyParentViewHolder extends ParentViewHolder {

        public TextView tvAppName;
        public TextView tvAppID;
        public TextView btnDelete;
        public ImageView imgExpand;
        public RelativeLayout wholeView;
        public ImageView imgBullet;

        public MyParentViewHolder(View itemView) {
            super(itemView);
            tvAppName = (TextView)itemView.findViewById(R.id.txtAppName);
            tvAppID = (TextView)itemView.findViewById(R.id.txtAppID);
            btnDelete = (TextView)itemView.findViewById(R.id.btnDelete);
            imgExpand = (ImageView) itemView.findViewById(R.id.imgExpand);
            wholeView = (RelativeLayout) itemView.findViewById(R.id.appItem);
            // A new holder starts collapsed, and the bind then replaces both the tag and the arrow
            // with the state of the row it shows.
            wholeView.setTag(new Boolean(false));
            imgExpand.setImageResource(R.drawable.asus_zenbomopad_controller_icon_arrow);
        }
    }

    public class MyChildViewHolder extends ChildViewHolder {

        public TextView txtListChild;
        public LinearLayout wholeView;

        public MyChildViewHolder(final View itemView) {
            super(itemView);
            txtListChild = (TextView) itemView
                    .findViewById(R.id.txtEventName);
            wholeView =  (LinearLayout) itemView
                    .findViewById(R.id.wholeView);
        }
    }
}
