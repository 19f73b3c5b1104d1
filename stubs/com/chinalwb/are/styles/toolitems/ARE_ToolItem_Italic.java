// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Italic: italic on the selection (StyleSpan ITALIC).
package com.chinalwb.are.styles.toolitems;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Italic extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "I";
    }

    @Override
    public void apply(AREditText editText) {
        toggleCharacterSpan(editText);
    }

    @Override
    protected Object newSpan() {
        return new StyleSpan(Typeface.ITALIC);
    }

    @Override
    protected boolean isSameKind(Object span) {
        return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
    }
}
