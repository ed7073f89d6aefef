/*
 * Shows a dialog summarizing a home-court workout or a single drill, and fills it through two
 * chained network requests. onCreateDialog inflates the layout, keeps the views in fields, and
 * reads the item and its type from the arguments (0 for a workout, 1 for a drill). It then starts
 * a definition request. workoutDefinitionHandler fills the points, court time, header, shot
 * totals, progress wheel and court map. It then starts a shot-performance request, and
 * performanceHandler writes the high, average and low scores and replaces the court-map locations.
 * Both handlers rely on the view fields, field and fieldType having been set in onCreateDialog.
 */
package com.quavitor.coach.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetHomeCourtWorkoutDefinitionRequest;
import com.quavitor.coach.net.requests.GetHomecourtWorkoutShotPerformanceRequest;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.profiles.WorkoutShotPerformance;
import com.quavitor.coach.profiles.homecourt.FieldActionDrillDefinition;
import com.quavitor.coach.profiles.homecourt.FieldActionWorkoutDefinition;
import com.quavitor.coach.profiles.homecourt.InfoWorkoutDefinition;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.ProgressWheel;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SmallShotResultsLocationsView;

public class DefinitionDialogFragment extends DialogFragment {

	/**
	 * Set in onAttach and used for layout inflation, for running requests, and for hiding progress
	 * and showing error popups.
	 */
	private BaseActivity activity;

	/**
	 * Assigned in onCreateDialog before any request starts; both handlers write into these views.
	 */
	private STTextView headerLabel;
	private STTextView highscoreText;
	private STTextView highscorePts;
	private STTextView averageText;
	private STTextView averagePts;
	private STTextView lowscoreText;
	private STTextView lowscorePts;
	private STTextView pointsText;
	private STTextView courtTimeText;
	private STTextView shotsText;
	private ProgressWheel workoutProgress;
	private SmallShotResultsLocationsView courtMap;

	/**
	 * Keys under which newInstance stores the item and its type, read back in onCreateDialog.
	 */
	private static final String ARG_FIELD_ACTION = "ARG_FIELD_ACTION";
	private static final String ARG_FIELD_TYPE = "ARG_FIELD_TYPE";

	/**
	 * fieldType 0 pairs with a FieldActionWorkoutDefinition and 1 with a
	 * FieldActionDrillDefinition. The casts here and in workoutDefinitionHandler depend on that
	 * pairing, and a mismatch throws ClassCastException.
	 */
	private BaseObject field;
	private int fieldType;

