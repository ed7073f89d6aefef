package com.quavitor.coach.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavitor.coach.R;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STTextView;

/**
 * Hosts the three set-up steps after sign-up in sign_up_frame_container: SetProfile1Fragment,
 * SetProfile2Fragment, then SelectPlayersFragment, each replacing the one before. The bar's right
 * text runs the current step's action.
 */
public class SetProfileActivity extends BaseActivity
{
	private STTextView[] tabLabels;
	private View.OnClickListener rightTextListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile_setup_auth);

		initAnimation();

		STTextView titleText = (STTextView) findViewById(R.id.left_text);
		titleText.setEdmondSansRegular();

		// The steps set their listener in their onCreate, which may run before this view exists
		// when the activity is recreated, so the text reads the listener when it is clicked.
		STTextView rightText = (STTextView) findViewById(R.id.right_text);
		rightText.setEdmondSansRegular();
		rightText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (rightTextListener != null)
				{
					rightTextListener.onClick(v);
				}
			}
		});

		tabLabels = new STTextView[] {
				(STTextView) findViewById(R.id.profile_text),
				(STTextView) findViewById(R.id.create_team_text),
				(STTextView) findViewById(R.id.select_players_text)};
		for (STTextView label : tabLabels)
		{
			label.setEdmondSansRegular();
		}

		// After a recreation the fragment manager has restored the current step itself.
		if (savedInstanceState == null)
		{
			setTabTitlesColor(0);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.sign_up_frame_container, new SetProfile1Fragment(), null)
					.commit();
		}
	}

	/**
	 * The last step to set a listener owns the bar's right text.
	 */
	public void setActionbarRightTextListener(View.OnClickListener listener)
	{
		rightTextListener = listener;
	}

	/**
	 * Highlights the label of the given step (0..2) and dims the others.
	 */
	public void setTabTitlesColor(int position)
	{
		for (int i = 0; i < tabLabels.length; i++)
		{
			if (i == position)
			{
				tabLabels[i].setTextColor(getResources().getColor(R.color.text_selector));
			} else
			{
				tabLabels[i].setTextColor(getResources().getColor(R.color.inactive_text_color_navigation));
			}
		}
	}
}
