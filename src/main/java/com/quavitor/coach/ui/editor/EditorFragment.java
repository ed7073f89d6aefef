/*
 * Top-level editor screen with three text tabs (workouts, drills and create), each of which swaps
 * a child fragment into editor_container. startFragment builds the chosen child and highlights its
 * tab. It also saves the index in DashboardActivity.MenuPositionsHolder under slot 4, so
 * onViewCreated can reopen the last tab. The tab views and the current index are static, which
 * lets child fragments such as EditorCreateFragment call setTabs.
 */
package com.quavitor.coach.ui.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;

public class EditorFragment extends BaseFragment {
	private static final int PAGE_COUNT = 3;

	public static EditorFragment newInstance(Bundle arguments) {
		AppConfig.log("EditorFragment", "newInstance");
		EditorFragment pageFragment = new EditorFragment();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	private static STTextView[] tabsText;

	/**
	 * Gives the selected tab a light border and clears the background of the others. tabsText must
	 * already have been filled by onViewCreated.
	 */
	static void setTabs(int selectedFragmentPosition) {
		currentFragmentIndex=selectedFragmentPosition;
		for (int i = 0; i < PAGE_COUNT; i++) {
			if (i == selectedFragmentPosition)
				tabsText[i].setBackgroundResource(R.drawable.field_border_light);
			else
				tabsText[i].setBackground(null);
		}
	}
	private final int EDITOR_SCREEN_POSITION_INDEX = 4;
	/**
	 * Being static, the index outlives any single instance. The frag null check in startFragment
	 * still forces the first load in a new instance.
	 */
	private static int currentFragmentIndex = -1;
	private Fragment frag=null;
	private void startFragment(int selectedIndex) {
		// Skips the rebuild when the current tab is tapped again. After the screen is recreated,
		// currentFragmentIndex can still be 1 while frag is null, so tab 1 loads anyway.
		if(selectedIndex!=currentFragmentIndex || frag==null){
			Bundle arguments = new Bundle();
			if(tabsText!=null)
				setTabs(selectedIndex);
			switch (selectedIndex) {
			case 0:
				frag = EditorWorkoutsFragment.newInstance(arguments);
				break;
			case 1:
				frag = EditorDrillsFragment.newInstance(arguments);
				break;
			case 2:
				frag = EditorCreateFragment.newInstance(arguments);
				break;
			// Any index other than 0 to 2 returns before the replace and the save, so the
			// container keeps its content.
			default:
				return;
			}
			String tag = frag.getClass().getSimpleName();
			parentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.editor_container, frag, tag)
					.commit();
			AppConfig.log(getClass().getName(), "fragment replaced with tag: " + tag);
			// The position is saved only after a switch has been committed.
			DashboardActivity.MenuPositionsHolder.getInstance().savePosition(EDITOR_SCREEN_POSITION_INDEX, selectedIndex);
			AppConfig.log(getClass().getName(), "position saved: " + selectedIndex);
			}
	}
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The three entries match PAGE_COUNT, the number of tabs setTabs loops over.
		tabsText = new STTextView[3];
		tabsText[0] = (STTextView) view.findViewById(R.id.workouts_text);
		tabsText[1] = (STTextView) view.findViewById(R.id.drills_text);
		tabsText[2] = (STTextView) view.findViewById(R.id.create_text);

		for (int i = 0; i < 3; i++) {
			final int cur = i;
			tabsText[i].setEdmondSansRegular();
			tabsText[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startFragment(cur);
				}
			});
		}
		int position=DashboardActivity.MenuPositionsHolder.getInstance().getPosition(EDITOR_SCREEN_POSITION_INDEX);
		AppConfig.log(getClass().getName(), "position: " + position);
		startFragment(position);

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_editor, null);

		return view;
	}

}
