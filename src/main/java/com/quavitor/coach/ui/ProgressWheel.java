package com.quavitor.coach.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quavitor.coach.FontManager;
import com.quavitor.coach.R;

/**
 * A round progress indicator: a full rim, a bar over it from the top clockwise for the progress in
 * degrees (0..360), and a text in the middle.
 */
public class ProgressWheel extends View
{
	private int progress = 0;
	private String text = "";

	private final float strokeWidth;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF circleBounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		barPaint.setColor(0xFFF28C28);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(strokeWidth);
		rimPaint.setColor(0x44888888);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(strokeWidth);
		textPaint.setColor(0xFF888888);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The wheel is the largest circle that fits, with its strokes inside the view.
		float inset = strokeWidth / 2f;
		float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
		circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		// The text sits on the centre line, its height split evenly above and below.
		float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, circleBounds.centerX(), y, textPaint);
	}

	/**
	 * @param degrees the bar's length, 0..360 (callers pass percent * 3.6)
	 */
	public void setProgress(int degrees)
	{
		progress = degrees;
		invalidate();
	}

	/**
	 * @param refresh true redraws the wheel at once
	 */
	public void setText(String text, boolean refresh)
	{
		this.text = text;
		if (refresh)
		{
			invalidate();
		}
	}

	/**
	 * Loads the text's typeface from "fonts/" plus the given file name through FontManager.
	 */
	public void setTypeface(String fontName)
	{
		textPaint.setTypeface(FontManager.getInstance().getFont(getContext(), "fonts/" + fontName));
		invalidate();
	}

	public void setOswaldLight()
	{
		setTypeface(getResources().getString(R.string.font_oswald_light));
	}
}
