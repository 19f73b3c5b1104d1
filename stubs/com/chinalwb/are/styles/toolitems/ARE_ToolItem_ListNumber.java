// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_ListNumber: numbers the selected lines ("1. ", "2. " ...).
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_ListNumber extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "1.";
    }

    @Override
    public void apply(AREditText editText) {
        prefixLines(editText, true);
    }
}
