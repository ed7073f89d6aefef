package com.quavitor.coach.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.profiles.TeamProfile;

/**
 * Base fragment giving access to the hosting BaseActivity's popup and progress helpers.
 */
public class BaseFragment extends Fragment {

    public BaseActivity parentActivity;

    public BaseFragment() {
        super();
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        parentActivity = (BaseActivity) act;
    }

    /**
     * Passes the change down to nested BaseFragments recursively. The team must not be null, since
     * its fields are logged.
     */
    public void onTeamChanged(TeamProfile team) {
        AppConfig.log("onTeamChanged", "team: " + team.teamName + " [" + team.id + "]");
        // getFragments may return null, and its list may contain null entries.
        if(getChildFragmentManager().getFragments() != null)
        {
            for (Fragment fragment : getChildFragmentManager().getFragments())
            {
                if(fragment != null && fragment instanceof BaseFragment)
                {
                    ((BaseFragment)fragment).onTeamChanged(team);
                }
            }
        }
    }
    
    /**
     * Show popup alert with given text and popup type {@link BaseActivity.PopupType}
     * @param text - text to show in popup
     * @param type - popup type. Use {@link BaseActivity.PopupType} constants
     */
    public void showPopup(String text, BaseActivity.PopupType type){
    	// parentActivity stays null until onAttach, and calls made before then are dropped.
    	if (parentActivity != null){
    		parentActivity.showPopup(text, type);
    	}
    }
    
    /**
     * Show popup alert with given text Resource Id and popup type {@link BaseActivity.PopupType}
     * @param textID - text Resource Id to show in popup
     * @param type - popup type. Use {@link BaseActivity.PopupType} constants
     */
    public void showPopup(int textID, BaseActivity.PopupType type){
    	if (parentActivity != null){
    		parentActivity.showPopup(textID, type);
    	}
    }
    
    public synchronized void showProgress()
    {
        if (parentActivity != null)
        {
            parentActivity.showProgress();
        }
    }

    public synchronized void hideProgress()
    {
        if (parentActivity != null)
        {
            parentActivity.hideProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AppConfig.log(getClass().getSimpleName(), "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every non-null child fragment, so nested fragments receive it
        // too.
        if (getChildFragmentManager().getFragments() != null)
            {
            for (Fragment fragment : getChildFragmentManager().getFragments())
            {
                if(fragment != null)
                {
                    AppConfig.log(getClass().getSimpleName(),"onActivityResult, frag: " + fragment.getClass().getName());
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onTouchEvent(MotionEvent ev) {
    }

}
