/*
 * Callback that receives a Cursor once a database load finishes.
 */
package com.quavitor.coach.data;

import android.database.Cursor;

public interface DataBaseLoader 
{	
	public void onLoadFinished(Cursor data);
}
