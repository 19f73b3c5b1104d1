// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Superscript: superscript on the selection (SuperscriptSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.style.SuperscriptSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Superscript extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "x\u00B2";
    }

    @Override
    public void apply(AREditText editText) {
        toggleCharacterSpan(editText);
    }

    @Override
    protected Object newSpan() {
        return new SuperscriptSpan();
    }
}
