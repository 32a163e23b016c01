/*
 * TextWatcher that caps an editable's weighted length: printable ASCII (0x20 to 0x7e) counts 1 and
 * any other char counts 2. onTextChanged records where the latest change ends, and
 * afterTextChanged deletes chars backwards from there until the weight fits.
 */
package com.teltario.zenboControl;

import android.text.Editable;
import android.text.TextWatcher;

public class EditLengthWatcher implements TextWatcher {
    private int maxLength;
    private int currentEnd = 0;

    public EditLengthWatcher(int maxLength) {
        setMaxLength(maxLength);
    }
    public final void setMaxLength(int maxLength) {
        // Negative limits are clamped to 0.
        if (maxLength >= 0)
            this.maxLength = maxLength;
        else
            this.maxLength = 0;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentEnd = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with a limit of 5 and text "abcd" (weight 4), typing one non-ASCII char at the
        // end gives weight 6. currentEnd is 5, so it drops to 4 and the char at index 4 is
        // removed.
        while(calculateLength(s) > maxLength) {
            currentEnd--;
            s.delete(currentEnd, currentEnd + 1);
        }
    }


    protected int calculateLength(CharSequence c) {
        int len = c.length();
        int valueLength = 0;
        for (int i = 0; i < len; i++) {
            char temp = c.charAt(i);
            if (temp >= 0x20 && temp <= 0x7e) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }
        }
        return valueLength;
    }
}
