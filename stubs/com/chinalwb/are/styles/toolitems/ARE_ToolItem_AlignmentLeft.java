// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_AlignmentLeft: aligns the selected paragraphs left (AlignmentSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_AlignmentLeft extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "Left";
    }

    @Override
    public void apply(AREditText editText) {
        setParagraphSpan(editText, false);
    }

    @Override
    protected Object newSpan() {
        return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
    }

    @Override
    protected boolean isSameKind(Object span) {
        return span instanceof AlignmentSpan;
    }
}