	private RequestInterface workoutDefinitionHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			if(activity != null){
				activity.hideProgress();			
			}
			// With no details in the result, nothing is updated and the performance request is
			// never started.
			InfoWorkoutDefinition iwd = resultData.getParcelable(GetHomeCourtWorkoutDefinitionRequest.RESULT_WORKOUT_DETAILS);
			if(iwd != null){
				pointsText.setText(""+iwd.points);
				courtTimeText.setText(FormatUtils.formatDuration(iwd.courtTime));

				// A workout takes its header from the definition name and a drill from its first
				// drill's name. In any other case the header keeps the layout's text.
				if(fieldType == 0){
					if(iwd.workoutDefinition != null){
						headerLabel.setText(iwd.workoutDefinition.name);
					}
				}else if(fieldType == 1){
					if(iwd.drills != null && iwd.drills.length > 0){
						headerLabel.setText(iwd.drills[0].drillDefinition.name);
					}
				}

				if(iwd.drills != null){
					// Totals are summed over all drills, so drills of 3/5 and 4/10 show "7/15".
					int totalMakes = 0;
					int totalAttempts = 0;
					for(int i = 0; i< iwd.drills.length; i++){
						totalMakes += iwd.drills[i].makeCount;
						totalAttempts += iwd.drills[i].attemptCount;
					}
					shotsText.setText(totalMakes+"/"+totalAttempts);
					
					int attemptProgress = 0;
					if(totalAttempts != 0){
						// Float math gives 100f*7/15 = 46.67, cast down to 46. With zero attempts
						// the value stays 0, which avoids dividing by zero.
						attemptProgress = (int)(100f * totalMakes/totalAttempts);
					}
					// percentage mapped to degrees of the wheel
					workoutProgress.setProgress((int)(3.6f*attemptProgress));
					workoutProgress.setText(String.valueOf(attemptProgress), true);
				}
				
				// Copies each shot detail into a ShotLocationSummary so the map can draw the
				// definition's shots at once; performanceHandler later replaces these locations.
				InfoWorkoutDefinition.ShotDetails[] sds = iwd.shotDetails;
				if(sds != null && sds.length > 0){
					PlayerStatisticsDetail.ShotLocationSummary[] locationSummaries = new PlayerStatisticsDetail.ShotLocationSummary[sds.length];
					for(int i = 0; i<sds.length; i++){
						locationSummaries[i] = new PlayerStatisticsDetail.ShotLocationSummary();
						locationSummaries[i].location = sds[i].location;
						locationSummaries[i].makeCount = sds[i].makeCount;
						locationSummaries[i].attemptCount = sds[i].attemptCount;
					}
					courtMap.setLocations(locationSummaries, false);
				}

				// These ids repeat the fallback used in onCreateDialog. userName stays null for any
				// fieldType other than 0 or 1.
				String userName   = null;
				String workoutId = null;
				if(fieldType == 0){
					FieldActionWorkoutDefinition r = (FieldActionWorkoutDefinition) field;
					userName = r.userName;
					workoutId = r.workoutId;
					if(workoutId == null){
						workoutId = ""+r.workoutDefinitionId;
					}
				}
				if(fieldType == 1){
					FieldActionDrillDefinition r = (FieldActionDrillDefinition) field;
					userName = r.userName;
					workoutId = r.workoutId;
					if(workoutId == null){
						workoutId = r.drillDefinitionId;
					}
				}
				
				// The performance request starts only after a successful definition response, so
				// the history section is never filled without it.
				ConnectionWrapper requester = new ConnectionWrapper(performanceHandler, 
						GetHomecourtWorkoutShotPerformanceRequest.class, 
						GetHomecourtWorkoutShotPerformanceRequest.createArguments(userName, workoutId));
				requester.execute(activity);
			}
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			if(activity != null){
				activity.hideProgress();			
			}
			if(activity != null){
				activity.showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
			}
		}
		
	};
	
	private RequestInterface performanceHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			// Each of the three scores is optional, and a missing one leaves its row untouched.
			WorkoutShotPerformance performances = resultData.getParcelable(GetHomecourtWorkoutShotPerformanceRequest.RESULT_PERFORMANCE);
			if(performances != null){
				// Pattern passed to FormatUtils.formatDate for the high and low score dates; the
				// average row has no date.
				String dateFormat = "MMMM dd, yyyy";
				if(performances.highScore != null){
					// Math.round rounds the percentage, so 46.6 with 38 points shows "47% |
					// 38PTS".
					highscorePts.setText(Math.round(performances.highScore.shootingPercentage)+"% | "+performances.highScore.points+"PTS");
					highscoreText.setText(FormatUtils.formatDate(performances.highScore.dateOccurred, dateFormat));
				}
				if(performances.average != null){
					averagePts.setText(Math.round(performances.average.shootingPercentage)+"% | "+performances.average.points+"PTS");
				}
				if(performances.lowScore != null){
					lowscorePts.setText(Math.round(performances.lowScore.shootingPercentage)+"% | "+performances.lowScore.points+"PTS");
					lowscoreText.setText(FormatUtils.formatDate(performances.lowScore.dateOccurred, dateFormat));
				}
				// Overwrites the locations taken from the definition, and invalidate forces the
				// map to redraw with them.
				courtMap.setLocations(performances.shotLocationSummary, false);
				courtMap.invalidate();
			}
		}
		@Override
		public void onFailed(long requestId, String errorMessage) {
			if(activity != null){
				activity.showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
			}
		}
	};
	
	/**
	 * Stores the item and type as fragment arguments so they are still available when the fragment
	 * is recreated. The type must match the item's class, and a type other than 0 or 1 starts no
	 * request.
	 */
	public static DefinitionDialogFragment newInstance(BaseObject field, int type) {
		DefinitionDialogFragment fragment = new DefinitionDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_FIELD_ACTION, field);
		args.putInt(ARG_FIELD_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.dialog_homecourt_workout_definition_details, null);
		Dialog dialog = new Dialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		headerLabel = (STTextView)view.findViewById(R.id.header_lbl);

		STTextView shotChartLabel = (STTextView)view.findViewById(R.id.shot_chart_lbl);
		STTextView historyLabel = (STTextView)view.findViewById(R.id.history_lbl);
		STTextView highscoreLabel = (STTextView)view.findViewById(R.id.high_score_lbl);
		highscoreText = (STTextView)view.findViewById(R.id.high_score_text);
		highscorePts = (STTextView)view.findViewById(R.id.high_score_pts);
		STTextView averageLabel = (STTextView)view.findViewById(R.id.average_lbl);
		averageText = (STTextView)view.findViewById(R.id.average_text);
		averagePts = (STTextView)view.findViewById(R.id.average_pts);
		STTextView lowscoreLabel = (STTextView)view.findViewById(R.id.low_score_lbl);
		lowscoreText = (STTextView)view.findViewById(R.id.low_score_text);
		lowscorePts = (STTextView)view.findViewById(R.id.low_score_pts);
		pointsText = (STTextView)view.findViewById(R.id.points_text);
		STTextView pointsLabel = (STTextView)view.findViewById(R.id.points_lbl);
		courtTimeText = (STTextView)view.findViewById(R.id.court_time_text);
		STTextView courtTimeLabel = (STTextView)view.findViewById(R.id.court_time_lbl);
		shotsText = (STTextView)view.findViewById(R.id.shots_text);
		STTextView shotsLabel = (STTextView)view.findViewById(R.id.shots_lbl);
		workoutProgress = (ProgressWheel) view.findViewById(R.id.progressbar_workout);
		workoutProgress.setOswaldLight();

		STButton closeBtn = (STButton)view.findViewById(R.id.close_button);
		closeBtn.setEdmondSansRegular();
		
		courtMap = (SmallShotResultsLocationsView) view.findViewById(R.id.shots_court_map);

		headerLabel.setEdmondSansRegular();
		shotChartLabel.setEdmondSansRegular();
		historyLabel.setEdmondSansRegular();
		highscoreLabel.setEdmondSansRegular();
		highscoreText.setEdmondSansRegular();
		averageLabel.setEdmondSansRegular();
		averageText.setEdmondSansRegular();
		// Hidden because the average has no date to show.
		averageText.setVisibility(View.INVISIBLE);
		lowscoreLabel.setEdmondSansRegular();
		lowscoreText.setEdmondSansRegular();
		pointsLabel.setEdmondSansRegular();
		courtTimeLabel.setEdmondSansRegular();
		shotsLabel.setEdmondSansRegular();
		highscorePts.setOswaldLight();
		averagePts.setOswaldLight();
		lowscorePts.setOswaldLight();
		pointsText.setOswaldLight();
		courtTimeText.setOswaldLight();
		shotsText.setOswaldLight();

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Read here rather than in onAttach, and it must happen before either handler runs, since
		// workoutDefinitionHandler casts field using fieldType.
		field = getArguments().getParcelable(ARG_FIELD_ACTION);
		fieldType = getArguments().getInt(ARG_FIELD_TYPE);

		if(fieldType == 0){
			AppConfig.log(this.getClass().getName(), "fieldType workout");
			
			FieldActionWorkoutDefinition r = (FieldActionWorkoutDefinition) field;
			
			// When workoutId is null, the numeric definition id is used as a string, so 12 becomes
			// "12".
			String workoutId = r.workoutId;
			if(workoutId == null){
				workoutId = ""+r.workoutDefinitionId;
			}

			ConnectionWrapper requester = new ConnectionWrapper(workoutDefinitionHandler, 
					GetHomeCourtWorkoutDefinitionRequest.class, 
					GetHomeCourtWorkoutDefinitionRequest.createArguments(workoutId));
			requester.execute(activity);
		}

		if(fieldType == 1){
			AppConfig.log(this.getClass().getName(), "fieldType drill");
			
			FieldActionDrillDefinition r = (FieldActionDrillDefinition) field;

			// A drill also prefers workoutId, falls back to drillDefinitionId, and uses the same
			// request class and handler as a workout.
			String drillId = r.workoutId;
			if(drillId == null){
				drillId = r.drillDefinitionId;
			}

			ConnectionWrapper requester = new ConnectionWrapper(workoutDefinitionHandler, 
					GetHomeCourtWorkoutDefinitionRequest.class, 
					GetHomeCourtWorkoutDefinitionRequest.createArguments(drillId));
			requester.execute(activity);
		}

		// Returned whether or not a request was started; for other types the dialog keeps its
		// layout defaults.
		return dialog;
	}
}
