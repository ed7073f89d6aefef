/*
 * Shows a list dialog built from the photo_chooser_items array and passes the choice to subclass
 * callbacks. The first item calls onGallerySelected, and any other item calls onCameraSelected.
 */
package com.quavitor.coach.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quavitor.coach.R;

public abstract class ChoosePhotoDialogFragment extends DialogFragment {

	public ChoosePhotoDialogFragment() {
		super();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.photo_chooser_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 means gallery; every other index, not just 1, goes to the camera.
				if (which == 0) {
					onGallerySelected();
				} else {
					onCameraSelected();
				}
			}
		});
		return builder.create();
	}

	public abstract void onCameraSelected();

	public abstract void onGallerySelected();
}
