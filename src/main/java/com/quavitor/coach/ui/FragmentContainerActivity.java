/*
 * Hosts a BaseFragment subclass under a simple action bar with a title, left and right texts, and
 * a left image button. startActivity packs the fragment class name, its argument Bundle and a tag
 * into the intent. onCreate reads the bar texts from that Bundle, then instantiates the fragment
 * with it. Hosted code can register an OnActionBarButtonClickListener that handles the bar buttons
 * and decides whether the activity closes.
 */
package com.quavitor.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.IntentCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.quavitor.coach.R;

public class FragmentContainerActivity extends BaseActivity {

	private static final String ARG_FRAGMENT_NAME = "ARG_FRAGMENT_NAME";
	private static final String ARG_FRAGMENT_ARGUMENTS = "ARG_FRAGMENT_ARGUMENTS";
	private static final String ARG_FRAGMENT_TAG = "ARG_FRAGMENT_TAG";
	public static final String ARG_FRAGMENT_TITLE = "ARG_FRAGMENT_TITLE";
	public static final String ARG_FRAGMENT_RIGHT_TEXT = "ARG_FRAGMENT_RIGHT_TEXT";
	public static final String ARG_FRAGMENT_LEFT_TEXT = "ARG_FRAGMENT_LEFT_TEXT";
	private OnActionBarButtonClickListener onActionBarButtonClickListener;

	private static Intent createIntent(Context context, Class<? extends Fragment> fragment, Bundle arguments, boolean startOnTop){
		
		Intent intent = new Intent(context, FragmentContainerActivity.class);
		
		if (startOnTop){
			// The replacement intent starts the activity as a new cleared task. The extras are
			// added after this swap so that they end up on the intent that is sent.
			intent = IntentCompat.makeRestartActivityTask(intent.getComponent());
		}
		
		intent.putExtra(ARG_FRAGMENT_NAME, fragment.getName());
		intent.putExtra(ARG_FRAGMENT_ARGUMENTS, arguments);
		// The fragment's class name doubles as its transaction tag, so findFragmentByTag can find
		// it later.
		intent.putExtra(ARG_FRAGMENT_TAG, fragment.getName());
		
		return intent;
	}
	
	public static void startActivity(Context context, Class<? extends Fragment> fragment, Bundle arguments){
		Intent intent = createIntent(context, fragment, arguments, false);
		context.startActivity(intent);
	}
	
	public void setOnActionBarButtonClickListener(OnActionBarButtonClickListener onActionBarButtonClickListener) {
		this.onActionBarButtonClickListener = onActionBarButtonClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. initAnimation must come after
		// it so the popup views exist.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_container);
		initAnimation();
		
		STTextView rightText = (STTextView) findViewById(R.id.right_text);
		rightText.setEdmondSansRegular();
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, bar clicks do nothing. A listener that returns true closes
				// the activity.
				if (onActionBarButtonClickListener != null) {
					if (onActionBarButtonClickListener.onRightActionBarButtonClick()){
						FragmentContainerActivity.this.finish();
					}
				}
				
			}
		});
		
		STTextView leftText = (STTextView) findViewById(R.id.left_text);
		leftText.setEdmondSansRegular();
		leftText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onActionBarButtonClickListener != null) {
					if (onActionBarButtonClickListener.onLeftActionBarButtonClick()) {
						FragmentContainerActivity.this.finish();
					}
				}
			}
		});
		
		// The left image button and the left text both call onLeftActionBarButtonClick.
		ImageButton leftButton = (ImageButton) findViewById(R.id.left_button);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onActionBarButtonClickListener != null) {
					if (onActionBarButtonClickListener.onLeftActionBarButtonClick()){
						FragmentContainerActivity.this.finish();
					}
				}
			}
		});
		
		STTextView titleText = (STTextView) findViewById(R.id.title);
		titleText.setEdmondSansRegular();
		
		String tag = getIntent().getStringExtra(ARG_FRAGMENT_TAG);
		Bundle arguments = getIntent().getBundleExtra(ARG_FRAGMENT_ARGUMENTS);
		
		// The argument Bundle must be present, because the bar texts are read from it without a
		// null check.
		rightText.setText(arguments.getString(ARG_FRAGMENT_RIGHT_TEXT));
		
		String leftTextArgument = arguments.getString(ARG_FRAGMENT_LEFT_TEXT);
		// With no left text, the image button stays as the left control; a left text replaces it.
		if (leftTextArgument == null) {
			leftText.setVisibility(View.INVISIBLE);
		} else {
			leftText.setText(leftTextArgument);
			leftButton.setVisibility(View.INVISIBLE);
		}
		
		titleText.setText(arguments.getString(ARG_FRAGMENT_TITLE));

		// On recreation the fragment manager restores the fragment itself, so adding it here again
		// would create a second copy.
		if (savedInstanceState == null) {
			String fragmentClassName = getIntent().getStringExtra(ARG_FRAGMENT_NAME);
			// The named class must extend BaseFragment for this cast. The same Bundle, bar texts
			// included, becomes its arguments.
			BaseFragment contentFragment = (BaseFragment) Fragment.instantiate(this, fragmentClassName, arguments);
			getSupportFragmentManager().beginTransaction().add(R.id.content_fragment_container, contentFragment, tag).commit();
		}
	}
	
	public interface OnActionBarButtonClickListener {
		
		/**
		 * @return true if activity should be closed
		 */
		public boolean onRightActionBarButtonClick();
		
		/**
		 * @return true if activity should be closed
		 */
		public boolean onLeftActionBarButtonClick();
	}
}
