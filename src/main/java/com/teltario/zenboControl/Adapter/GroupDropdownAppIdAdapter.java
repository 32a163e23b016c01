/*
 * Lists app id strings in views inflated from group_dropdown_item, putting the text in R.id.text1
 * and reusing convertView when one is given. The CJK font is loaded once in the constructor. It is
 * applied only when the locale is exactly Traditional Chinese, and that case also drops the extra
 * font padding.
 */
package com.teltario.zenboControl.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltario.zenboControl.R;

import java.util.Locale;

class GroupDropdownAppIdAdapter extends ArrayAdapter<String> {
    private Typeface typeface;
    public GroupDropdownAppIdAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);

        String ttfPath = "fonts/NotoSansCJKtc-Light.ttf";
        typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                ttfPath);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        String appId = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView =  inflater.inflate(
                    R.layout.group_dropdown_item, parent, false);
        }

        TextView appIdTextView = (TextView)convertView.findViewById(R.id.text1);
        appIdTextView.setText(appId);
        // Only zh_TW matches here; other locales keep whatever typeface the view already has.
        if (getContext().getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)) {
            appIdTextView.setTypeface(typeface);
            appIdTextView.setIncludeFontPadding(false);
        }

        return convertView;
    }
}
