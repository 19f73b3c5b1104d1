// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_At: inserts "@" at the cursor.
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_At extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "@";
    }

    @Override
    public void apply(AREditText editText) {
        insert(editText, "@");
    }
}
