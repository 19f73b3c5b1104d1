// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Strikethrough: strike-through on the selection (StrikethroughSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.style.StrikethroughSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Strikethrough extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "S";
    }

    @Override
    public void apply(AREditText editText) {
        toggleCharacterSpan(editText);
    }

    @Override
    protected Object newSpan() {
        return new StrikethroughSpan();
    }
}
