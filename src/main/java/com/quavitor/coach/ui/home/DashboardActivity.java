/*
 * Runs the app's main screen. It has a left drawer of seven menu rows that swaps the section
 * fragment shown in content_frame, and a second drawer listing teams fetched from the server. Menu
 * and team taps only record a choice and close their drawer; the DrawerListener applies the choice
 * once the drawer has closed, through selectItemMain or onTeamChanged on the shown fragment. The
 * team list and the chosen index are static, so getActiveTeam can read them from anywhere. A
 * GetTeamsListRequest fills the list, and its raw response is cached in the local database and
 * reloaded from there when a later request fails.
 */
package com.quavitor.coach.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STApplication;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.CoreDataLoadManager;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetTeamsListRequest;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.PopupDialogFragment;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.editor.EditorFragment;
import com.quavitor.coach.ui.players.PlayersFragment;
import com.quavitor.coach.ui.schedule.ScheduleFragment;
import com.quavitor.coach.ui.settings.SettingsFragment;
import com.quavitor.coach.ui.statistics.StatisticsFragment;

import java.util.ArrayList;

public class DashboardActivity extends BaseActivity {
	
	/**
	 * Hosts both drawers, mainMenuScroll and teamsLayout; the drawer listener tells them apart by
	 * comparing view ids.
	 */
	private DrawerLayout mDrawerLayout;
    private ScrollView mainMenuScroll;
    private ListView mTeamsList;
    private SwipeRefreshLayout teamsLayout;
    /**
     * Section most recently committed to content_frame; selectItemMain reads it before replacing
     * it, to tell PlayersFragment whether it follows itself.
     */
    private BaseFragment lastFragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The support FragmentManager can return null here before any fragment was added, and its
        // list can hold null entries, hence both checks.
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onTouchEvent(event);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    private STTextView userLabel;
    private ImageView userIcon;
    private String[] menuTitles;
    /**
     * Set by a menu tap and cleared in onDrawerClosed, so the section changes only after the left
     * drawer has finished closing.
     */
    private boolean refreshContentFlag;
    /**
     * Index 0 to 6 of the tapped menu row, in the same order as menuTitles and the two drawable
     * arrays.
     */
    private int userSelectedMain; 
    /**
     * Bundle key passed to PlayersFragment; it is true when the previous section was also Players.
     */
    public static final String FRAGMENT_IS_SAME_FLAG = "FRAGMENT_IS_SAME_FLAG";
	
