/*
 * Resets a forgotten password in two requests. The submit button sends the user name and passcode
 * as a validation request. When that succeeds, the password fields become focusable and the reset
 * button is enabled. The reset button checks the form in isValidInputs and sends user name,
 * passcode and new password; a successful reset opens LoginActivity. A matching link that opens
 * the screen fills in the user name and passcode beforehand.
 */
package com.quavitor.coach.ui.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.ResetPasswordRequest;
import com.quavitor.coach.net.requests.ValidatePasswordRequest;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;

public class ResetPasswordActivity extends BaseActivity
{
	private STEditText userNameField;
	private STEditText passcodeField;
	private STEditText passwordField;
	private STEditText confirmPasswordField;
	private STButton sumbitButton;
	private STButton resetButton;

	/**
	 * Handles the passcode check. On success, the password fields accept focus from keys and touch
	 * and the reset button is enabled, so a new password can be typed and sent.
	 */
	private RequestInterface validateRequestHandler = new RequestInterface()
	{

		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			hideProgress();
			passwordField.setFocusable(true);
			passwordField.setFocusableInTouchMode(true);
			confirmPasswordField.setFocusable(true);
			confirmPasswordField.setFocusableInTouchMode(true);
			resetButton.setEnabled(true);
		}

		@Override
		public void onFailed(long requestId, String errorMessage)
		{
			hideProgress();
			showPopup(errorMessage, PopupType.TYPE_ERROR);
		}
	};

	/**
	 * On success opens the login screen; on failure hides progress and shows the server's message.
	 */
	private RequestInterface resetPasswordRequestHandler = new RequestInterface()
	{

		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			hideProgress();
			Intent myIntent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
			startActivity(myIntent);
		}

		@Override
		public void onFailed(long requestId, String errorMessage)
		{
			hideProgress();
			showPopup(errorMessage, PopupType.TYPE_ERROR);
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetpassword);

		initAnimation();

		STTextView titleText = (STTextView) findViewById(R.id.left_text);
		titleText.setEdmondSansRegular();

		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener()
		{

			@Override public void onClick(View v)
			{
				finish();
			}
		});

		STTextView passcodeLabel = (STTextView) findViewById(R.id.passcode_lbl);
		passcodeLabel.setEdmondSansRegular();
		STTextView passwordLabel = (STTextView) findViewById(R.id.password_lbl);
		passwordLabel.setEdmondSansRegular();

		passwordField = (STEditText) findViewById(R.id.pass_edittext);
		passwordField.setEdmondSansRegular();
		confirmPasswordField = (STEditText) findViewById(R.id.pass_confirm_edittext);
		confirmPasswordField.setEdmondSansRegular();

		resetButton = (STButton) findViewById(R.id.Button_reset);
		resetButton.setEdmondSansRegular();
		resetButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onResetClick();

			}
		});

		userNameField = (STEditText) findViewById(R.id.username_edittext);
		userNameField.setEdmondSansRegular();

		passcodeField = (STEditText) findViewById(R.id.passcode_edittext);
		passcodeField.setEdmondSansRegular();

		sumbitButton = (STButton) findViewById(R.id.sumbit_button);
		sumbitButton.setEdmondSansRegular();
		sumbitButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// No local checks run before the validation request; empty fields are sent as they
				// are.
				showProgress();
				new ConnectionWrapper(validateRequestHandler, ValidatePasswordRequest.class,
						ValidatePasswordRequest
								.createArguments(userNameField.getText().toString(), passcodeField.getText().toString()))
						.execute(ResetPasswordActivity.this);
			}
		});

		// Prefill the user name and passcode from a reset-password link
		Uri data = getIntent().getData();
		// Fills in the user name and passcode only for links with the quavitor scheme and the
		// resetpassword host. Any other incoming data is ignored.
		if (data != null && data.getScheme().equals("quavitor") && data.getHost().equals("resetpassword"))
		{
			// getQueryParameter returns null for a parameter that is not in the link.
			String username = data.getQueryParameter("userName");
			String code = data.getQueryParameter("passcode");

			userNameField.setText(username);
			passcodeField.setText(code);
		}
	}

	/**
	 * Sends the reset only after isValidInputs passes; the three fields are read again at send
	 * time.
	 */
	void onResetClick()
	{
		if (isValidInputs())
		{
			showProgress();
			new ConnectionWrapper(resetPasswordRequestHandler, ResetPasswordRequest.class,
					ResetPasswordRequest
							.createArguments(userNameField.getText().toString(), passcodeField.getText().toString(),
									passwordField.getText().toString())).execute(this);
		}

	}

	/**
	 * Each failing branch shows one popup and falls through to return false; only the last branch
	 * returns true. A 7-character password fails the length check. A confirmation that is empty or
	 * differs in any character fails the last check.
	 */
	private boolean isValidInputs()
	{
		if (TextUtils.isEmpty(userNameField.getText()))
		{
			showPopup(R.string.username_error, PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(passcodeField.getText()))
		{
			showPopup(R.string.passcode_error, PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(passwordField.getText()))
		{
			showPopup(R.string.password_error, PopupType.TYPE_ERROR);
		} else if (passwordField.getText().length() < 8)
		{
			showPopup(R.string.password_length_error, PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(confirmPasswordField.getText()) || !confirmPasswordField.getText().toString().equals(
				passwordField.getText().toString()))
		{
			showPopup(R.string.confrim_password_error, PopupType.TYPE_ERROR);
		} else
		{
			return true;
		}
		return false;
	}
}
