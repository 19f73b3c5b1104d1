/*
 * Lets the text view's filtering and suggestion list run at any text length, including an empty
 * field.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView that may show its whole list with no text typed (threshold 0).
 */
public class InstantAutoComplete extends AppCompatAutoCompleteTextView {

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always true, so filtering is never refused for short input and the threshold never applies.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
