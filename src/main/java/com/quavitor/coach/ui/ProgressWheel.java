package com.quavitor.coach.ui;

import android.content.Context;
import android.content.res.TypedArray;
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
 * degrees (0..360), and a text in the middle. Colours and sizes come from the ProgressWheel
 * attributes.
 */
public class ProgressWheel extends View
{
	private int progress = 0;
	private String text = "";

	private int barWidth;
	private int rimWidth;
	private int contourSize;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF circleBounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_barWidth, dp(5));
		rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_rimWidth, dp(5));
		contourSize = a.getDimensionPixelSize(R.styleable.ProgressWheel_contourSize, 0);
		barPaint.setColor(a.getColor(R.styleable.ProgressWheel_barColor, 0xFFF28C28));
		rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_rimColor, 0x44888888));
		circlePaint.setColor(a.getColor(R.styleable.ProgressWheel_circleColor, 0x00000000));
		contourPaint.setColor(a.getColor(R.styleable.ProgressWheel_contourColor, 0xAA888888));
		textPaint.setColor(a.getColor(R.styleable.ProgressWheel_textColor, 0xFF888888));
		textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.ProgressWheel_textSize,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));
		if (a.hasValue(R.styleable.ProgressWheel_text))
		{
			text = a.getString(R.styleable.ProgressWheel_text);
		}
		a.recycle();

		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
		contourPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setStrokeWidth(contourSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	private int dp(int value)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The wheel is the largest circle that fits, with its strokes inside the view.
		float inset = Math.max(barWidth, rimWidth) / 2f + contourSize;
		float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
		circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawArc(circleBounds, 0, 360, false, circlePaint);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		if (contourSize > 0)
		{
			float outer = Math.max(barWidth, rimWidth) / 2f + contourSize / 2f;
			canvas.drawOval(new RectF(circleBounds.left - outer, circleBounds.top - outer,
					circleBounds.right + outer, circleBounds.bottom + outer), contourPaint);
		}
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
		this.text = text == null ? "" : text;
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
