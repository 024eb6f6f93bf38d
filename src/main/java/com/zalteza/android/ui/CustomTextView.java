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
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.CYTextView);
        float f = typedarray.getDimension(R.styleable.CYTextView_textSize, 23F);
        int i = typedarray.getColor(R.styleable.CYTextView_textColor, 0xaa000000);
        int j = typedarray.getColor(R.styleable.CYTextView_typeface, 0);
        marginTop = (int)typedarray.getDimension(R.styleable.CYTextView_layout_marginTop, 0.0F);
        marginBottom = (int)typedarray.getDimension(R.styleable.CYTextView_layout_marginBottom, 0.0F);
        marginLeft = (int)typedarray.getDimension(R.styleable.CYTextView_layout_marginLeft, 0.0F);
        marginRight = (int)typedarray.getDimension(R.styleable.CYTextView_layout_marginRight, 0.0F);
        typedarray.recycle();
        m_iTextWidth = getResources().getDisplayMetrics().widthPixels - marginLeft - marginRight;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(i);
        paint.setTextSize(f);
        switch (j)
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
        Vector vector = new Vector();
        Paint.FontMetrics fontmetrics = paint.getFontMetrics();
        int i3 = (int)Math.ceil(fontmetrics.descent - fontmetrics.top);
        if (text.equals(""))
            text = getText().toString();
        if (getWidth() > 0)
        {
            m_iTextWidth = getWidth() - marginLeft - marginRight;
        }
        int i = 0;
        int j = 0;
        int k = 0;
        int lineWidth = 0;
        do
        {
            if (k >= text.length())
                break;
            char c = text.charAt(k);
            float af[] = new float[1];
            paint.getTextWidths(String.valueOf(c), af);
            if (c == '\n')
            {
                i++;
                vector.addElement(text.substring(j, k));
                j = k + 1;
                lineWidth = 0;
            } else
            {
                lineWidth += (int)Math.ceil(af[0]);
                if (lineWidth > m_iTextWidth)
                {
                    // line is full: the current character starts the next line
                    vector.addElement(text.substring(j, k));
                    j = k--;
                    i++;
                    lineWidth = 0;
                } else if (k == text.length() - 1)
                {
                    i++;
                    vector.addElement(text.substring(j, text.length()));
                }
            }
            k++;
        } while (true);
        int l = 0;
        for (int j3 = 0; j3 < i; j3++)
        {
            l += i3;
            canvas.drawText((String)vector.elementAt(j3), 0, l - 4, paint);
        }

        Logger.logInfo("CustomTextView", (new StringBuilder("m_iTextHeight = ")).append(m_iTextHeight).append(";m_iTextWidth = ").append(m_iTextWidth).toString());
    }

    protected void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
        int k = measureWidth(i);
        int l = measureHeight(j);
        Logger.logInfo("CustomTextView", (new StringBuilder("measuredHeight = ")).append(l).append(";measuredWidth = ").append(k).toString());
        setMeasuredDimension(k, l);
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;
        ViewGroup.MarginLayoutParams layoutparams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutparams.topMargin == marginTop && layoutparams.bottomMargin == marginBottom
                && layoutparams.leftMargin == marginLeft && layoutparams.rightMargin == marginRight)
            return;
        layoutparams.topMargin = marginTop;
        layoutparams.bottomMargin = marginBottom;
        layoutparams.leftMargin = marginLeft;
        layoutparams.rightMargin = marginRight;
        setLayoutParams(layoutparams);
    }

    private int measureHeight(int i)
    {
        int l = View.MeasureSpec.getMode(i);
        int j = View.MeasureSpec.getSize(i);
        computeTextHeight();
        int k = m_iTextHeight;
        return l == View.MeasureSpec.EXACTLY ? j : l == View.MeasureSpec.AT_MOST ? Math.min(k, j) : k;
    }

    private void computeTextHeight()
    {
        m_iTextHeight = 0;
        if (text.equals(""))
            text = getText().toString();
        Paint.FontMetrics fontmetrics = paint.getFontMetrics();
        int i = (int)Math.ceil(fontmetrics.descent - fontmetrics.top);
        int j = 0;
        int k = 0;
        int l = 0;
        do
        {
            if (l >= text.length())
                break;
            char c = text.charAt(l);
            float af[] = new float[1];
            paint.getTextWidths(String.valueOf(c), af);
            if (c == '\n')
            {
                j++;
                k = 0;
            } else
            {
                k += (int)Math.ceil(af[0]);
                if (k > m_iTextWidth)
                {
                    l--;
                    j++;
                    k = 0;
                } else if (l == text.length() - 1)
                {
                    j++;
                }
            }
            l++;
        } while (true);
        j = j * i + 2;
        m_iTextHeight += j;
    }

    private int measureWidth(int i)
    {
        int j = View.MeasureSpec.getMode(i);
        int k = View.MeasureSpec.getSize(i);
        if (j == View.MeasureSpec.AT_MOST || j == View.MeasureSpec.EXACTLY)
            m_iTextWidth = k;
        else
            k = 500;
        m_iTextWidth = k - marginLeft - marginRight;
        return k;
    }

    public void setContent(String s)
    {
        text = s;
        requestLayout();
        invalidate();
    }

    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private Paint paint;
    private String text;
    public static int m_iTextHeight;
    public static int m_iTextWidth;
}
