// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Quote: quotes the selected paragraphs (QuoteSpan), or unquotes them.
package com.chinalwb.are.styles.toolitems;

import android.text.style.QuoteSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Quote extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "\u201C";
    }

    @Override
    public void apply(AREditText editText) {
        setParagraphSpan(editText, !hasParagraphSpan(editText));
    }

    @Override
    protected Object newSpan() {
        return new QuoteSpan();
    }
}
