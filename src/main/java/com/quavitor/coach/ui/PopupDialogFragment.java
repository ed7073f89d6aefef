/*
 * Shows a full-width, untitled two-button message dialog and reports which button was pressed to
 * the caller through a ResultReceiver. newInstance packs the message and receiver into the
 * fragment arguments, onAttach keeps the host activity, and onCreateDialog reads the arguments
 * back to build the dialog. Each button sends its code to the receiver and then dismisses the
 * fragment.
 */
package com.quavitor.coach.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.quavitor.coach.R;

public class PopupDialogFragment extends DialogFragment {
	private static final String ARG_MSG = "ARG_MSG";
	
	public static final int CODE_LEFT_BUTTON = 0;
	public static final int CODE_RIGHT_BUTTON = 1;
	
	public PopupDialogFragment() {}
	
	private BaseActivity activity;
	
	/**
	 * The receiver is stored under the Intent.EXTRA_INTENT key and read back with that same key in
	 * onCreateDialog, so both places must change together.
	 */
	public static PopupDialogFragment newInstance(String msg, ResultReceiver resultReceiver) {
		PopupDialogFragment frag = new PopupDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MSG, msg);
        args.putParcelable(Intent.EXTRA_INTENT, resultReceiver);
        frag.setArguments(args);
        return frag;
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; any other activity type throws
        // ClassCastException here.
        this.activity = (BaseActivity) activity;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog popup_dialog = null;
		
		// When no activity has been attached, no dialog is built and null is returned.
		if(activity != null){
			String msg = getArguments().getString(ARG_MSG);
			final ResultReceiver resultReceiver = (ResultReceiver) getArguments().getParcelable(Intent.EXTRA_INTENT);
			
			View content = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_layout, null);
			popup_dialog = new Dialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
			popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popup_dialog.setContentView(content);
			popup_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popup_dialog.getWindow().setBackgroundDrawableResource(R.color.custom_dialog_bg_color);
			
			STButton leftButton = (STButton) content.findViewById(R.id.left_button);
			leftButton.setEdmondSansRegular();
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					// The result Bundle is null, so the receiver tells the buttons apart only by
					// the result code: 0 for left, 1 for right.
					resultReceiver.send(CODE_LEFT_BUTTON, null);
					dismiss();
				}
			});
			
			STButton rightButton = (STButton) content.findViewById(R.id.right_button);
			rightButton.setEdmondSansRegular();
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					resultReceiver.send(CODE_RIGHT_BUTTON, null);
					dismiss();
				}
			});

			STTextView atext = (STTextView) content.findViewById(R.id.dialog_msg);
			atext.setText(msg);
			atext.setOswaldLight();
		}
		
		return popup_dialog;
	}
}
