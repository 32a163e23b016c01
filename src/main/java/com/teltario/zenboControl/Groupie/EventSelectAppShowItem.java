/*
 * Renders one selectable app ID as a Groupie list row with a checked or unchecked icon. The
 * selection flag lives in the wrapped SelectApp, not in the item or its view holder. setSelected
 * and getSelected read and write that shared object, and the icon only changes when bind runs
 * again.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.xwray.groupie.Item;
import com.xwray.groupie.ViewHolder;

public class EventSelectAppShowItem extends Item<EventSelectAppShowItem.EventSelectViewHolder> {

    public SelectApp selectApp;

    public EventSelectAppShowItem(SelectApp selectApp){
        this.selectApp = selectApp;
    }

    @Override
    public int getLayout() {
        return R.layout.item_event_select_app_item;
    }

    @NonNull
    @Override
    public EventSelectViewHolder createViewHolder(@NonNull View itemView) {
        return new EventSelectViewHolder(itemView);
    }

    @Override
    public void bind(@NonNull EventSelectViewHolder viewHolder, int position) {
        viewHolder.idText.setText(selectApp.appID);
        // Both branches set an image, so a recycled holder never keeps the previous row's icon.
        if(selectApp.hasSelect)
            viewHolder.selectIcon.setImageResource(R.drawable.asus_zenbomobile_icon_chick);
        else
            viewHolder.selectIcon.setImageResource(R.drawable.asus_zenbomobile_icon_unchick);

    }

    public void setSelected(boolean state){
        selectApp.hasSelect = state;
    }

    public boolean getSelected(){
        return selectApp.hasSelect;
    }

    class EventSelectViewHolder extends ViewHolder {
        public TextView     idText;
        public ImageView    selectIcon;

        public EventSelectViewHolder(@NonNull View root) {
            super(root);
            idText      = (TextView) root.findViewById(R.id.tv_select_name);
            selectIcon  = (ImageView) root.findViewById(R.id.select_chick_icon);
            // Marks the text selected, which Android needs before a marquee ellipsize, if the
            // layout sets one, will scroll.
            idText.setSelected(true);
        }

    }

    public static class SelectApp{
        public String appID = "";
        public boolean hasSelect = false;
    }
}
