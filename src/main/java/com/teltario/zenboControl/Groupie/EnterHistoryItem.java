/*
 * Displays one line of entry history text in a Groupie list; the item stores the string, and bind
 * copies it into the layout's text view each time the row is shown or recycled.
 */
package com.teltario.zenboControl.Groupie;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.teltario.zenboControl.R;
import com.xwray.groupie.Item;
import com.xwray.groupie.ViewHolder;

public class EnterHistoryItem extends Item<EnterHistoryItem.EnterHistoryViewHolder> {
    public String content;

    public EnterHistoryItem(String content){
        this.content = content;
    }

    @NonNull
    @Override
    public EnterHistoryViewHolder createViewHolder(@NonNull View view) {
        return new EnterHistoryViewHolder(view);
    }

    @Override
    public void bind(@NonNull EnterHistoryViewHolder viewHolder, int position) {
        viewHolder.contentText.setText(content);
    }

    @Override
    public int getLayout() {
        return R.layout.item_enter_history_view;
    }


    public class EnterHistoryViewHolder extends ViewHolder {
        public TextView contentText;

        public EnterHistoryViewHolder(View view){
            super(view);
            // Looked up once per holder so that bind only has to set the text.
            contentText = view.findViewById(R.id.tv_content);
        }
    }
}
