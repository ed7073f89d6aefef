package com.quavitor.coach.ui.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu, laid out from left to right in the order they were added.
 */
public class SwipeMenu
{
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item)
	{
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems()
	{
		return items;
	}
}
