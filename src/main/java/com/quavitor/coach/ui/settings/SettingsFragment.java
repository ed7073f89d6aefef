/*
 * Hosts the coach settings as three tabs: profile, teams and add team. Tapping a tab highlights
 * its label and puts a new fragment for that page into the settings container, passing along this
 * fragment's arguments; the profile tab is shown when the view is created.
 */
package com.quavitor.coach.ui.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.R;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.settings.team.AddTeamFragment;

/** settings for coach **/
public class SettingsFragment extends BaseFragment {
	private final int PAGE_COUNT = 3;
	private STTextView[] tabsText;

	public static SettingsFragment newInstance(Bundle arguments) {
		SettingsFragment pageFragment = new SettingsFragment();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	/**
	 * Positions 0, 1 and 2 map to profile, teams and add team; each call creates a new page
	 * fragment instead of reusing the previous one.
	 */
	public void setSelectedFragment(int number) {
		setTabs(number);
		Fragment frag = null;
		switch (number) {
			case 0:
				frag = ProfileSettingsFragment.newInstance(getArguments());
				break;
			case 1:
				frag = TeamsSettingsFragment.newInstance(getArguments());
				break;
			case 2:
				frag = AddTeamFragment.newInstance(getArguments());
				break;
			default:
				break;
		}
		// commitAllowingStateLoss lets the switch go through even after the fragment's state has
		// been saved.
		getChildFragmentManager().beginTransaction().replace(R.id.settings_container, frag, null).commitAllowingStateLoss();
	}

	/**
	 * Highlights the selected tab's label with a border and clears the background of the others.
	 */
	private void setTabs(int selectedFragmentPosition) {
		for (int i = 0; i < PAGE_COUNT; i++) {
			if (i == selectedFragmentPosition) {
				tabsText[i].setBackgroundResource(R.drawable.field_border_light);
			} else {
				tabsText[i].setBackground(null);
			}
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, null);
		tabsText = new STTextView[PAGE_COUNT];
		tabsText[0] = (STTextView) view.findViewById(R.id.profile_text);
		tabsText[1] = (STTextView) view.findViewById(R.id.teams_text);
		tabsText[2] = (STTextView) view.findViewById(R.id.add_team_text);
		for (int i = 0; i < 3; i++) {
			// A final copy of the loop index is needed so each click listener captures its own tab
			// position.
			final int cur = i;
			tabsText[i].setEdmondSansRegular();
			tabsText[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedFragment(cur);
				}
			});
		}
		setSelectedFragment(0);
		return view;
	}
}
