// Stand-in for chinalwb's rich-text editor (are 0.1.x) AREditText: an EditText that loads HTML
// (Html.fromHtml), hands its styled text back as HTML (Html.toHtml) and is styled by its toolbar's items.
package com.chinalwb.are;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;

public class AREditText extends EditText {

    public AREditText(Context context) {
        super(context);
    }

    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setToolbar(IARE_Toolbar toolbar) {
        if (toolbar instanceof ARE_ToolbarDefault) {
            ((ARE_ToolbarDefault) toolbar).setEditText(this);
        }
    }

    public void fromHtml(String html) {
        setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    public String getHtml() {
        return Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }
}
