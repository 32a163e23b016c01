/*
 * Spinner adapter whose last list item is a hint string: the constructor appends it and getCount
 * hides it from the choices. Example: 3 names passed in give a list of 4 and a count of 3.
 */
package com.teltario.zenboControl.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import com.teltario.zenboControl.R;

import java.util.List;

public class TipsSpinnerAdapter extends ArrayAdapter {
    List<String> list;
    public TipsSpinnerAdapter(@NonNull Context context, @NonNull List<String> objects) {
        super(context, R.layout.spinner_new_event_item, R.id.tv_newEventItem, objects);
        // The hint is appended to the caller's own list, so that list grows by one.
        objects.add(context.getString(R.string.newEventSpinner_hint));
        list = objects;
    }

    @Override
    public int getCount() {
        return super.getCount() - 1; // you dont display last item. It is used as hint.
    }

    public List<String> getList() {
        return list;
    }
}
