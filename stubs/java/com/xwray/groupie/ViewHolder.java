// Stand-in for the com.xwray.groupie library (not served by any registry here), written from this app's calls to it.
package com.xwray.groupie;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    /** The item last bound to this holder, handed to the adapter's click listener. */
    Item item;

    public ViewHolder(View rootView) {
        super(rootView);
    }
}
