package com.pridario.notepad.texteditor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pridario.notepad.texteditor.UIUtils;
import com.pridario.notepad.texteditor.common.Settings;

/**
 * The editor's text box. While Settings.SHOW_LINE_NUMBERS is on, each line of the text gets its
 * number in a gutter left of the text; a line that wraps is numbered once.
 */
public class AdvancedEditText extends EditText {

    private final Paint mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdvancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNumberPaint.setColor(Color.GRAY);
    }

    /** Opens or closes the gutter after Settings changed. */
    public void updateFromSettings() {
        int left = UIUtils.getPxFromDp(getContext(), 5);
        if (Settings.SHOW_LINE_NUMBERS) {
            mNumberPaint.setTextSize(getTextSize());
            left += (int) mNumberPaint.measureText("0000") + UIUtils.getPxFromDp(getContext(), 5);
        }
        setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /** The gutter follows the text size, which the editor sets after updateFromSettings. */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        updateFromSettings();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (Settings.SHOW_LINE_NUMBERS && layout != null) {
            mNumberPaint.setTextSize(getTextSize());
            CharSequence text = getText();
            float x = getScrollX() + UIUtils.getPxFromDp(getContext(), 5);
            int number = 0;
            for (int line = 0; line < layout.getLineCount(); line++) {
                int start = layout.getLineStart(line);
                if (start == 0 || text.charAt(start - 1) == '\n') {
                    number++;
                    canvas.drawText(String.valueOf(number), x,
                            getCompoundPaddingTop() + layout.getLineBaseline(line), mNumberPaint);
                }
            }
        }
        super.onDraw(canvas);
    }
}
