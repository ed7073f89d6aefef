/*
 * Shows a two-button dialog half as wide as the screen, with four message lines and button labels
 * chosen by the caller, and reports the pressed button through a ResultReceiver. newInstance
 * stores the six strings and the receiver in the fragment arguments, onAttach keeps the host
 * activity, and onCreateDialog reads them back to fill the layout. Each button sends its code to
 * the receiver with a null result Bundle and then dismisses the fragment.
 */
package com.quavitor.coach.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.quavitor.coach.R;

public class PopupDialogFragmentSmall extends DialogFragment {
	private static final String ARG_MSG1 = "ARG_MSG1";
	private static final String ARG_MSG2 = "ARG_MSG2";
	private static final String ARG_MSG3 = "ARG_MSG3";
	private static final String ARG_MSG4 = "ARG_MSG4";
	private static final String ARG_LEFT_TEXT = "ARG_LEFT_TEXT";
	private static final String ARG_RIGHT_TEXT = "ARG_RIGHT_TEXT";
	
	public static final int CODE_LEFT_BUTTON = 0;
	public static final int CODE_RIGHT_BUTTON = 1;
	
	public PopupDialogFragmentSmall() {}
	
	private BaseActivity activity;
	
	/**
	 * The arguments map in order to the message views dialog_msg1 to dialog_msg4, then to the left
	 * and right button labels. The receiver is stored under the Intent.EXTRA_INTENT key, which
	 * onCreateDialog reads back.
	 */
	public static PopupDialogFragmentSmall newInstance(String arg1, String arg2, 
			String arg3, String arg4, String leftText, String rightText, ResultReceiver resultReceiver) {
		PopupDialogFragmentSmall frag = new PopupDialogFragmentSmall();
        Bundle args = new Bundle();
        args.putString(ARG_MSG1, arg1);
        args.putString(ARG_MSG2, arg2);
        args.putString(ARG_MSG3, arg3);
        args.putString(ARG_MSG4, arg4);
        args.putString(ARG_LEFT_TEXT, leftText);
        args.putString(ARG_RIGHT_TEXT, rightText);
        args.putParcelable(Intent.EXTRA_INTENT, resultReceiver);
        frag.setArguments(args);
        return frag;
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires a BaseActivity host; any other activity type throws ClassCastException.
        this.activity = (BaseActivity) activity;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog popup_dialog = null;
		
		// Without an attached activity there is nothing to inflate the layout with or to measure
		// the screen from, so null is returned.
		if(activity == null){
			return popup_dialog;
		}
		
		String msg1 = getArguments().getString(ARG_MSG1);
		String msg2 = getArguments().getString(ARG_MSG2);
		String msg3 = getArguments().getString(ARG_MSG3);
		String msg4 = getArguments().getString(ARG_MSG4);
		String leftText = getArguments().getString(ARG_LEFT_TEXT);
		String rightText = getArguments().getString(ARG_RIGHT_TEXT);
		
		final ResultReceiver resultReceiver = (ResultReceiver) getArguments().getParcelable(Intent.EXTRA_INTENT);
		
		View content = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_layout_small, null);
		popup_dialog = new Dialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
		popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup_dialog.setContentView(content);

		// The metrics come from the host activity's default display, so the width below is a share
		// of the screen, not of any parent view.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The width is half the screen width, rounded down by integer division: a 1080-pixel
		// display gives 540, and so does a 1081-pixel one. The height wraps the content.
		popup_dialog.getWindow().setLayout(dm.widthPixels/2, LayoutParams.WRAP_CONTENT);
		
		STButton leftButton = (STButton) content.findViewById(R.id.left_button);
		leftButton.setOswaldLight();
		leftButton.setText(leftText);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				resultReceiver.send(CODE_LEFT_BUTTON, null);
				dismiss();
			}
		});
		
		STButton rightButton = (STButton) content.findViewById(R.id.right_button);
		rightButton.setOswaldLight();
		rightButton.setText(rightText);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				resultReceiver.send(CODE_RIGHT_BUTTON, null);
				dismiss();
			}
		});

		// The first line gets the same font as the button labels, and the other three lines share
		// a second font.
		STTextView text = (STTextView) content.findViewById(R.id.dialog_msg1);
		text.setText(msg1);
		text.setOswaldLight();
		
		text = (STTextView) content.findViewById(R.id.dialog_msg2);
		text.setText(msg2);
		text.setEdmondSansRegular();
		
		text = (STTextView) content.findViewById(R.id.dialog_msg3);
		text.setText(msg3);
		text.setEdmondSansRegular();
		
		text = (STTextView) content.findViewById(R.id.dialog_msg4);
		text.setText(msg4);
		text.setEdmondSansRegular();
		
		return popup_dialog;
	}
}
