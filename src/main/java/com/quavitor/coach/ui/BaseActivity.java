/*
 * Gives subclasses a coloured popup message, a loading overlay and crash reporting on resume. The
 * popup works only after a subclass calls initAnimation once its layout holds popup_layout and
 * popup_text; until then showPopup returns silently. showProgress and hideProgress add or remove a
 * LoadingFragment and keep a flag that dispatchTouchEvent uses to block input while loading.
 */
package com.quavitor.coach.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.quavitor.coach.R;

import net.hockeyapp.android.CrashManager;

public abstract class BaseActivity extends FragmentActivity {

    
    private View popupLayout;
    private STTextView popupText;
    private int errorPopupColor;
    private int successPopupColor;
    
    private boolean isLoadingFragmentAdded = false;
    
    private AnimatorSet animset = new AnimatorSet();
    
    public enum PopupType{
    	TYPE_ERROR, TYPE_SUCCESS
    }
    
    /**
     * Show popup alert with given text and popup type {@link PopupType}
     * @param text - text to show in popup
     * @param type - popup type. Use {@link BaseActivity.PopupType} constants
     */
    public void showPopup(String text, PopupType type){
    	if (popupLayout == null || popupText == null){
    		return;
    	}
    	
    	// Only the background colour depends on the type. Both overloads then show the popup and
    	// replay the shared animation, which starts again from alpha 0 and 100 px above its place.
    	switch (type) {
		case TYPE_ERROR:
			popupLayout.setBackgroundColor(errorPopupColor);
			break;
		case TYPE_SUCCESS:
			popupLayout.setBackgroundColor(successPopupColor);
			break;
		default:
			break;
		}
    	popupLayout.setVisibility(View.VISIBLE);
    	popupLayout.setAlpha(1);
    	popupText.setText(text);
    	animset.start();
    }
    
    /**
     * Show popup alert with given text Resource Id and popup type {@link PopupType}
     * @param textID - text Resource Id to show in popup
     * @param type - popup type. Use {@link BaseActivity.PopupType} constants
     */
    public void showPopup(int textID, PopupType type){
    	if (popupLayout == null || popupText == null){
    		return;
    	}
    	
    	switch (type) {
		case TYPE_ERROR:
			popupLayout.setBackgroundColor(errorPopupColor);
			break;
		case TYPE_SUCCESS:
			popupLayout.setBackgroundColor(successPopupColor);
			break;
		default:
			break;
		}
    	popupLayout.setVisibility(View.VISIBLE);
    	popupLayout.setAlpha(1);
    	popupText.setText(getResources().getString(textID));
    	animset.start();
    }
    
    protected void initAnimation(){
    	popupLayout = findViewById(R.id.popup_layout);
    	popupText = (STTextView) findViewById(R.id.popup_text);
    	
    	// Without both views the animation is never built and the colours stay zero; the guard in
    	// showPopup keeps them from being used.
    	if (popupLayout == null || popupText == null)
    		return;
    	
	    errorPopupColor = getResources().getColor(R.color.red);
		successPopupColor = getResources().getColor(R.color.green);
		popupText.setEdmondSansRegular();
		
    	ObjectAnimator move = ObjectAnimator.ofFloat(popupLayout, "translationY", -100.0f, 0.0f);
    	move.setDuration(1000);

    	
    	ObjectAnimator alpha1 = ObjectAnimator.ofFloat(popupLayout, "alpha", 0.f, 1.0f);
    	alpha1.setDuration(2000);
    	
    	// The fade runs 2000 ms and the slide 1000 ms. Both start together, so the popup is in
    	// place halfway through the fade.
    	animset.play(alpha1).with(move);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// if popup is shown, hide it by touching somewhere on the screen
    	if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE){
    		popupLayout.setVisibility(View.GONE);
    	}
    	// While the loading overlay is added, the event is not dispatched at all, so nothing below
    	// reacts. A visible popup is still hidden first.
    	return isLoadingFragmentAdded ? false : super.dispatchTouchEvent(ev);
    };
    
    @Override
	protected void onResume() {
		super.onResume();
		// Registers with the HockeyApp crash manager on every resume, using the app id from
		// resources.
		checkForCrashes();
	}
    
    private void checkForCrashes() {
		CrashManager.register(this, getString(R.string.hockeyapp_id));
	}
    
    public synchronized void showProgress()
    {
        FragmentManager fm = getSupportFragmentManager();
        // The flag stops this activity from adding the overlay twice. LoadingFragment.show also
        // skips the add when its tag is already present.
        if (!isLoadingFragmentAdded)
        {
            LoadingFragment.show(getContentViewId(), fm);
        }
        isLoadingFragmentAdded = true;
    }


    /**
     * Subclasses can override this to place the loading overlay in a container other than the
     * whole content view.
     */
    protected int getContentViewId()
    {
        return android.R.id.content;
    }

    public synchronized void hideProgress()
    {
        if (isLoadingFragmentAdded)
        {
            FragmentManager fm = getSupportFragmentManager();
            LoadingFragment.hide(fm);
        }
        isLoadingFragmentAdded = false;
    }
}
