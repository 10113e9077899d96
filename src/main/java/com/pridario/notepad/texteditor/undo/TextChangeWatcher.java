package com.pridario.notepad.texteditor.undo;

import java.util.Stack;

/**
 * Records each edit of the text as the text it replaced and the text that replaced it, newest on
 * top, so that an undo can put the old text back.
 */
public class TextChangeWatcher {

    /** One edit: at start, oldText was replaced by newText. */
    public static class TextChange {
        public int start;
        public CharSequence oldText;
        public CharSequence newText;
    }

    private final Stack<TextChange> mChanges = new Stack<TextChange>();
    private TextChange mCurrent;

    /** Called before count characters at start are replaced by after new ones. */
    public void beforeChange(CharSequence s, int start, int count, int after) {
        mCurrent = new TextChange();
        mCurrent.start = start;
        mCurrent.oldText = s.subSequence(start, start + count).toString();
    }

    /** Called once the before characters at start have been replaced by count new ones. */
    public void afterChange(CharSequence s, int start, int before, int count) {
        if (mCurrent == null || mCurrent.start != start) {
            return;
        }
        mCurrent.newText = s.subSequence(start, start + count).toString();
        mChanges.push(mCurrent);
        mCurrent = null;
    }
}
