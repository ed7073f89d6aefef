package com.quavitor.coach.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.ForgotPasswordRequest;
import com.quavitor.coach.net.requests.ForgotUsernameRequest;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;

/**
 * Forgot password: the user name gets a passcode emailed. Forgot user name: first name, last name
 * and email get the user name emailed. "Have passcode" goes on to ResetPasswordActivity.
 */
public class ForgotPasswordActivity extends BaseActivity
{
	private STEditText userNameField;
	private STEditText firstNameField;
	private STEditText lastNameField;
	private STEditText emailField;

	/**
	 * Both requests answer the same way: the server has sent an email.
	 */
	private RequestInterface forgotRequestHandler = new RequestInterface()
	{
		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			hideProgress();
			showPopup(R.string.check_email_msg, PopupType.TYPE_SUCCESS);
		}

		@Override
		public void onFailed(long requestId, String errorMessage)
		{
			hideProgress();
			showPopup(errorMessage, PopupType.TYPE_ERROR);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgotpassword);

		initAnimation();

		STTextView titleText = (STTextView) findViewById(R.id.forgot_password_left_text);
		titleText.setEdmondSansRegular();

		findViewById(R.id.forgot_password_left_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		STTextView forgotPasswordLabel = (STTextView) findViewById(R.id.forgot_pass_lbl);
		forgotPasswordLabel.setEdmondSansRegular();
		STTextView forgotUsernameLabel = (STTextView) findViewById(R.id.forgot_username_lbl);
		forgotUsernameLabel.setEdmondSansRegular();

		userNameField = (STEditText) findViewById(R.id.username_edittext);
		userNameField.setEdmondSansRegular();
		firstNameField = (STEditText) findViewById(R.id.firstname_edittext);
		firstNameField.setEdmondSansRegular();
		lastNameField = (STEditText) findViewById(R.id.lastname_edittext);
		lastNameField.setEdmondSansRegular();
		emailField = (STEditText) findViewById(R.id.email_edittext);
		emailField.setEdmondSansRegular();

		STButton submitButton = (STButton) findViewById(R.id.sumbit_button);
		submitButton.setEdmondSansRegular();
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onForgotPasswordClick();
			}
		});

		STButton submitEmailButton = (STButton) findViewById(R.id.sumbit_email_button);
		submitEmailButton.setEdmondSansRegular();
		submitEmailButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onForgotUsernameClick();
			}
		});

		STButton havePasscodeButton = (STButton) findViewById(R.id.have_passcode_button);
		havePasscodeButton.setEdmondSansRegular();
		havePasscodeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class));
			}
		});
	}

	private void onForgotPasswordClick()
	{
		if (TextUtils.isEmpty(userNameField.getText()))
		{
			showPopup(R.string.username_error, PopupType.TYPE_ERROR);
		} else
		{
			showProgress();
			new ConnectionWrapper(forgotRequestHandler, ForgotPasswordRequest.class,
					ForgotPasswordRequest.createArguments(userNameField.getText().toString())).execute(this);
		}
	}

	/**
	 * Checks run in order, and only the first failure shows a popup.
	 */
	private void onForgotUsernameClick()
	{
		if (TextUtils.isEmpty(firstNameField.getText()))
		{
			showPopup(R.string.firstname_error, PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(lastNameField.getText()))
		{
			showPopup(R.string.lastname_error, PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(emailField.getText()))
		{
			showPopup(R.string.email_error, PopupType.TYPE_ERROR);
		} else
		{
			showProgress();
			new ConnectionWrapper(forgotRequestHandler, ForgotUsernameRequest.class,
					ForgotUsernameRequest.createArguments(firstNameField.getText().toString(),
							lastNameField.getText().toString(), emailField.getText().toString())).execute(this);
		}
	}
}
