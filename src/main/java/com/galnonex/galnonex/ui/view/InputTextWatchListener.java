/*
 * After each edit, shows a used/maxSize counter, with usage as StringUtils.countBit of the text
 * halved, and resizes the length filter to the budget left.
 */
package com.galnonex.galnonex.ui.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonex.galnonex.utility.StringUtils;

public class InputTextWatchListener implements TextWatcher {
    private TextView tvDisplay;
    private int maxSize;
    private EditText etMain;

    public InputTextWatchListener(int max, EditText etMain, TextView tvDisplay) {
        this.maxSize = max;
        this.etMain = etMain;
        this.tvDisplay = tvDisplay;
    }

    @Override
    public void beforeTextChanged(CharSequence ss, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence ss, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        tvDisplay.setText((StringUtils.countBit(s.toString()) / 2 > maxSize ? maxSize : StringUtils.countBit(s.toString()) / 2) + "/" + maxSize);
        // Below the limit the filter allows the current length plus the unused countBit budget,
        // e.g. maxSize 10, length 4 and countBit 6 give 4 + 20 - 6 = 18; at or over the limit it
        // freezes the current length.
        etMain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(StringUtils.countBit(s.toString()) / 2 >= maxSize ?
                s.toString().length() : maxSize * 2 - StringUtils.countBit(s.toString()) + s.toString().length())});
    }
}
