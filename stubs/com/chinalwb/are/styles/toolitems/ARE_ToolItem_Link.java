// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Link: links the selected text to itself as URL (URLSpan), or unlinks it.
package com.chinalwb.are.styles.toolitems;

import android.text.style.URLSpan;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Link extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "Link";
    }

    private String url = "";

    @Override
    public void apply(AREditText editText) {
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0 || start == end) return;
        url = editText.getText().subSequence(start, end).toString().trim();
        toggleCharacterSpan(editText);
    }

    @Override
    protected Object newSpan() {
        return new URLSpan(url);
    }
}
