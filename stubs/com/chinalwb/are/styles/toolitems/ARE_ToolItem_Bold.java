// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Bold: bold on the selection (StyleSpan BOLD).
package com.chinalwb.are.styles.toolitems;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Bold extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "B";
    }

    @Override
    public void apply(AREditText editText) {
        toggleCharacterSpan(editText);
    }

    @Override
    protected Object newSpan() {
        return new StyleSpan(Typeface.BOLD);
    }

    @Override
    protected boolean isSameKind(Object span) {
        return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
    }
}
