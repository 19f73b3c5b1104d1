// Stand-in for chinalwb's rich-text editor (are 0.1.x) ARE_ToolItem_Abstract: the base of the tool items.
// Each item names its button and applies a plain span or text edit to the selection of the AREditText;
// the spans used are those Html.toHtml writes out (b, i, u, strike, sub, sup, a, blockquote, div align).
package com.chinalwb.are.styles.toolitems;

import android.text.Editable;
import android.text.Spanned;

import com.chinalwb.are.AREditText;

public abstract class ARE_ToolItem_Abstract implements IARE_ToolItem {

    /** Text of the item's toolbar button. */
    public abstract String getLabel();

    /** Applies the item to the editor's current selection. */
    public abstract void apply(AREditText editText);

    /** A new span of this item's kind (character and paragraph items). */
    protected Object newSpan() {
        return null;
    }

    /** Whether span is of this item's kind. */
    protected boolean isSameKind(Object span) {
        return span.getClass() == newSpan().getClass();
    }

    /** Sets the item's span on the selection, or takes it off where the selection already has it. */
    protected void toggleCharacterSpan(AREditText editText) {
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0 || start == end) {
            return;
        }
        boolean removed = false;
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (!isSameKind(span)) continue;
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            if (e <= start || s >= end) continue;
            text.removeSpan(span);
            if (s < start) text.setSpan(newSpan(), s, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (e > end) text.setSpan(newSpan(), end, e, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            removed = true;
        }
        if (!removed) {
            text.setSpan(newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /** Removes this item's kind of paragraph span from the selected paragraphs; adds it when add is true. */
    protected void setParagraphSpan(AREditText editText, boolean add) {
        Editable text = editText.getText();
        int[] p = paragraphs(editText);
        for (Object span : text.getSpans(p[0], p[1], Object.class)) {
            if (isSameKind(span)) text.removeSpan(span);
        }
        if (add && p[1] > p[0]) {
            text.setSpan(newSpan(), p[0], p[1], Spanned.SPAN_PARAGRAPH);
        }
    }

    /** Whether the selected paragraphs already carry this item's kind of span. */
    protected boolean hasParagraphSpan(AREditText editText) {
        int[] p = paragraphs(editText);
        for (Object span : editText.getText().getSpans(p[0], p[1], Object.class)) {
            if (isSameKind(span)) return true;
        }
        return false;
    }

    /** {start, end} of the paragraphs the selection touches; end includes the closing line break. */
    protected static int[] paragraphs(AREditText editText) {
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        String s = text.toString();
        int pStart = s.lastIndexOf('\n', Math.max(0, start - 1));
        pStart = (start == 0 || pStart < 0) ? 0 : pStart + 1;
        int pEnd = s.indexOf('\n', end);
        pEnd = pEnd < 0 ? s.length() : pEnd + 1;
        return new int[]{pStart, pEnd};
    }

    /** Puts prefix(n) in front of each selected line, n counting from 1. */
    protected void prefixLines(AREditText editText, boolean numbered) {
        Editable text = editText.getText();
        int[] p = paragraphs(editText);
        int n = 1;
        int i = p[0];
        int end = p[1];
        while (i <= end && i <= text.length()) {
            String prefix = numbered ? (n++) + ". " : "\u2022 ";
            text.insert(i, prefix);
            end += prefix.length();
            int next = text.toString().indexOf('\n', i);
            if (next < 0 || next + 1 >= end) break;
            i = next + 1;
        }
    }

    /** Inserts s at the cursor, replacing any selection. */
    protected static void insert(AREditText editText, String s) {
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        text.replace(start, end, s);
    }
}
