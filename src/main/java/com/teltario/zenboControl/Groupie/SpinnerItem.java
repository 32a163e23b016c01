/*
 * Shows one string as a row of a popup spinner list, striping rows with two alternating
 * backgrounds. The string is kept in the public content field so click handlers can read the
 * chosen value from the item.
 */
package com.teltario.zenboControl.Groupie;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.xwray.groupie.Item;
import com.xwray.groupie.ViewHolder;

public class SpinnerItem extends Item<SpinnerItem.SpinnerItemViewHolder> {

    public String content;

    public SpinnerItem(String content){
        this.content = content;
    }

    @Override
    public int getLayout() {
        return R.layout.spinner_new_event_item;
    }

    @NonNull
    @Override
    public SpinnerItemViewHolder createViewHolder(@NonNull View itemView) {
        return new SpinnerItemViewHolder(itemView);
    }

    @Override
    public void bind(@NonNull SpinnerItemViewHolder viewHolder, int position) {
        viewHolder.itemContent.setText(content);
        // Even positions get spinner_item_bg and odd ones spinner_item_bg_b, so rows 0 and 2
        // match. Setting a background in both branches keeps recycled rows from showing a stale
        // stripe.
        if(position % 2 == 0)
            viewHolder.root.setBackground(viewHolder.context.getDrawable(R.drawable.spinner_item_bg));
        else
            viewHolder.root.setBackground(viewHolder.context.getDrawable(R.drawable.spinner_item_bg_b));
    }

    class SpinnerItemViewHolder extends ViewHolder{
        public View root;
        public Context context;
        public TextView itemContent;
        public SpinnerItemViewHolder(@NonNull View root) {
            super(root);
            this.root = root;
            context = root.getContext();
            itemContent = (TextView) root.findViewById(R.id.tv_newEventItem);
            itemContent.setSelected(true);
        }
    }
}
