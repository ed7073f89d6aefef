/*
 * A themed, title-less dialog whose row container holds numbered email fields above a final
 * add-another row, and which reports the valid entries through the abstract onResult.
 * onCreateDialog builds the views and wires the add-another row, send and close. addEmailRow and
 * onSendClick share emailFields, which keeps the fields in row order, and rowsContainer, where the
 * add-another row stays the last child.
 */
package com.quavitor.coach.ui.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;

import java.util.ArrayList;

/**
 * Collects email addresses, one per row; "add another" appends a row. Send hands the valid
 * addresses to onResult and closes; rows left empty are skipped, and an invalid address is marked
 * and not sent. With no valid address the dialog stays open.
 */
public abstract class InviteViaEmailDialogFragment extends DialogFragment
{
	/**
	 * Assigned in onCreateDialog; addEmailRow inserts into it, so rows can only be added after the
	 * dialog is built.
	 */
	private LinearLayout rowsContainer;
	/**
	 * One field per row, in display order; its size gives the next row's number, and nothing here
	 * removes entries.
	 */
	private final ArrayList<STEditText> emailFields = new ArrayList<STEditText>();

	public InviteViaEmailDialogFragment()
	{
	}

	/**
	 * Called with at least one trimmed, valid address in row order, just before the dialog is
	 * dismissed; duplicates are passed on as entered.
	 */
	public abstract void onResult(String[] emails);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View content = View.inflate(getActivity(), R.layout.dialog_email_invite, null);
		Dialog dialog = new Dialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawableResource(R.color.custom_dialog_bg_color);

		rowsContainer = (LinearLayout) content.findViewById(R.id.rows_container);

		View addAnotherRow = View.inflate(getActivity(), R.layout.invite_email_row_add_another, null);
		STTextView addLabel = (STTextView) addAnotherRow.findViewById(R.id.add_label);
		addLabel.setEdmondSansRegular();
		addAnotherRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addEmailRow();
			}
		});
		// Adding the add-another row first makes it the last child, so the first email row goes in
		// at index 0, above it.
		rowsContainer.addView(addAnotherRow);
		addEmailRow();

		STButton sendButton = (STButton) content.findViewById(R.id.send_button);
		sendButton.setEdmondSansRegular();
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSendClick();
			}
		});

		content.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Rows are numbered from 1 and always go in just above the "add another" row.
	 */
	private void addEmailRow()
	{
		View row = View.inflate(getActivity(), R.layout.invite_email_row, null);
		STTextView number = (STTextView) row.findViewById(R.id.email_number);
		number.setOswaldLight();
		// The size is read before the field is added, and the int sum is taken before the string
		// join; with two fields already present, 2 + 1 gives "3".
		number.setText(emailFields.size() + 1 + "");
		STEditText emailField = (STEditText) row.findViewById(R.id.email_text);
		emailField.setEdmondSansRegular();
		emailFields.add(emailField);
		// Inserts before the last child; with children [row 1, add another] the index is 1, giving
		// [row 1, row 2, add another].
		rowsContainer.addView(row, rowsContainer.getChildCount() - 1);
		emailField.requestFocus();
	}

	private void onSendClick()
	{
		ArrayList<String> emails = new ArrayList<String>();
		for (STEditText field : emailFields)
		{
			// Trimmed so that surrounding spaces neither fail validation nor get sent.
			String email = field.getText().toString().trim();
			if (FormatUtils.isValidEmail(email))
			{
				emails.add(email);
			} else if (email.length() > 0)
			{
				// Only non-empty invalid entries are marked; empty rows are skipped silently.
				field.setError(getString(R.string.invalid_emails_error));
			}
		}

		if (emails.size() > 0)
		{
			onResult(emails.toArray(new String[emails.size()]));
			dismiss();
		} else
		{
			// When nothing is valid the first field is marked even if it is empty; for example,
			// with every row blank only row 1 shows the error, and the dialog stays open.
			emailFields.get(0).setError(getString(R.string.invalid_emails_error));
		}
	}
}
