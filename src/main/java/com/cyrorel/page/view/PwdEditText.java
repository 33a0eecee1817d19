/*
 * Draws a six-cell PIN-style box over an EditText: a white rounded background, a grey border,
 * dividers between the cells, and one filled dot for each entered character. onTextChanged stores
 * the text length, forces a redraw, and fires the finish listener when the length is exactly six.
 * onDraw only reads that stored length.
 */
package com.cyrorel.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdEditText extends EditText {
    /**
     * This fixed cell count is used both for the drawing and for the finish check.
     */
    private final int PWD_LENGTH = 6; // 密码位数
    private int mInputLength;
    private Paint backgroundPaint;
    private Paint rectPaint;
    private Paint pwdPaint; // 密码画笔

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Style.FILL);

        rectPaint = new Paint();
        rectPaint.setColor(Color.LTGRAY);
        rectPaint.setStyle(Style.STROKE);
        rectPaint.setAntiAlias(true);// 抗锯齿

        pwdPaint = new Paint();
        pwdPaint.setColor(Color.BLACK);
        pwdPaint.setStyle(Style.FILL);
        pwdPaint.setAntiAlias(true);
    }

    private OnInputFinishListener mOnInputFinishListener;

    public interface OnInputFinishListener {
        void onInputFinish(String text);
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mOnInputFinishListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        // 画边框
        canvas.drawRoundRect(0, 0, width, height, 5, 5, backgroundPaint);
        canvas.drawRoundRect(0, 0, width, height, 5, 5, rectPaint);
        // 宽度
        int blockWidth = width / PWD_LENGTH;
        for (int i = 1; i < PWD_LENGTH; i++) {
            // 绘制填充密码的边框
            canvas.drawLine(blockWidth * i, 0, blockWidth * i, height, rectPaint);
        }
        // 绘制填充密码
        int w = blockWidth > height ? height : blockWidth;
        int radius = w / 8;
        // Dot i is centred at blockWidth/2 + blockWidth*i, the middle of cell i, at half the
        // height.
        for (int i = 0; i < mInputLength; i++) {
            canvas.drawCircle(blockWidth / 2 + blockWidth * i, height / 2, radius, pwdPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        mInputLength = text.toString().length();
        invalidate();
        // Fires on every change that leaves exactly six characters, so deleting and retyping the
        // sixth character fires it again.
        if (mInputLength == PWD_LENGTH && mOnInputFinishListener != null) {
            mOnInputFinishListener.onInputFinish(text.toString());
        }
    }
}
