/*
 * A text view that loads fonts/NotoSansCJKtc-Light.ttf from assets and turns off font padding. All
 * three constructors chain to the three-argument one, which applies the font, so XML inflation and
 * code creation get the same styling.
 */
package com.teltario.zenboControl.XmlUnit;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NotoSansLightCJKTextView extends AppCompatTextView {

    public NotoSansLightCJKTextView(Context context) {
        this(context, null);
    }

    public NotoSansLightCJKTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotoSansLightCJKTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context){
        // If createFromAsset throws, for example on a missing asset, the catch leaves the default
        // typeface and also skips setIncludeFontPadding, since it follows inside the same try.
        try {
            Typeface faceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansCJKtc-Light.ttf");
            if(faceRegular != null){
                this.setTypeface(faceRegular);
            }
            this.setIncludeFontPadding(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
