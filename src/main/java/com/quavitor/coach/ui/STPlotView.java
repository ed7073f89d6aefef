/*
 * Draws a shot chart for one period: twelve monthly markers joined by a line for a year, or bars
 * per week or day that show attempts with makes drawn over them. setup takes the period type, the
 * per-entry shot counts and a start date, works out the axis top and every text label into fields,
 * then invalidates. onDraw reads those fields together with the sizes saved by onMeasure. init
 * runs from every constructor and sets the dp-based margins and all paints, so it precedes setup,
 * which swaps the bottom label typeface. clear sets the cell count to zero, which makes onDraw
 * draw nothing.
 */
package com.quavitor.coach.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FontManager;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.profiles.PlayerOverviewShots;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class STPlotView extends View {
	
	public static final int PERIOD_TYPE_YEAR = 0;
	public static final int PERIOD_TYPE_MONTH = 1;
	public static final int PERIOD_TYPE_WEEK = 2;
	public static final int PERIOD_TYPE_DAY = 3;
	
	private int plotType; // set by PERIOD_TYPE_*
	/**
	 * Per-cell counts read by setup for labels and again by onDraw for bar heights on every draw.
	 */
	private PlayerOverviewShots.DailyShotInfo[] shotAttempts;
	/**
	 * Text per cell; an array is read only when its matching Enabled flag is set, so the year type
	 * leaves the top and bar arrays unset.
	 */
	String[] domainTopLabel1, domainTopLabel2, domainBottomLabel, domainBarLabel;
	private boolean domainTopLabel1Enabled, domainTopLabel2Enabled, 
		domainBottomLabelEnabled, domainBarLabelEnabled;
	/**
	 * Four axis labels, from 0 up to maxRangeValue in steps of a third.
	 */
	private String[] rangeLabel;
	/**
	 * Reused for every label rectangle in onDraw; each use sets all four edges before drawing.
	 */
	private Rect labelRect = new Rect();
	
	
	private Context context;
	/**
	 * Sizes saved by onMeasure; layoutHeight already has layoutBottomMargin taken off.
	 */
	private int layoutWidth = 0;
	private int layoutHeight = 0;
    /**
     * Share of a cell's width that a bar fills.
     */
    private float barWidthCoeff;
    private int viewXMargin;
    private int layoutBottomMargin;
    private float domainCellHeight;
    private float topLabelHeight;
    /**
     * Number of cells across the plot; zero makes onDraw return at once.
     */
    private int domainLength;
    private int domainXMargin;
    /**
     * Value at the top range line, a multiple of 3 so the three gaps between labels are whole
     * numbers.
     */
    private int maxRangeValue;
	
    private TextPaint domainTopLabel1TextPaint = new TextPaint();
    private TextPaint domainTopLabel2TextPaint = new TextPaint();
    private TextPaint domainBottomLabelTextPaint = new TextPaint();
    private TextPaint domainBarLabelTextPaint = new TextPaint();
    private Typeface oswaldLight;
    private Typeface edmondSans;
    private Paint rangeLabelPaint = new Paint(), rangeLinePaint = new Paint();
    private Paint tracePaint = new Paint(), traceSubPaint = new Paint();
    private Path yearPath = new Path(); // gets drawn after traces, if adequate PERIOD_TYPE set
    private Paint yearPathPaint = new Paint();
	
	public STPlotView(Context context) {
		super(context);
		init(context);
	}

	public STPlotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public STPlotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * shotAttempts must be non-empty, since index 0 seeds the maximum; the week type reads seven
	 * entries and the year type draws twelve, so those need at least that many. startDate gives
	 * the year for month names and the first day for the other types.
	 */
	public void setup(int plotType, PlayerOverviewShots.DailyShotInfo[] shotAttempts, Date startDate) {
		this.plotType = plotType;
		this.shotAttempts = shotAttempts;
		AppConfig.log(getClass().getName(), "shotAttempts size: " + shotAttempts.length);
		
		int max = shotAttempts[0].attemptCount;
		for(int i = 0; i < shotAttempts.length; i++) {
			if(shotAttempts[i].attemptCount > max)
				max = shotAttempts[i].attemptCount;
		}
		AppConfig.log(getClass().getName(), "max: " + max);
		
		// scale max by 1.5 and round it up to a multiple of 3
		max *= 1.5f;
		// The compound assignment truncates back to int: a max of 7 gives 10.5, stored as 10, and
		// this loop raises it to 12, so labels read 0, 4, 8, 12. A max of 0 stays 0.
		while(max % 3 != 0)
			max ++;
		maxRangeValue = max;
		AppConfig.log(getClass().getName(), "maxRangeValue: " + maxRangeValue);
		
		rangeLabel = new String[4];
		// incr is exact because maxRangeValue is a multiple of 3.
		int incr = maxRangeValue / 3;
		// The year type shows month names in the bottom row, so it uses the other typeface;
		// setFonts has to have loaded both.
		if(plotType == PERIOD_TYPE_YEAR)
			domainBottomLabelTextPaint.setTypeface(edmondSans);
		else
			domainBottomLabelTextPaint.setTypeface(oswaldLight);
		
		for(int i = 0; i < 4; i++) {
			rangeLabel[i] = String.valueOf(incr * i);
		}
		
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(startDate);
		
		switch(plotType) {
			case PERIOD_TYPE_YEAR: // shotAttempts should have 12 items
				domainLength = 12;
				domainBottomLabel = new String[domainLength];			
				domainTopLabel1Enabled = false;
				domainTopLabel2Enabled = false;
				domainBottomLabelEnabled = true;
				domainBarLabelEnabled = false;
				
				// Only the year of startDate is kept; labels start at January and step one month
				// at a time.
				calendar.set(Calendar.MONTH, Calendar.JANUARY);
				for(int i = 0; i < domainLength; i++) {
					Date currentDate = calendar.getTime();
					domainBottomLabel[i] = FormatUtils.formatDate(currentDate, "MMM").toUpperCase();
					calendar.add(Calendar.MONTH, 1);
				}			
				break;
				
			case PERIOD_TYPE_MONTH:
				domainLength = shotAttempts.length;
				domainTopLabel1 = new String[domainLength];
				domainTopLabel2 = new String[domainLength];
				domainBottomLabel = new String[domainLength];			
				domainBarLabel = new String[domainLength];
				domainTopLabel1Enabled = true;
				domainTopLabel2Enabled = true;
				domainBottomLabelEnabled = true;
				domainBarLabelEnabled = true;
				
				// Each cell spans one week: start is the current date, end is seven days later,
				// and the calendar stays at end for the next cell, so neighbouring ranges share a
				// day number, such as 01-08 then 08-15.
				for(int i = 0; i < domainLength; i++) {
					Date start = calendar.getTime();
					calendar.add(Calendar.WEEK_OF_MONTH, 1);
					Date end = calendar.getTime();
					domainTopLabel1[i] = FormatUtils.formatDate(start, "dd") + "-" + FormatUtils.formatDate(end, "dd");
					domainTopLabel2[i] = FormatUtils.formatDate(end, "MMM").toUpperCase();
					domainBarLabel[i] = String.valueOf(shotAttempts[i].attemptCount);
					// Make rate truncated to a whole percent: 7 makes of 9 attempts gives 77.7,
					// shown as 77%; zero attempts skips the division and shows 0%.
					int percentage = 0;
					if(shotAttempts[i].attemptCount != 0) {
						percentage = (int) (100.0f * ((float) shotAttempts[i].makeCount / shotAttempts[i].attemptCount));
					}
					domainBottomLabel[i] = percentage + "%";					
				}
				break;
				
			case PERIOD_TYPE_WEEK: // shotAttempts's length should be 7
				// Fixed at seven whatever the array length, while each cell reads shotAttempts[i].
				domainLength = 7;
				domainTopLabel1 = new String[domainLength];
				domainTopLabel2 = new String[domainLength];
				domainBottomLabel = new String[domainLength];			
				domainBarLabel = new String[domainLength];
				domainTopLabel1Enabled = true;
				domainTopLabel2Enabled = true;
				domainBottomLabelEnabled = true;
				domainBarLabelEnabled = true;
				
				for(int i =0; i < domainLength; i++) {
					Date currentDate = calendar.getTime();
					domainTopLabel1[i] = FormatUtils.formatDate(currentDate, "dd");
					domainTopLabel2[i] = FormatUtils.formatDate(currentDate, "EEE").toUpperCase();
					// Adding to DAY_OF_WEEK moves one calendar day; both labels above were taken
					// before it.
					calendar.add(Calendar.DAY_OF_WEEK, 1);
					domainBarLabel[i] = String.valueOf(shotAttempts[i].attemptCount);
					int percentage = 0;
					if(shotAttempts[i].attemptCount != 0) {
						percentage = (int) (100.0f * ((float) shotAttempts[i].makeCount / shotAttempts[i].attemptCount));
					}
					domainBottomLabel[i] = percentage + "%";
				}						
				break;
				
				
			case PERIOD_TYPE_DAY:
				// One cell per entry, one day apart, starting at startDate.
				domainLength = shotAttempts.length;
				domainTopLabel1 = new String[domainLength];
				domainTopLabel2 = new String[domainLength];
				domainBottomLabel = new String[domainLength];			
				domainBarLabel = new String[domainLength];
				domainTopLabel1Enabled = true;
				domainTopLabel2Enabled = true;
				domainBottomLabelEnabled = true;
				domainBarLabelEnabled = true;
				
				for(int i =0; i < domainLength; i++) {
					Date currentDate = calendar.getTime();
					domainTopLabel1[i] = FormatUtils.formatDate(currentDate, "dd");
					calendar.add(Calendar.DAY_OF_WEEK, 1);
					// currentDate was captured before the add, so both top labels name the same
					// day. "EEE" gives the short day name; the JVM's SimpleDateFormat has no "c".
					domainTopLabel2[i] = FormatUtils.formatDate(currentDate, "EEE").toUpperCase();
					domainBarLabel[i] = String.valueOf(shotAttempts[i].attemptCount);
					int percentage = 0;
					if(shotAttempts[i].attemptCount != 0) {
						percentage = (int) (100.0f * ((float) shotAttempts[i].makeCount / shotAttempts[i].attemptCount));
					}
					domainBottomLabel[i] = percentage + "%";
				}						
				break;
		}
		
		// Schedules onDraw with the new labels.
		invalidate();
	}

	public void clear() {
		// Labels and counts stay in place; only the early return in onDraw hides them.
		domainLength = 0;
		invalidate();
	}
	
	private void init(Context context) {
		this.context = context;
		// Pixel sizes from dp: top label row height, top label area, cell and view side margins,
		// and free space under the plot.
		domainCellHeight = FormatUtils.convertDpToPixel(32, context);		
		topLabelHeight = FormatUtils.convertDpToPixel(64, context);
		domainXMargin = (int) FormatUtils.convertDpToPixel(8, context);
		viewXMargin = (int) FormatUtils.convertDpToPixel(24, context);
		layoutBottomMargin = (int) FormatUtils.convertDpToPixel(16, context);
		barWidthCoeff = 0.7f;
		// Lets onDraw run for this view even without a background.
		setWillNotDraw(false);
        setupPaints();
        		
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
        int heigthWithoutPadding = height - getPaddingTop() - getPaddingBottom();

        int size;
        // The squared side is the smaller dimension without padding: a 600 by 400 area with no
        // padding becomes 400 by 400.
        if (widthWithoutPadding > heigthWithoutPadding) {
            size = heigthWithoutPadding;
        } else {
            size = widthWithoutPadding;
        }
        
        // Drawing uses these fields, which are taken from the squared size. The bottom
        // margin is kept free under the plot.
        this.layoutWidth = size + getPaddingLeft() + getPaddingRight();
        this.layoutHeight = size + getPaddingTop() + getPaddingBottom() - layoutBottomMargin;
        
        setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(), size + getPaddingTop() + getPaddingBottom());
    }	
   
    /**
     * Fonts are loaded by file name under "fonts/" through FontManager; the second top row is the
     * only label paint given the other font here.
     */
    private void setFonts() {
        oswaldLight = FontManager.getInstance().getFont(context, 
        		"fonts/" + getResources().getString(R.string.font_oswald_light));
        edmondSans = FontManager.getInstance().getFont(context, 
        		"fonts/" + getResources().getString(R.string.font_edmondsans_regular));
        
        domainTopLabel1TextPaint.setTypeface(oswaldLight);
        domainTopLabel2TextPaint.setTypeface(edmondSans);
        domainBottomLabelTextPaint.setTypeface(oswaldLight);
        domainBarLabelTextPaint.setTypeface(oswaldLight);
        rangeLabelPaint.setTypeface(oswaldLight);      
    }    
	
    // initialize all paint fields
    private void setupPaints() {
    	// Text sizes below are raw pixel values, not scaled by density like the margins from init.
    	domainTopLabel1TextPaint.setColor(getResources().getColor(R.color.dark_grey)); 
    	domainTopLabel1TextPaint.setTextSize(24);
    	domainTopLabel1TextPaint.setAntiAlias(true);
    	
    	domainTopLabel2TextPaint.setColor(getResources().getColor(R.color.dark_grey)); 
    	domainTopLabel2TextPaint.setTextSize(23);
    	domainTopLabel2TextPaint.setAntiAlias(true);
    	
    	domainBottomLabelTextPaint.setColor(getResources().getColor(R.color.dark_grey)); 
    	domainBottomLabelTextPaint.setTextSize(19);
    	domainBottomLabelTextPaint.setAntiAlias(true);
    	
    	domainBarLabelTextPaint.setColor(getResources().getColor(R.color.dark_grey)); 
    	domainBarLabelTextPaint.setTextSize(19);
    	domainBarLabelTextPaint.setAntiAlias(true);    	
    	
    	rangeLinePaint.setAntiAlias(true);
    	rangeLinePaint.setColor(Color.GRAY);
    	rangeLinePaint.setStyle(Paint.Style.STROKE);
    	rangeLinePaint.setStrokeWidth(1f);
    	
    	rangeLabelPaint.setAntiAlias(true);
    	rangeLabelPaint.setColor(Color.LTGRAY); 
    	rangeLabelPaint.setTextSize(19);
    	    	
    	tracePaint.setAntiAlias(true);
    	tracePaint.setColor(getResources().getColor(R.color.field_inactive_color));
    	
    	traceSubPaint.setAntiAlias(true);
    	traceSubPaint.setColor(getResources().getColor(R.color.field_active_color));

    	yearPathPaint.setAntiAlias(true);
    	
    	// Runs after colours and sizes are set; the typefaces go onto the same paint objects.
    	setFonts();
    }
    
    private void drawRectText(String text, Canvas canvas, Rect rect, TextPaint textPaint) {
		// StaticLayout wraps the text to the rectangle's width and centres each line; the
		// rectangle's height is not used, so long text can run below it.
		StaticLayout textLayout = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_CENTER, 1, 1, false);
		// save and restore undo the translate, so later draws on the canvas keep their origin.
		canvas.save();
    	canvas.translate(rect.left, rect.top);
    	textLayout.draw(canvas);
    	canvas.restore();    	
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Nothing is drawn before setup or after clear.
		if(domainLength == 0)
			return;
		
		
		// Index 3 holds maxRangeValue, and its width sets the width of the label column.
		int rangeLabelWidth = (int) rangeLabelPaint.measureText(rangeLabel[3]);		
				
		// Width left for cells after both view margins, the label column and both cell margins;
		// e.g. layoutWidth 700, viewXMargin 48, label 40 and domainXMargin 16 leave 700-96-40-32 =
		// 532, so seven cells get 76px each.
		float domainWidth = layoutWidth - viewXMargin * 2 - rangeLabelWidth - domainXMargin * 2;
		float domainCellWidth = domainWidth / domainLength;
		// This is the margin on each side of a bar, 0.15 of the cell. The bar keeps barWidthCoeff
		// (0.7) of the cell, so a 100px cell gets a 70px bar.
		float barXMargin = (domainCellWidth - domainCellWidth * barWidthCoeff) / 2f;
		
		// y position of the zero range label
		float zeroRangeYpos = layoutHeight - 6 - domainBottomLabelTextPaint.getTextSize();
		// radius of the markers in the yearly plot
		float arcRadius = domainCellWidth / 11f; 
		
		// Three equal gaps between the four range labels, spread over the height below the top
		// label area.
		float rangeCellHeight = (layoutHeight - topLabelHeight) / 3f;
		float lineThresh = 0; // ends up at the y of the topmost range line
		for(int i = 0; i < 4; i++) {
			// Labels step upward from the zero baseline; each line sits a quarter of the text
			// height above its label's baseline, and after the loop lineThresh holds the line for
			// maxRangeValue.
			float textYpos = zeroRangeYpos - i * rangeCellHeight;
			float lineX;
			canvas.drawText(rangeLabel[i], viewXMargin, textYpos, rangeLabelPaint);
			float textHeight = rangeLabelPaint.descent() - rangeLabelPaint.ascent();
			lineX = viewXMargin + rangeLabelWidth + 5;
			lineThresh = textYpos - textHeight / 4;
			canvas.drawLine(lineX, lineThresh, lineX + layoutWidth, lineThresh, rangeLinePaint);
		}		
		
		
		for(int i = 0; i < domainLength; i++) {
			// Cells start after the label column, the same 5px gap the range lines use, and the
			// cell margin.
			int domainCellXpos = (int) (viewXMargin + rangeLabelWidth + 5 + domainXMargin + i * domainCellWidth);
			// draw top label
			if(domainTopLabel1Enabled) {				
				labelRect.left = domainCellXpos;
				labelRect.right = (int) (labelRect.left + domainCellWidth);
				labelRect.top = 0;
				labelRect.bottom = labelRect.top + (int) domainCellHeight;
				drawRectText(domainTopLabel1[i], canvas, labelRect, domainTopLabel1TextPaint);
			}
			
			if(domainTopLabel2Enabled) {
				labelRect.left = domainCellXpos;
				labelRect.right = (int) (labelRect.left + domainCellWidth);				
				// The second top row starts below the first row's text size plus 4px but ends at
				// the same domainCellHeight as the first.
				labelRect.top = 0 + (int) (domainTopLabel1TextPaint.getTextSize() + 4);
				labelRect.bottom = 0 + (int) domainCellHeight;
				drawRectText(domainTopLabel2[i], canvas, labelRect, domainTopLabel2TextPaint);
			}
			
			
			// draw bottom label
			if(domainBottomLabelEnabled) {
				labelRect.left = domainCellXpos;
				labelRect.right = (int) (labelRect.left + domainCellWidth);
				// The bottom label fills the strip from the zero label baseline to the bottom of
				// the plot area.
				labelRect.top = (int) zeroRangeYpos;
				labelRect.bottom = layoutHeight;	
				drawRectText(domainBottomLabel[i], canvas, labelRect, domainBottomLabelTextPaint);
			}
						
			
			// Bars scale linearly from zeroRangeYpos to the top range line: with zeroRangeYpos
			// 500, lineThresh 100 and maxRangeValue 12, 6 attempts give 500 - 6*400/12 = 300. With
			// maxRangeValue 0 both tops stay at the zero position.
			float attemptsBottom = zeroRangeYpos - 0;
			if(maxRangeValue != 0)
				attemptsBottom = zeroRangeYpos - (shotAttempts[i].attemptCount * (zeroRangeYpos - lineThresh)) / maxRangeValue;
						
			float makesBottom = zeroRangeYpos -0;
			if(maxRangeValue != 0)
				makesBottom = zeroRangeYpos - (shotAttempts[i].makeCount * (zeroRangeYpos - lineThresh)) / maxRangeValue;			
			
			// draw bars
			if(plotType == PERIOD_TYPE_YEAR) {
				// Year markers sit at the cell centre, half a radius above the scaled value, and
				// the same points build the path; resetting at the first cell drops the previous
				// draw's points.
				float xpos = domainCellXpos + domainCellWidth / 2f;
				float ypos = attemptsBottom - arcRadius / 2f;
				canvas.drawCircle(xpos, ypos , arcRadius, traceSubPaint);
				if(i == 0) {
					yearPath.reset();
					yearPath.moveTo(xpos, ypos);
				}
				else
					yearPath.lineTo(xpos, ypos);
			}
			else {
				// Bars stop a quarter of the label text height above the zero baseline, the same
				// offset as the zero range line. The makes bar is drawn second, so it covers the
				// attempts bar where they overlap.
				int bottomMargin = (int) ((rangeLabelPaint.descent() - rangeLabelPaint.ascent()) / 4f);				
				canvas.drawRect(domainCellXpos + barXMargin, attemptsBottom, domainCellXpos + domainCellWidth - barXMargin, zeroRangeYpos - bottomMargin, tracePaint);
				canvas.drawRect(domainCellXpos + barXMargin, makesBottom, domainCellXpos + domainCellWidth - barXMargin, zeroRangeYpos - bottomMargin, traceSubPaint);				
			}
			
			if(domainBarLabelEnabled) {
				// draw bar labels
				labelRect.left = (int) (domainCellXpos + barXMargin);
				labelRect.right = (int) (domainCellXpos + domainCellWidth - barXMargin);
				labelRect.bottom = (int) attemptsBottom - 4; // 4px to give space
				labelRect.top = labelRect.bottom - (int) domainBarLabelTextPaint.getTextSize() - 8; // 8 to give padding
				drawRectText(domainBarLabel[i], canvas, labelRect, domainBarLabelTextPaint);
			}
		}
		
		// if yearly report, draw Yearpath
		if(plotType == PERIOD_TYPE_YEAR) {
			// The path is stroked after every marker is placed, so the line lies over the circles.
			yearPathPaint.setColor(Color.DKGRAY);
	    	yearPathPaint.setStyle(Paint.Style.STROKE);
	    	canvas.drawPath(yearPath, yearPathPaint);
		}
		
	}

}
