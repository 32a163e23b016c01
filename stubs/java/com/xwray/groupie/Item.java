// Stand-in for the com.xwray.groupie library (not served by any registry here), written from this app's calls to it.
package com.xwray.groupie;

import android.view.View;

/**
 * One row: its layout, its holder and how it binds. An item is a group of one.
 */
public abstract class Item<VH extends ViewHolder> implements Group {

    public abstract int getLayout();

    public abstract VH createViewHolder(View itemView);

    public abstract void bind(VH viewHolder, int position);

    @SuppressWarnings("unchecked")
    void bindHolder(ViewHolder viewHolder, int position) {
        viewHolder.item = this;
        bind((VH) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        if (position != 0) throw new IndexOutOfBoundsException("Item has one row, asked for " + position);
        return this;
    }

    @Override
    public int getPosition(Item item) {
        return item == this ? 0 : -1;
    }
}
