// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Hr: inserts a horizontal rule line at the cursor.
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_Hr extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "\u2015";
    }

    @Override
    public void apply(AREditText editText) {
        insert(editText, "\n\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\n");
    }
}