	private void setIconbar() {
		STTextView rightText = (STTextView) findViewById(R.id.right_text);
		rightText.setEdmondSansRegular();
		rightText.setOnClickListener(teamListListener);
		
		
		View leftIcon = findViewById(R.id.left_button);
		
		leftIcon.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View arg0) {
				// mainMenuDrawerFlag follows onDrawerOpened and onDrawerClosed, so the same button
				// opens the drawer when it is closed and closes it when it is open.
				if (!mainMenuDrawerFlag) {
					mDrawerLayout.openDrawer(mainMenuScroll);
				} else {
					mDrawerLayout.closeDrawer(mainMenuScroll);
				}
			}
		});				
	}
	
	private void setActionbarTitle(String title) {
        STTextView titleText = (STTextView) findViewById(R.id.left_text);
        titleText.setEdmondSansRegular();
        titleText.setText(title);
    }
	
	//Listener for team name on right icon bar
	private View.OnClickListener teamListListener = new View.OnClickListener() {			
		
		@Override
		public void onClick(View v) {
				if (!teamsMenuDrawerFlag) {
					mDrawerLayout.openDrawer(teamsLayout);
				} else {
					mDrawerLayout.closeDrawer(teamsLayout);
				}				
		}
	};

	/**
	 * Shows rightText in the icon bar, or hides the view when rightText is null, as the Settings
	 * section does. A null listener restores the default teams drawer toggle, so a custom listener
	 * is replaced by the next team name update.
	 */
	public void setActionbarRightText(String rightText, View.OnClickListener listener) {
	    TextView actionbarRightText = (TextView) findViewById(R.id.right_text);
	    if (rightText == null) {
	        actionbarRightText.setVisibility(View.GONE);
	    } else {
	        actionbarRightText.setVisibility(View.VISIBLE);
	        String rightTextLimited;
	        // Names longer than 15 characters keep their first 15 and get "..." added. A
	        // 20-character name shows as 18 characters, and a name of exactly 15 shows unchanged.
	        if (rightText.length() > 15) {
                rightTextLimited = rightText.substring(0, 15) + "...";
            } else {
                rightTextLimited = rightText;
            }
	        actionbarRightText.setText(rightTextLimited);
	        if (listener == null) { 
	            actionbarRightText.setOnClickListener(teamListListener);
	        } else {
	            actionbarRightText.setOnClickListener(listener);
	        }
	    }
    }
	
	/**
	 * The two drawer flags mirror which drawer is open; refreshTeamContentFlag marks a team tap
	 * that is still to be applied when the teams drawer closes.
	 */
	private boolean mainMenuDrawerFlag = false, teamsMenuDrawerFlag = false, refreshTeamContentFlag = false;
	/**
	 * Static, so the list and the chosen index outlive this activity instance. activeTeamNumber is
	 * a list position and is not reset when the list is reloaded.
	 */
	private static ArrayList<TeamProfile> teamList = new ArrayList<TeamProfile>();
	private static int activeTeamNumber = 0;
	/**
	 * Section built by the latest selectItemMain call; logout (position 6) leaves it unchanged.
	 */
	BaseFragment currentFragment = null;
	/**
	 * Lazily created, process-wide store of one int per section index, with seven slots for the
	 * seven menu rows. An index outside 0 to 6 throws ArrayIndexOutOfBoundsException, and slots
	 * never saved read 0.
	 */
	public static class MenuPositionsHolder {
		private static MenuPositionsHolder holder;
		private int[] childTabPositions = new int[7];
		public static MenuPositionsHolder getInstance() {
			if (holder == null) {
				holder = new MenuPositionsHolder();
				return holder;
			} else {
				return holder;
			}
		}

		public void savePosition(int fragmentNumber, int position) {
			childTabPositions[fragmentNumber] = position;
		}

		public int getPosition(int fragmentNumber) {
			return childTabPositions[fragmentNumber];
		}
	}

	/**
	 * Returns the team at activeTeamNumber, or null when the list is empty or the index falls
	 * outside it, for example index 3 after a reload that returned two teams.
	 */
	public static TeamProfile getActiveTeam() {
		if (teamList.size() > 0 && activeTeamNumber >= 0
				&& activeTeamNumber < teamList.size()) {
			return teamList.get(activeTeamNumber);
		}
		return null;
	}
	/**
	 * Reads the name and image id from preferences on every call; onDrawerOpened calls it again so
	 * changes show when the menu opens.
	 */
	private void setUserInfo( )  {
		STSharedPreferences preferences = STSharedPreferences.getInstance(this);
		userLabel.setText(preferences.getUserName());
		STImageDownloader.getInstance(this).loadImageById(preferences.getUserImageUuid(), userIcon, null);
	}
	
	
	private ArrayList<ImageView> menuIconList = new ArrayList<ImageView>();
	private ArrayList<STTextView> menuLabelList = new ArrayList<STTextView>();
	
	//@NB sequence of resid should match to menu items order in menu_drawer_array @strings
	private int[] menu_resid_active 	= new int[] { 	R.drawable.menu_homecourt_active, 	R.drawable.menu_players_active, 	R.drawable.menu_schedule_active, 	R.drawable.menu_statistics_active, 	R.drawable.menu_editor_active, 	R.drawable.menu_settings_active, 	R.drawable.menu_logout_active};
	private int[] menu_resid_inactive 	= new int[] { 	R.drawable.menu_homecourt_inactive, R.drawable.menu_players_inactive, 	R.drawable.menu_schedule_inactive, 	R.drawable.menu_statistics_inactive,R.drawable.menu_editor_inactive,R.drawable.menu_settings_inactive, 	R.drawable.menu_logout_inactive};
	
	/**
	 * Builds the drawer row for index pos; row 0 starts highlighted to match selectItemMain(0) in
	 * onCreate. Icon and label are appended to the two lists, so a list index equals pos only
	 * because onCreate creates the rows in order 0 to 6.
	 */
	private View createMenuItem(final int pos) {
		View item = View.inflate(this, R.layout.list_item_nav_drawer, null);
		STTextView menuLabel = (STTextView) item.findViewById(R.id.menu_string);
		menuLabel.setOswaldLight();
		menuLabel.setText(menuTitles[pos]);
		ImageView menuIcon = (ImageView) item.findViewById(R.id.menu_icon);		
		if (pos == 0) {
			menuIcon.setImageResource(menu_resid_active[pos]);
			menuLabel.setTextColor(getResources().getColor(R.color.field_active_color));
		} else {
			menuIcon.setImageResource(menu_resid_inactive[pos]); 
		}
		
		menuIconList.add(menuIcon);
		menuLabelList.add(menuLabel);		
		
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				AppConfig.log(getClass().getName(),
						"onItemClick, position: " + pos);
				// Repaints every row, so exactly one row, the tapped one, shows the active
				// drawable and color.
				for (int i = 0; i < menuIconList.size(); i++) {
					ImageView icon = menuIconList.get(i);
					STTextView label = menuLabelList.get(i);
					if (i == pos) {
						icon.setImageResource(menu_resid_active[i]);
						label.setTextColor(getResources().getColor(R.color.field_active_color));
					} else {
						icon.setImageResource(menu_resid_inactive[i]);
						label.setTextColor(getResources().getColor(R.color.text_darken));
					}
				}
				userSelectedMain = pos;
				refreshContentFlag = true;

				// The drawer closes 250 ms after the tap, and only then does onDrawerClosed see
				// refreshContentFlag and call selectItemMain, so the tap alone does not swap
				// content.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						mDrawerLayout.closeDrawer(mainMenuScroll);
					}
				}, 250);

			}
		});
		int height = (int) getResources().getDimension(R.dimen.drawer_menu_item_height);
		item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return item;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; the reverse
        // order throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dashboard);
		
		setIconbar();		
		initAnimation();
		
		mainMenuScroll = (ScrollView) findViewById(R.id.left_drawer_scroll);	
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		LinearLayout mainMenuContainer = (LinearLayout) findViewById(R.id.left_drawer_container);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
        // Both drawers are the screen width divided by 1.67; for example 1080 px gives (int)
        // 646.7, which is 646 px.
        int navDrawerWidth = (int) (dm.widthPixels / 1.67f);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mainMenuScroll.getLayoutParams();
        params.width = navDrawerWidth;
        mainMenuScroll.setLayoutParams(params);
		
		
		userIcon = (ImageView) findViewById(R.id.user_icon);
		userLabel = (STTextView) findViewById(R.id.user_name);
		userLabel.setOswaldLight();
		setUserInfo();
		
		// Must load before the row loop and selectItemMain read it. The loop count comes from the
		// drawable array (7), so the string array needs at least seven entries.
		menuTitles = getResources().getStringArray(R.array.menu_drawer_array);

		//Main menu
		for (int i = 0; i < menu_resid_active.length; i++) {
			View menuRow = createMenuItem(i);
			mainMenuContainer.addView(menuRow);
		}
		
		//Teams list
		teamsLayout = (SwipeRefreshLayout) findViewById(R.id.right_swipe_container);
    	// Setup refresh listener which triggers new data loading
    	teamsLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the startup request; onSucceeded and onFailed stop the
                // spinner.
                createTeamsRequest();
            }
        });
    	
    	DrawerLayout.LayoutParams teamContainerParams = (DrawerLayout.LayoutParams) teamsLayout.getLayoutParams();
    	teamContainerParams.width = navDrawerWidth;
    	teamsLayout.setLayoutParams(teamContainerParams);
		
        mTeamsList = (ListView) findViewById(R.id.right_drawer);
		mTeamsList.setAdapter(teamListAdapter);
		mTeamsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View itemView,
					int position, long arg3) {
				// Only records the choice; onDrawerClosed then updates the team name and notifies
				// the shown fragment.
				refreshTeamContentFlag = true;
				activeTeamNumber = position;
				itemView.setSelected(true);
				mDrawerLayout.closeDrawer(teamsLayout);				
				
			}
		});
		
	    // Swipe refresh is only enabled while the list is scrolled to the top
	    mTeamsList.setOnScrollListener(new AbsListView.OnScrollListener() {				
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// A first row whose top is 0 or more means the list sits at its top, and an empty
				// list counts as 0, so a pull then refreshes instead of scrolling.
				int top = (mTeamsList == null || mTeamsList.getChildCount() == 0) ?
                        0 : mTeamsList.getChildAt(0).getTop();
                teamsLayout.setEnabled(top >= 0);
			}
		});		
		
		createTeamsRequest();

		// Shows the home section; the team name in the icon bar is set here only if the static
		// list already holds a team, otherwise by the request handler.
		selectItemMain(0);

		//Starting core data loading
		CoreDataLoadManager.getInstance(this).loadAll();
		
		mDrawerLayout.setDrawerListener(new menuListener());
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

	}
		
	/**
	 * Applies drawer choices after a drawer closes and keeps both open flags current.
	 */
	private class menuListener implements DrawerLayout.DrawerListener {
		@Override
		public void onDrawerSlide(View arg0, float arg1) {

		}

		@Override
		public void onDrawerStateChanged(int arg0) {

		}

		@Override
		public void onDrawerClosed(View arg0) {
			AppConfig.log(getClass().getName(), "onDrawerClosed");
			if (arg0.getId() == mainMenuScroll.getId()) {
				AppConfig.log(getClass().getName(),
						"onDrawerClosed - main list");
				// Without a menu tap, for example when the drawer is swiped shut, the shown
				// section is kept and not rebuilt.
				if (refreshContentFlag) {
					selectItemMain(userSelectedMain);
					refreshContentFlag = false;
				}

				mainMenuDrawerFlag = false;
			} else if (arg0.getId() == teamsLayout.getId()) {
				AppConfig.log(getClass().getName(),
						"onDrawerClosed - team list");
				// Set only by a team tap, so closing the drawer without choosing a team leaves the
				// title and fragment alone.
				if (refreshTeamContentFlag) {
					TeamProfile currentTeam = getActiveTeam();
					if (currentTeam != null) {
						setActionbarRightText(currentTeam.teamName, null);
						// The section content_frame shows, also one that replaced currentFragment
						// (the Schedule after an assignment). onCreate puts one there (item 0).
						((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame)).onTeamChanged(currentTeam);
					}
					refreshTeamContentFlag = false;
				}

				teamsMenuDrawerFlag = false;
			}

		}

		@Override
		public void onDrawerOpened(View arg0) {
			if (arg0.getId() == mainMenuScroll.getId()) {
				mainMenuDrawerFlag = true;
				setUserInfo();
			} else if (arg0.getId() == teamsLayout.getId()) {
				teamsMenuDrawerFlag = true;
			}

		}
	}

	public interface TeamsRefreshListener {
		public void onComplete(ArrayList<TeamProfile> teams);
	}
	TeamsRefreshListener teamsRefreshListener;
	/**
	 * Stores the listener and starts a fetch. The listener is never cleared here, so later
	 * fetches, including swipe refreshes, also call it.
	 */
	public void refreshTeams(TeamsRefreshListener listener) {
		teamsRefreshListener = listener;
		createTeamsRequest();
	}
	private void createTeamsRequest() {
		String username = STSharedPreferences.getInstance(this).getUserName();
		// The progress shown here is hidden by whichever handler callback runs.
		showProgress();
		new ConnectionWrapper(getTeamsHandler, GetTeamsListRequest.class,
				GetTeamsListRequest.createArguments(username))
				.execute(DashboardActivity.this);
	}

	/**
	 * Sets the title and team name, then replaces content_frame with a new fragment for the
	 * section, tagged with its class's simple name. Position 6 only opens the logout confirmation
	 * and returns before any fragment work.
	 */
	private void selectItemMain(int position) {
		
		AppConfig.log(getClass().getName(), "selectItemMain, position: "
				+ position);
		// Logout keeps the current title, since no section replaces the content.
		if ( position != 6) {
		setActionbarTitle(menuTitles[position]); }
		TeamProfile team = getActiveTeam();
		if (team != null) {
			setActionbarRightText(team.teamName, null);
		}
		
		// update the main content by replacing fragments
		Bundle fragmentArguments = new Bundle();

		switch (position) {
		case 0:
			currentFragment = HomeCourtFragment.newInstance(fragmentArguments);
			break;
		case 1:
			// lastFragment still holds the previous section here, because it is updated only after
			// the switch.
			if (lastFragment instanceof PlayersFragment) {
				fragmentArguments.putBoolean(FRAGMENT_IS_SAME_FLAG, true);
			} else {
				fragmentArguments.putBoolean(FRAGMENT_IS_SAME_FLAG, false);
			}
			currentFragment = PlayersFragment.newInstance(fragmentArguments);			
			break;
		case 2:
			currentFragment = ScheduleFragment.newInstance(fragmentArguments);		
			break;
		case 3:
			currentFragment = StatisticsFragment.newInstance(fragmentArguments);		
			break;
		case 4:
			currentFragment = EditorFragment.newInstance(fragmentArguments);
			break;
		case 5:
			currentFragment = SettingsFragment.newInstance(fragmentArguments);			
			
			// Runs after the team name was set above, so the Settings section ends with the name
			// hidden.
			setActionbarRightText(null, null);
			break;
		case 6:

			// The Handler binds to the calling thread's looper, so the result arrives there; only
			// the dialog's right button finishes this activity and logs out.
			ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					if (resultCode == PopupDialogFragment.CODE_RIGHT_BUTTON) {
						finish();
						STApplication.logout(DashboardActivity.this);
					}
				}
			};

			PopupDialogFragment dialog = PopupDialogFragment.newInstance(
					getResources().getString(R.string.logout_question_msg),
					resultReceiver);
			dialog.show(getSupportFragmentManager(), "");
			return;

		}

		if (currentFragment != null) {
			lastFragment = currentFragment;

			FragmentManager fragmentManager = getSupportFragmentManager();
			String tag = currentFragment.getClass().getSimpleName();

			// replace removes whatever content_frame held, so one section shows at a time; commit
			// only schedules the change, which runs later on the main thread.
			fragmentManager
					.beginTransaction()
					.replace(R.id.content_frame, currentFragment, tag)
					.commit();

			AppConfig.log(getClass().getName(), "Fragment: " + tag);

		} else {
			// error in creating fragment

			AppConfig.log(getClass().getName(),
					"Error. Fragment is not created");

		}
	}
	
	/**
	 * Reads the static teamList directly, so every change to that list must be followed by
	 * notifyDataSetChanged, as both request callbacks do.
	 */
	private BaseAdapter teamListAdapter = new BaseAdapter() {		  
		  @Override
		  public int getCount() {
			  return teamList.size();
		  }          
		  
		  @Override
		  public Object getItem(int pos) {
			  return teamList.get(pos);
		  }          
		  
		  @Override
		  public long getItemId(int pos) {
			  return pos;
		  }          
		  
		  @Override
		  public View getView(int pos, View view, ViewGroup viewGroup) {
			  // Reuses a recycled row when the list passes one and inflates a new row only
			  // otherwise.
			  if (view == null) {
				  view = View.inflate(DashboardActivity.this, R.layout.list_item_team_settings, null);
			  }
			  TeamProfile team = (TeamProfile) getItem(pos);

			  ProgressBar imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.left_icon_progress_view);
			  ImageView icon = (ImageView) view.findViewById(R.id.left_icon);
			  // Loads the team image by its id, with the row's progress bar as the loading
			  // indicator.
			  STImageDownloader.getInstance(DashboardActivity.this)
	            .loadImageById(team.imagePath, icon, imageLoadingIndicator);
			  
			  STTextView string1 = (STTextView) view.findViewById(R.id.string1);
			  string1.setText(team.teamName);
			  string1.setEdmondSansRegular();
			  
			  STTextView string2 = (STTextView) view.findViewById(R.id.string2);
			  string2.setText(team.city);
			  string2.setEdmondSansRegular();
			  return view;
		  }
	};
	
	private RequestInterface getTeamsHandler = new RequestInterface() {
	        @Override
	        public void onSucceeded(long requestId, Bundle resultData) {
	        	hideProgress();
	        	// Cleared before the null check, so a result without RESULT_TEAMS leaves the list
	        	// empty.
	        	teamList.clear();
	    		TeamProfile[] results = (TeamProfile[]) resultData
	    				.getParcelableArray(GetTeamsListRequest.RESULT_TEAMS);
	    		if (results != null) {
		    		for (TeamProfile res : results) {
		    			teamList.add(res);
		    		}
		    		teamListAdapter.notifyDataSetChanged();
		    		
		    		// The table is cleared first so that row 0 holds only the latest raw response,
		    		// which onFailed reads back.
		    		DBLoader loader = DBLoader.getInstance(DashboardActivity.this);
		    		String response = resultData.getString("RESPONSE_DATA");
		    		loader.clearTable(DBLoader.TeamsTable.class);
		    		loader.addTableRow(DBLoader.TeamsTable.class, response, 0L);

		    		teamsLayout.setRefreshing(false);	
		    		
		    		// If the stored index still fits the new list, that team's name stays.
		    		// Otherwise the first team's name shows, but activeTeamNumber is unchanged, so
		    		// getActiveTeam keeps returning null.
		    		TeamProfile activeTeam = getActiveTeam(); 
		    		if (activeTeam != null) {
		    		    setActionbarRightText(activeTeam.teamName, null);
		    		} else {
		    		    if (results.length > 0) {
		    		        setActionbarRightText(results[0].teamName, null);
		    		    }
		    		}
		    		
		    		if (teamsRefreshListener != null) {
		    			teamsRefreshListener.onComplete(teamList);
		    		}
	    		}
	        }

	        @Override
	        public void onFailed(long requestId, String errorMessage) {	        	
	        	hideProgress();
	        	teamsLayout.setRefreshing(false);
	        	AppConfig.log(getClass().getName(), "teams onFailed()");
	        	//Trying to load from cache on error
	        	DBLoader loader = DBLoader.getInstance(DashboardActivity.this);
	        	// Reads the response cached by the last success; with no cached row, the list and
	        	// the shown name stay as they were.
	        	DBLoader.BaseResponse response = loader.getObjectFromTable(DBLoader.TeamsTable.class, 0L);
	        	if (response != null) {
	        		// Parsed by GetTeamsListRequest.getArray from the same raw string that
	        		// onSucceeded stored.
	        		TeamProfile[] results = GetTeamsListRequest.getArray(response.content);
	        		teamList.clear();
	        		for (TeamProfile res : results) {
		    			teamList.add(res);
		    		}
		    		teamListAdapter.notifyDataSetChanged();
		    		TeamProfile activeTeam = getActiveTeam();
		    		if (activeTeam != null) {
                        setActionbarRightText(activeTeam.teamName, null);
                    } else {
                        if (results.length > 0) {
                            setActionbarRightText(results[0].teamName, null);
                        }
                    }
			    	if (teamsRefreshListener != null) {
		    			teamsRefreshListener.onComplete(teamList);
		    		}
	        	}
	        }
	    };
}
