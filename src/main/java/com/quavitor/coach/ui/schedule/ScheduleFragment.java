/*
 * Shows a three-tab schedule screen and swaps one child fragment into a container for the selected
 * tab. Tapping a tab label or creating the view calls startFragment, which marks the tab, replaces
 * the child and stores the index through DashboardActivity.MenuPositionsHolder under slot
 * SCHEDULE_SCREEN_POSITION_INDEX. onViewCreated reads that same slot back, so the screen reopens
 * on the stored tab. Team changes go only to the child currently held in frag.
 */
package com.quavitor.coach.ui.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;

public class ScheduleFragment extends BaseFragment{

	static final int SCHEDULE_SCREEN_POSITION_INDEX = 2;
	
	/**
	 * Must equal the size of tabsText and the number of cases in startFragment.
	 */
	private final int PAGE_COUNT = 3;
	
    private STTextView[] tabsText;
    /**
     * Child that is currently shown; null until the first successful startFragment.
     */
    private BaseFragment frag = null;

    public static ScheduleFragment newInstance(Bundle arguments) {
    	ScheduleFragment pageFragment = new ScheduleFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    /**
     * Sets a border on the selected top tab
     * @param selectedFragmentPosition selected tab position
     */
    private void setTabs(int selectedFragmentPosition) {
    	// An index outside 0..2, such as 5, matches no tab, so every border is cleared.
    	for (int i = 0; i < PAGE_COUNT; ++i) {
    		if (i == selectedFragmentPosition) {
    			tabsText[i].setBackgroundResource(R.drawable.field_border_light);
    		} else {
    			tabsText[i].setBackground(null);
    		}
    	}
    }
    
    @Override
    public void onTeamChanged(TeamProfile team){
        // Before any child is created, the team change is dropped.
        if(frag != null){
            frag.onTeamChanged(team);
        }
    }

    
    /**
     * Start the fragment related to the selected top tab
     * @param selectedIndex selected tab position
     */
    private void startFragment(int selectedIndex) {
    	Bundle arguments = new Bundle();
    	AppConfig.log(getClass().getName(), "startFragment: " + selectedIndex);
    	// Runs before the index is checked, so an invalid index still clears all tab borders.
    	setTabs(selectedIndex);
    	switch (selectedIndex) {
    	case 0:
    		frag = ScheduleOverviewFragment.newInstance(arguments);
    		break;
    	case 1:
            frag = ScheduleScheduleFragment.newInstance(arguments);
    		break;
    	case 2:
            frag =ScheduleAssignFragment.newInstance(arguments);
    		break;
    	default:
    		// For an invalid index, nothing is committed or stored, and frag keeps the previous
    		// child.
    		return;
    	}
	     // replace removes the previous child, so the container only ever holds the fragment kept
	     // in frag.
	     getFragmentManager().beginTransaction().replace(R.id.schedule_container, frag, null).commit();
	     DashboardActivity.MenuPositionsHolder.getInstance().savePosition(SCHEDULE_SCREEN_POSITION_INDEX, selectedIndex);

    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    
    	tabsText = new STTextView[PAGE_COUNT];
    	
        tabsText[0] = (STTextView)view.findViewById(R.id.overview_text);
        tabsText[1] = (STTextView)view.findViewById(R.id.schedule_text);
        tabsText[2] = (STTextView)view.findViewById(R.id.assign_text);
        
        for (int i = 0; i < PAGE_COUNT; ++i) {
        	// The anonymous listener needs a final copy, because i keeps changing after the loop
        	// ends.
        	final int cur = i;
        	tabsText[i].setEdmondSansRegular();
        	tabsText[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    startFragment(cur);
				}
			});
        }
        
        // Gets the tab index that startFragment stored under the same slot.
        int position = DashboardActivity.MenuPositionsHolder.getInstance().getPosition(SCHEDULE_SCREEN_POSITION_INDEX);
        startFragment(position);
     }

    @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

       // With no parent passed, the view is not attached here; the framework attaches the returned
       // view itself.
       View view = inflater.inflate(R.layout.fragment_schedule, null);
       
       
       return view;
    }

}
