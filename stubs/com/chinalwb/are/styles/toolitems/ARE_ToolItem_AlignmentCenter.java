// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_AlignmentCenter: aligns the selected paragraphs centre (AlignmentSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_AlignmentCenter extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "Center";
    }

    @Override
    public void apply(AREditText editText) {
        setParagraphSpan(editText, true);
    }

    @Override
    protected Object newSpan() {
        return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
    }

    @Override
    protected boolean isSameKind(Object span) {
        return span instanceof AlignmentSpan;
    }
}
