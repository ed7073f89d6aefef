/*
 * Second step of team creation: it shows the players picked through the inherited selection screen
 * and, when Finish in the action bar is tapped, sends them for the team from step one.
 * createArguments and newInstance put that team into the fragment arguments. setupActionBar
 * installs the Finish button both when the view is created and when the parent calls it on menu
 * visibility. inviteUsers sends a PutPlayersRequest; on success it refreshes the dashboard's teams
 * and then switches SettingsFragment to page 1.
 */
package com.quavitor.coach.ui.settings.team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.PutPlayersRequest;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.SelectPlayersAbstractFragment;
import com.quavitor.coach.ui.home.DashboardActivity;
import com.quavitor.coach.ui.settings.SettingsFragment;

import java.util.ArrayList;

public class StepTwoFragment extends SelectPlayersAbstractFragment {
  static Bundle createArguments(TeamProfile team) {
    Bundle args = new Bundle();
    // Key under which the team from step one travels in the arguments.
    args.putParcelable("ARG_TEAM_OBJECT", team);
    return args;
  }

  static StepTwoFragment newInstance(Bundle arguments) {
    StepTwoFragment pageFragment = new StepTwoFragment();
    pageFragment.setArguments(arguments);
    return pageFragment;
  }

  @Override
  protected void refreshPlayersList() {
    // Rebuilds the whole list on each call; the header is added only when at least one player is
    // listed.
    acceptanceContainer.removeAllViews();
    if (acceptanceList.size() > 0) {
      acceptanceContainer.addView(acceptanceHeader);
      for (int i = 0; i < acceptanceList.size(); i++) {
        final TeamPlayer p = acceptanceList.get(i);
        View item = createItem(p, i, false);
        acceptanceContainer.addView(item);
      }
    }
  }

  private void inviteUsers() {
    showProgress();
    new ConnectionWrapper(new RequestInterface() {
      private void clearActionBar(){
        if (parentActivity != null) {
          DashboardActivity activity = (DashboardActivity) parentActivity;
          activity.setActionbarRightText(null, null);
        }
      }
      @Override
      public void onSucceeded(long requestId, Bundle resultData) {
        hideProgress();
        // Both outcomes remove the Finish button, so the request can't be sent again from here
        // unless setupActionBar runs again.
        clearActionBar();
        showPopup(R.string.team_added_msg, BaseActivity.PopupType.TYPE_SUCCESS);
        DashboardActivity act = (DashboardActivity) parentActivity;
        act.refreshTeams(new DashboardActivity.TeamsRefreshListener(){
          @Override
          public void onComplete(ArrayList<TeamProfile> teamsList) {
            String tag = SettingsFragment.class.getSimpleName();
            // Looks the settings screen up by its simple class name as tag; if none is found, no
            // page is switched.
            SettingsFragment frag = (SettingsFragment) parentActivity.getSupportFragmentManager().findFragmentByTag(tag);
            if (frag != null){
              frag.setSelectedFragment(1);
            }
          }
        });
      }

      @Override
      public void onFailed(long requestId, String errorMessage) {
        hideProgress();
        clearActionBar();
        showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
      }
    }, PutPlayersRequest.class,
            PutPlayersRequest.createArguments(team.id, acceptanceList)).execute(parentActivity);
  }

  /**
   * Called from onViewCreated and from AddTeamFragment.setMenuVisibility; it does nothing when no
   * activity is attached.
   */
  public void setupActionBar(){
    if (parentActivity != null) {
      DashboardActivity activity = (DashboardActivity)parentActivity;
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          inviteUsers();
        }
      };
      activity.setActionbarRightText(getResources().getString(R.string.button_finish), listener);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupActionBar();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    return view;
  }
}
