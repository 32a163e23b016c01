/*
 * EditText that reports a Back key release to an optional listener, before the input method
 * handles the key.
 */
package com.teltario.zenboControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextWithBackButton extends EditText {
    public EditTextWithBackButton( Context context , AttributeSet attrs )
    {
        super(context,attrs);
    }
    public EditTextWithBackButton( Context context )
    {
        super(context);
    }

    IOnBackButtonListener _listener;

    public void setOnBackButtonListener( IOnBackButtonListener listener )
        {
            _listener = listener;
        }

    @Override
    public boolean onKeyPreIme( int keyCode, KeyEvent event )
    {
        // When the listener returns true, the method returns false without calling super;
        // otherwise, or with no listener, the default pre-IME handling runs.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if( _listener!=null && _listener.OnEditTextBackButton() ) {
                return false;
            }
        }

        return super.onKeyPreIme( keyCode, event );
    }

    public interface IOnBackButtonListener
    {
        boolean OnEditTextBackButton();
    }
}
