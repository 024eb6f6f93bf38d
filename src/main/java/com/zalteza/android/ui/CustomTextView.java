/*
 * A TextView that draws its own text. It wraps lines by adding up per-character widths against the
 * available width and also breaks at explicit newlines. Measuring and drawing repeat the same
 * wrapping pass: onMeasure sets the wrap width, computeTextHeight counts lines to get the height,
 * and onDraw splits the text again and draws each line. m_iTextWidth and m_iTextHeight are static,
 * so every instance reads and writes the same two values. setContent replaces the text and
 * triggers a new measure and draw.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;

import java.util.Vector;

public class CustomTextView extends TextView
{

    public CustomTextView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        paint = null;
        text = "";
        // Size, colour, typeface and the four margins come from the CYTextView attributes. The
        // defaults are 23 px text, colour 0xaa000000 and zero margins.
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.CYTextView);
        float textSize = typedarray.getDimension(R.styleable.CYTextView_textSize, 23F);
        int textColor = typedarray.getColor(R.styleable.CYTextView_textColor, 0xaa000000);
        int typeface = typedarray.getColor(R.styleable.CYTextView_typeface, 0);
        marginTop = (int)typedarray.getDimension(R.styleable.CYTextView_layout_marginTop, 0.0F);
        marginBottom = (int)typedarray.getDimension(R.styleable.CYTextView_layout_marginBottom, 0.0F);
        marginLeft = (int)typedarray.getDimension(R.styleable.CYTextView_layout_marginLeft, 0.0F);
        marginRight = (int)typedarray.getDimension(R.styleable.CYTextView_layout_marginRight, 0.0F);
        typedarray.recycle();
        // Until the first measure, wrapping uses the screen width minus the left and right
        // margins.
        m_iTextWidth = getResources().getDisplayMetrics().widthPixels - marginLeft - marginRight;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Values 0 to 3 select the default, sans serif, serif or monospace face; any other value
        // falls back to the default face.
        switch (typeface)
        {
        case 0:
            paint.setTypeface(Typeface.DEFAULT);
            break;

        case 1:
            paint.setTypeface(Typeface.SANS_SERIF);
            break;

        case 2:
            paint.setTypeface(Typeface.SERIF);
            break;

        case 3:
            paint.setTypeface(Typeface.MONOSPACE);
            break;

        default:
            paint.setTypeface(Typeface.DEFAULT);
            break;
        }
    }

    protected void onDraw(Canvas canvas)
    {
        Vector lines = new Vector();
        Paint.FontMetrics fontmetrics = paint.getFontMetrics();
        // FontMetrics.top is negative, so descent minus top gives the full line height, rounded
        // up.
        int lineHeight = (int)Math.ceil(fontmetrics.descent - fontmetrics.top);
        // If no text was set through setContent, the plain TextView text is used.
        if (text.equals(""))
            text = getText().toString();
        // Once the view is laid out, its real width replaces the measured wrap width.
        if (getWidth() > 0)
        {
            m_iTextWidth = getWidth() - marginLeft - marginRight;
        }
        int lineCount = 0;
        int lineStart = 0;
        int index = 0;
        int lineWidth = 0;
        do
        {
            if (index >= text.length())
                break;
            char c = text.charAt(index);
            float widths[] = new float[1];
            paint.getTextWidths(String.valueOf(c), widths);
            if (c == '\n')
            {
                lineCount++;
                lines.addElement(text.substring(lineStart, index));
                lineStart = index + 1;
                lineWidth = 0;
            } else
            {
                lineWidth += (int)Math.ceil(widths[0]);
                if (lineWidth > m_iTextWidth)
                {
                    // line is full: the current character starts the next line
                    lines.addElement(text.substring(lineStart, index));
                    // lineStart moves to the overflowing index, and the decrement cancels the
                    // index++ below. For example, with width 100 and 30-px characters, the fourth
                    // character reaches 120 > 100, so it is measured again as the first character
                    // of a new line.
                    lineStart = index--;
                    lineCount++;
                    lineWidth = 0;
                } else if (index == text.length() - 1)
                {
                    // The last character closes the final line, since no newline or overflow
                    // follows it. Text ending in a newline therefore adds no extra empty line.
                    lineCount++;
                    lines.addElement(text.substring(lineStart, text.length()));
                }
            }
            index++;
        } while (true);
        int y = 0;
        for (int line = 0; line < lineCount; line++)
        {
            y += lineHeight;
            // Each baseline sits one line height below the previous one, raised by 4 px, and every
            // line starts at x 0.
            canvas.drawText((String)lines.elementAt(line), 0, y - 4, paint);
        }

        Logger.logInfo("CustomTextView", (new StringBuilder("m_iTextHeight = ")).append(m_iTextHeight).append(";m_iTextWidth = ").append(m_iTextWidth).toString());
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is measured before height because measureWidth sets m_iTextWidth, which
        // computeTextHeight uses for wrapping.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        Logger.logInfo("CustomTextView", (new StringBuilder("measuredHeight = ")).append(height).append(";measuredWidth = ").append(width).toString());
        setMeasuredDimension(width, height);
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;
        ViewGroup.MarginLayoutParams layoutparams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Layout params are replaced only when some margin differs. setLayoutParams requests
        // another layout, so setting them on every measure would keep repeating.
        if (layoutparams.topMargin == marginTop && layoutparams.bottomMargin == marginBottom
                && layoutparams.leftMargin == marginLeft && layoutparams.rightMargin == marginRight)
            return;
        layoutparams.topMargin = marginTop;
        layoutparams.bottomMargin = marginBottom;
        layoutparams.leftMargin = marginLeft;
        layoutparams.rightMargin = marginRight;
        setLayoutParams(layoutparams);
    }

    private int measureHeight(int measureSpec)
    {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        computeTextHeight();
        int height = m_iTextHeight;
        // EXACTLY uses the given size, AT_MOST caps the text height at that size, and UNSPECIFIED
        // uses the text height alone.
        return mode == View.MeasureSpec.EXACTLY ? size : mode == View.MeasureSpec.AT_MOST ? Math.min(height, size) : height;
    }

    private void computeTextHeight()
    {
        m_iTextHeight = 0;
        if (text.equals(""))
            text = getText().toString();
        Paint.FontMetrics fontmetrics = paint.getFontMetrics();
        int lineHeight = (int)Math.ceil(fontmetrics.descent - fontmetrics.top);
        int lineCount = 0;
        int lineWidth = 0;
        int index = 0;
        do
        {
            if (index >= text.length())
                break;
            char c = text.charAt(index);
            float widths[] = new float[1];
            paint.getTextWidths(String.valueOf(c), widths);
            if (c == '\n')
            {
                lineCount++;
                lineWidth = 0;
            } else
            {
                lineWidth += (int)Math.ceil(widths[0]);
                if (lineWidth > m_iTextWidth)
                {
                    // This is the same step-back as in onDraw: the overflowing character is
                    // counted again at the start of the next line.
                    index--;
                    lineCount++;
                    lineWidth = 0;
                } else if (index == text.length() - 1)
                {
                    lineCount++;
                }
            }
            index++;
        } while (true);
        // Height is line count times line height plus 2, so three lines at 30 px give 92.
        lineCount = lineCount * lineHeight + 2;
        m_iTextHeight += lineCount;
    }

    private int measureWidth(int measureSpec)
    {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        // With no size limit the width is taken as 500. In every case the wrap width is that size
        // minus the side margins, so 500 with margins of 10 and 10 wraps at 480.
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY)
            m_iTextWidth = size;
        else
            size = 500;
        m_iTextWidth = size - marginLeft - marginRight;
        return size;
    }

    public void setContent(String content)
    {
        text = content;
        // requestLayout lets the height be recounted for the new text, and invalidate redraws it.
        requestLayout();
        invalidate();
    }

    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private Paint paint;
    private String text;
    /**
     * Shared by all instances, so the last measure or draw of any instance decides the value.
     */
    public static int m_iTextHeight;
    public static int m_iTextWidth;
}
