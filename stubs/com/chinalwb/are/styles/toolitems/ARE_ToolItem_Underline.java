// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Underline: underline on the selection (UnderlineSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.style.UnderlineSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Underline extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "U";
    }

    @Override
    public void apply(AREditText editText) {
        toggleCharacterSpan(editText);
    }

    @Override
    protected Object newSpan() {
        return new UnderlineSpan();
    }
}
