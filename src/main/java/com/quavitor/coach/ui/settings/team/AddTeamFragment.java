/*
 * Runs a two-step team-creation flow inside a child container, with one label per step colored to
 * mark the active one. onViewCreated styles the labels and the pointer between them, then opens
 * step one. When AddTeamStepOneFragment reports a created team, it calls startFragment with
 * arguments that carry that team, which swaps in StepTwoFragment. currentFragment records which
 * step is on screen, so setMenuVisibility can reinstall step two's action bar button when this
 * fragment becomes visible again.
 */
package com.quavitor.coach.ui.settings.team;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.R;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STTextView;

public class AddTeamFragment extends BaseFragment {

  /**
   * Step now shown in the container; setMenuVisibility reads it to decide whether step two's
   * Finish button needs reinstalling.
   */
  private Fragment currentFragment;
  /**
   * Sizes tabLabels and bounds the color loop; the pointer array has one entry fewer because
   * pointers sit between labels.
   */
  private static int PAGE_COUNT = 2;
  private STTextView tabLabels[];

  public static AddTeamFragment newInstance(Bundle arguments) {
    AddTeamFragment pageFragment = new AddTeamFragment();
    pageFragment.setArguments(arguments);
    return pageFragment;
  }

  @Override
  public void setMenuVisibility(final boolean visible) {
    super.setMenuVisibility(visible);
    if (currentFragment instanceof StepTwoFragment) {
      ((StepTwoFragment) currentFragment).setupActionBar();
    }
  }

  /**
   * Highlights the label at position and greys every other one; e.g. position 1 greys label 0 and
   * highlights label 1. tabLabels must already be filled by onViewCreated.
   */
  private void setTabTitlesColor(int position) {
    for (int i = 0; i < PAGE_COUNT; i++) {
      if (i == position) {
        tabLabels[i].setTextColor(getResources().getColor(R.color.text_selector));
      } else {
        tabLabels[i].setTextColor(getResources().getColor(R.color.inactive_text_color_navigation));
      }
    }
  }

  private void startFragment(int selectedIndex, Bundle arguments){
    // Recoloring happens before the index is checked, so an index other than 0 or 1 (e.g. 5) greys
    // every label and leaves the container unchanged.
    setTabTitlesColor(selectedIndex);
    switch (selectedIndex){
      case 0:
        // StepOneFragment is abstract, so AddTeamStepOneFragment supplies onComplete, which
        // advances to step two.
        currentFragment = new AddTeamStepOneFragment();
        break;
      case 1:
        currentFragment = StepTwoFragment.newInstance(arguments);
        break;
      default:
        return;
    }
    // commitAllowingStateLoss lets the swap go through even after the host's state has been saved,
    // e.g. when the create-team callback arrives while the screen is in the background.
    getChildFragmentManager()
            .beginTransaction()
            .replace(R.id.settings_add_team_frame_container, currentFragment, null)
            .commitAllowingStateLoss();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tabLabels = new STTextView[PAGE_COUNT];
    STTextView[] tabPointers = new STTextView[PAGE_COUNT - 1];
    tabLabels[0] = (STTextView)view.findViewById(R.id.step_one_text);
    tabLabels[1] = (STTextView)view.findViewById(R.id.step_two_text);
    tabPointers[0] = (STTextView)view.findViewById(R.id.next1);

    int i;
    for (i = 0; i < PAGE_COUNT; i++){
      tabLabels[i].setEdmondSansRegular();
    }

    for (i = 0; i < PAGE_COUNT - 1; i++){
      tabPointers[i].setEdmondSansRegular();
    }

    // Step one builds its own TeamProfile, so it needs no arguments.
    startFragment(0, null);
  }

  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null parent drops layout params from a root; the InflateParams suppression
    // above covers this.
    View view  = inflater.inflate(R.layout.fragment_settings_add_team, null);
    return view;
  }

  /**
   * Static, so the framework can recreate it after a rotation.
   */
  public static class AddTeamStepOneFragment extends StepOneFragment {
    @Override
    public void onComplete(TeamProfile team) {
      ((AddTeamFragment) getParentFragment()).startFragment(1, StepTwoFragment.createArguments(team));
    }
  }
}
