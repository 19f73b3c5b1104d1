/*
 * Opens a rich-text editor preloaded with HTML from the "htmlContent" extra and lets the user
 * style it with a horizontally scrolling formatting toolbar. Save returns the edited HTML under
 * the same extra name with result code 12; Cancel just finishes. onCreate reads the extra before
 * initToolbar, because initToolbar binds the editor to the toolbar and loads that HTML. An arrow
 * image beside the toolbar shows which direction holds more tools and jumps the toolbar to either
 * end.
 */
package net.selsavan.eisdigital.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentCenter;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentLeft;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentRight;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_At;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Bold;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Hr;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Italic;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Link;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_ListBullet;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_ListNumber;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Quote;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Strikethrough;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Subscript;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Superscript;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Underline;

import net.selsavan.eisdigital.R;

public class RichTextAreaActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * The result code a caller checks when the editor returns with content; Cancel finishes
     * without setting it.
     */
    final int RICH_TEXT_AREA_RESULT = 12;
    String htmlContent;
    private AREditText mEditText;
    private IARE_Toolbar mToolbar;
    /**
     * Shared by the scroll listener and the arrow's click handler so the arrow image and the next
     * jump direction agree.
     */
    private boolean scrollerAtEnd;
    Button btnSave, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_text_area);
        // The intent must carry extras, since getExtras() returns null when none were added.
        htmlContent = (String) getIntent().getExtras().get("htmlContent");

        initToolbar();

        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    private void initToolbar() {
        mToolbar = (IARE_Toolbar) findViewById(R.id.areToolbar);

        ARE_ToolItem_Bold boldToolItem = new ARE_ToolItem_Bold();
        ARE_ToolItem_Italic italicToolItem = new ARE_ToolItem_Italic();
        ARE_ToolItem_Underline underlineToolItem = new ARE_ToolItem_Underline();
        ARE_ToolItem_Strikethrough strikethroughToolItem = new ARE_ToolItem_Strikethrough();
        ARE_ToolItem_Quote quoteToolItem = new ARE_ToolItem_Quote();
        ARE_ToolItem_ListNumber listNumberToolItem = new ARE_ToolItem_ListNumber();
        ARE_ToolItem_ListBullet listBulletToolItem = new ARE_ToolItem_ListBullet();
        ARE_ToolItem_Hr hrToolItem = new ARE_ToolItem_Hr();
        ARE_ToolItem_Link linkToolItem = new ARE_ToolItem_Link();
        ARE_ToolItem_Subscript subscriptToolItem = new ARE_ToolItem_Subscript();
        ARE_ToolItem_Superscript superscriptToolItem = new ARE_ToolItem_Superscript();
        ARE_ToolItem_AlignmentLeft alignmentLeftToolItem = new ARE_ToolItem_AlignmentLeft();
        ARE_ToolItem_AlignmentCenter alignmentCenterToolItem = new ARE_ToolItem_AlignmentCenter();
        ARE_ToolItem_AlignmentRight alignmentRightToolItem = new ARE_ToolItem_AlignmentRight();
        ARE_ToolItem_At atToolItem = new ARE_ToolItem_At();

        // Tools appear in the toolbar in the order they are added here.
        mToolbar.addToolbarItem(boldToolItem);
        mToolbar.addToolbarItem(italicToolItem);
        mToolbar.addToolbarItem(underlineToolItem);
        mToolbar.addToolbarItem(strikethroughToolItem);
        mToolbar.addToolbarItem(quoteToolItem);
        mToolbar.addToolbarItem(listNumberToolItem);
        mToolbar.addToolbarItem(listBulletToolItem);
        mToolbar.addToolbarItem(hrToolItem);
        mToolbar.addToolbarItem(linkToolItem);
        mToolbar.addToolbarItem(subscriptToolItem);
        mToolbar.addToolbarItem(superscriptToolItem);
        mToolbar.addToolbarItem(alignmentLeftToolItem);
        mToolbar.addToolbarItem(alignmentCenterToolItem);
        mToolbar.addToolbarItem(alignmentRightToolItem);
        mToolbar.addToolbarItem(atToolItem);

        mEditText = (AREditText) findViewById(R.id.arEditText);
        // The editor is tied to the toolbar before the HTML is loaded into it.
        mEditText.setToolbar(mToolbar);
        setHtml();

        this.initToolbarArrow();
    }

    private void setHtml() {
        mEditText.fromHtml(htmlContent);
    }

    private void initToolbarArrow() {
        final ImageView imageView = findViewById(R.id.arrow);
        // Scroll tracking is attached only when the toolbar is the default type, because the
        // scroll position and child width are read from that type.
        if (mToolbar instanceof ARE_ToolbarDefault) {
            ((ARE_ToolbarDefault) mToolbar).getViewTreeObserver()
                    .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            int scrollX = ((ARE_ToolbarDefault) mToolbar).getScrollX();
                            int width = ((ARE_ToolbarDefault) mToolbar).getWidth();
                            int measuredWidth = ((ARE_ToolbarDefault) mToolbar).getChildAt(0).getWidth();
                            // Tools remain to the right while the visible right edge is short of
                            // the content width. With width 400 and content 900, scrollX 0 shows
                            // the right arrow; scrollX 500 gives 900, not less than 900, so the
                            // left arrow shows.
                            if (scrollX + width < measuredWidth) {
                                imageView.setImageResource(R.drawable.stepper_right);
                                scrollerAtEnd = false;
                            } else {
                                imageView.setImageResource(R.drawable.stepper_left);
                                scrollerAtEnd = true;
                            }
                        }
                    });
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the end, a huge negative offset scrolls back to the start; otherwise,
                // scrolling by the whole content width reaches the far end. The flag flips
                // immediately, and the scroll listener later resets it from the real position.
                if (scrollerAtEnd) {
                    ((ARE_ToolbarDefault) mToolbar).smoothScrollBy(-Integer.MAX_VALUE, 0);
                    scrollerAtEnd = false;
                } else {
                    int width = ((ARE_ToolbarDefault) mToolbar).getChildAt(0).getWidth();
                    ((ARE_ToolbarDefault) mToolbar).smoothScrollBy(width, 0);
                    scrollerAtEnd = true;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the toolbar so its items can receive data from screens they
        // started.
        mToolbar.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            getHtml();
        } else if (id == R.id.btnCancel) {
            finish();
        }
    }

    /**
     * Reads the editor content as HTML and returns it under the same key the activity was opened
     * with.
     */
    private void getHtml() {
        String html = mEditText.getHtml();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("htmlContent", html);
        setResult(RICH_TEXT_AREA_RESULT, resultIntent);
        finish();
    }
}
