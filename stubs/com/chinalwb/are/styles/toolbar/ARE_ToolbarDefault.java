// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolbarDefault: a horizontally scrolling row
// with one button per tool item; a tap applies the item to the bound AREditText.
package com.chinalwb.are.styles.toolbar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Abstract;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

public class ARE_ToolbarDefault extends HorizontalScrollView implements IARE_Toolbar {

    private final LinearLayout row;
    private AREditText editText;

    public ARE_ToolbarDefault(Context context) {
        this(context, null);
    }

    public ARE_ToolbarDefault(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARE_ToolbarDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called by AREditText.setToolbar. */
    public void setEditText(AREditText editText) {
        this.editText = editText;
    }

    @Override
    public void addToolbarItem(IARE_ToolItem toolItem) {
        final ARE_ToolItem_Abstract item = (ARE_ToolItem_Abstract) toolItem;
        Button button = new Button(getContext());
        button.setAllCaps(false);
        button.setText(item.getLabel());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    item.apply(editText);
                }
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The items here start no screens, so there is no result to hand on.
    }
}
