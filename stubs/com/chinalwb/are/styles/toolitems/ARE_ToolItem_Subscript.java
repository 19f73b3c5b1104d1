// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Subscript: subscript on the selection (SubscriptSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.style.SubscriptSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Subscript extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "x\u2082";
    }

    @Override
    public void apply(AREditText editText) {
        toggleCharacterSpan(editText);
    }

    @Override
    protected Object newSpan() {
        return new SubscriptSpan();
    }
}
