// Stand-in for chinalwb's rich-text editor (are 0.1.x) IARE_Toolbar: the toolbar that holds the tool items.
package com.chinalwb.are.styles.toolbar;

import android.content.Intent;

import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

public interface IARE_Toolbar {

    void addToolbarItem(IARE_ToolItem toolItem);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
