/*
 * Lets a vertical drag that begins over a child view scroll that child, while other touches go to
 * the parent's normal handling. setListener installs a touch listener on the parent that passes
 * events within the child's vertical span to a GestureDetector, whose onScroll moves the child by
 * each step's vertical distance. A flag keeps feeding the detector after the finger leaves the
 * child, until it lifts or the gesture is cancelled.
 */
package com.quavitor.coach.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ScrollsComposer {
	
	private Context context;
	/**
	 * Largest vertical step, in pixels, that still scrolls the child.
	 */
	private int sensitivity = 50;

	
	
	public ScrollsComposer(Context c) {
		this.context = c;
	}
	
	public void setSensitivity(int sens) {
		this.sensitivity = sens;
	}
	
	public void setListener(final View parent, final View child) {
		GestureDetector.OnGestureListener mListener = new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				if(e2 == null || (e2.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE)
					return false;				
				// Larger jumps are dropped but still consumed: with sensitivity 50, a step of 30
				// scrolls by 30 and a step of 60 does nothing.
				if(Math.abs(distanceY) <  sensitivity) {
					child.scrollBy(0, (int)  distanceY);
				}
				
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
		};
		
		final GestureDetector mDetector = new GestureDetector(context, mListener);
		
		parent.setOnTouchListener(new View.OnTouchListener() {
			private boolean locked = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
					v.performClick();
				// Lifting the finger or a cancel ends the lock. The up or cancel event is consumed
				// without reaching the gesture detector.
				if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
						|| (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL)
				{
					locked = false;
					return true;
				}					
				
				float touchYpos = event.getY();
				// The child's top in the same frame as event.getY(): its position inside the
				// parent minus how far the parent is scrolled.
				float childTopAbs = child.getY() - parent.getScrollY();
				float childBottomAbs = childTopAbs + child.getHeight();
				
				// forward the gesture once it started over the child, until the finger lifts
				if((touchYpos > childTopAbs && touchYpos < childBottomAbs) || locked) {
					mDetector.onTouchEvent(event);
					locked = true;
					return true;
				}
				else {
					// Returning false leaves the event to the parent's own handling.
					return false;
				}
			}
		});
	}
}
