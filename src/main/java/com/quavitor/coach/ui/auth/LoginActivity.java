package com.quavitor.coach.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.FbLoginRequest;
import com.quavitor.coach.net.requests.LoginRequest;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;

/**
 * The launcher. A signed-in user goes straight on to the dashboard; otherwise the user signs in
 * with user name and password or with Facebook, or moves on to sign-up or to the forgot screen.
 */
public class LoginActivity extends BaseActivity
{
	private STEditText userNameField;
	private STEditText passwordField;

	private CallbackManager callbackManager;

	/**
	 * Shared by both sign-in paths. AuthRequest has stored the tokens and the user by the time
	 * this runs.
	 */
	private RequestInterface loginInterface = new RequestInterface()
	{
		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			hideProgress();
			openDashboard();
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

		if (STSharedPreferences.getInstance(this).isLoggedIn())
		{
			openDashboard();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_container);
		getLayoutInflater().inflate(R.layout.fragment_login, (ViewGroup) findViewById(R.id.auth_fragment_container));

		// The SDK is initialised before the CallbackManager is created and before fbLogin() builds
		// a LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		initAnimation();

		userNameField = (STEditText) findViewById(R.id.username_edittext);
		userNameField.setEdmondSansRegular();
		passwordField = (STEditText) findViewById(R.id.password_edittext);
		passwordField.setEdmondSansRegular();

		STButton signInButton = (STButton) findViewById(R.id.sign_in_button);
		signInButton.setEdmondSansRegular();
		signInButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSignInClick();
			}
		});

		STButton fbSignInButton = (STButton) findViewById(R.id.fb_sign_in_button);
		fbSignInButton.setEdmondSansRegular();
		fbSignInButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fbLogin();
			}
		});

		STButton signUpButton = (STButton) findViewById(R.id.sign_up_button);
		signUpButton.setEdmondSansRegular();
		signUpButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
			}
		});

		STTextView forgotLink = (STTextView) findViewById(R.id.forgot_pass_textview);
		forgotLink.setEdmondSansRegular();
		forgotLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
			}
		});
	}

	private void openDashboard()
	{
		startActivity(new Intent(this, DashboardActivity.class));
		finish();
	}

	private void onSignInClick()
	{
		String userName = userNameField.getText().toString();
		String password = passwordField.getText().toString();

		if (TextUtils.isEmpty(userName))
		{
			showPopup(R.string.username_error, PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(password))
		{
			showPopup(R.string.password_error, PopupType.TYPE_ERROR);
		} else
		{
			showProgress();
			new ConnectionWrapper(loginInterface, LoginRequest.class,
					LoginRequest.createArguments(userName, password)).execute(this);
		}
	}

	/**
	 * Starts the Facebook login; on success the access token is used to log in to the server.
	 */
	private void fbLogin()
	{
		AppConfig.log(this.getClass().getSimpleName(), "fbLogin");
		// This button is never added to the layout. It is only used to start the login flow, so
		// its callback is registered before it is clicked.
		LoginButton btn = new LoginButton(this);
		btn.setReadPermissions("email");
		btn.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
		{
			@Override
			public void onSuccess(LoginResult loginResult)
			{
				String token = loginResult.getAccessToken().getToken();
				showProgress();
				new ConnectionWrapper(loginInterface, FbLoginRequest.class,
						FbLoginRequest.createArguments(token)).execute(LoginActivity.this);
			}

			@Override
			public void onCancel()
			{
				AppConfig.log(this.getClass().getSimpleName(), "onCancel");
			}

			@Override
			public void onError(FacebookException exception)
			{
				showPopup(exception.getMessage(), PopupType.TYPE_ERROR);
			}
		});
		btn.performClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login result comes back through this method.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
