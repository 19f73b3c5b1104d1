// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_ListBullet: puts a bullet in front of each selected line.
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.AREditText;

public class ARE_ToolItem_ListBullet extends ARE_ToolItem_Abstract {

    @Override
    public String getLabel() {
        return "\u2022";
    }

    @Override
    public void apply(AREditText editText) {
        prefixLines(editText, false);
    }
}
