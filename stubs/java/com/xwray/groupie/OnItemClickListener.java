// Stand-in for the com.xwray.groupie library (not served by any registry here), written from this app's calls to it.
package com.xwray.groupie;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(Item item, View view);
}
