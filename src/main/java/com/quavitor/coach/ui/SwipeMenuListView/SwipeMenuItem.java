package com.quavitor.coach.ui.SwipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a background, a width in px and a title.
 */
public class SwipeMenuItem
{
	private final Context context;
	Drawable background;
	int width;
	String title;
	int titleColor;
	float titleSize;

	public SwipeMenuItem(Context context)
	{
		this.context = context;
	}

	public void setBackground(Drawable background)
	{
		this.background = background;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setTitle(int resId)
	{
		title = context.getString(resId);
	}

	public void setTitleColor(int titleColor)
	{
		this.titleColor = titleColor;
	}

	/**
	 * @param titleSize the text size in px
	 */
	public void setTitleSize(float titleSize)
	{
		this.titleSize = titleSize;
	}
}
