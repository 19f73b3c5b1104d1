// Stand-in for chinalwb's rich-text editor (are 0.1.x) IARE_ToolItem: a tool of the toolbar.
package com.chinalwb.are.styles.toolitems;

public interface IARE_ToolItem {
}
