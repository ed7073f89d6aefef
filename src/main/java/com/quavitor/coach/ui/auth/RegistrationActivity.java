/*
 * Signs up a new account from a form or through Facebook and then logs the user in. A completed
 * form is checked field by field in isValidInputs and sent as a sign-up request. On success, the
 * same user name and password are sent as a login request. A Facebook login instead sends its
 * access token as a login request. Both paths end in loginInterface, which opens
 * SetProfileActivity and stores the registration time. The birth date picked in
 * BirthDatePickerFragment is written into the activity's dateOfBirth field, which both the
 * validation and the sign-up request read.
 */
package com.quavitor.coach.ui.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.FbLoginRequest;
import com.quavitor.coach.net.requests.LoginRequest;
import com.quavitor.coach.net.requests.SignUpRequest;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.DatePickerFragment;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;

import java.util.Calendar;
import java.util.Date;

public class RegistrationActivity extends BaseActivity
{
	/**
	 * Age in years used by isAgeUnder14; a birth date later than today minus this many years is
	 * rejected.
	 */
	public static final int MIN_USER_AGE = 14;
	
	private STButton buttonSignup;
	private STButton buttonSignupFB;
	private STEditText userNameField;
	private STEditText passwordField;
	private STEditText confirmPasswordField;
	private STEditText emailField;
	private STEditText firstNameField;
	private STEditText lastNameField;
	private STButton dateOfBirthButton;
	
	
	/**
	 * Null until a date is picked in BirthDatePickerFragment; isValidInputs rejects the form while
	 * it is still null.
	 */
	private Date dateOfBirth;
	
	
	/**
	 * Created in onCreate after the Facebook SDK is initialized; onActivityResult forwards results
	 * to it so the callback registered in fbLogin runs.
	 */
	private CallbackManager callbackManager;
	
	/**
	 * Final step of both the form path and the Facebook path: the progress shown before the first
	 * request is hidden here, whether the login succeeds or fails.
	 */
	private RequestInterface loginInterface = 	new RequestInterface() {
		
		
		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			hideProgress();
			Intent myIntent = new Intent(RegistrationActivity.this,
                                         SetProfileActivity.class);
			startActivity(myIntent);
			// Saves the current time in milliseconds as the registration date, right after the
			// profile setup screen is started.
			STSharedPreferences.getInstance(RegistrationActivity.this).saveRegDate(new Date().getTime());
			
		}
		
		@Override
		public void onFailed(long requestId, String errorMessage)
		{
			hideProgress();
			showPopup(errorMessage, PopupType.TYPE_ERROR);
			
		}
	};
	
	/**
	 * Runs the login once sign-up succeeds; progress stays visible on success because
	 * loginInterface hides it when the login finishes, while a sign-up failure hides it here.
	 */
	private RequestInterface registrationInterface = new RequestInterface() {
		
		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			
			// The credentials are read from the fields again rather than taken from
			// onCompleteClick, so they are whatever the fields hold when the sign-up reply
			// arrives.
			new ConnectionWrapper(loginInterface, LoginRequest.class,
					LoginRequest.createArguments(
							userNameField.getText()
									.toString(),
							passwordField.getText()
									.toString())).execute(
					RegistrationActivity.this);
				}
				
				@Override
				public void onFailed(long requestId,
									 String errorMessage) {
					{
						hideProgress();
						showPopup(errorMessage,PopupType.TYPE_ERROR);
					}
				}
			};

    /**
     * Shows the terms of service in a web view inside a Holo-themed dialog whose only button is
     * Close.
     */
    private void openTerms()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog));
        alert.setTitle(getResources().getString(R.string.Terms_of_Service));
        WebView wv = new WebView(this);
        wv.loadUrl("http://terms.example/terms/");
        WebViewClient client = new WebViewClient() {

            // keep every link inside this web view
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView the URL was handled here, after it has been
                // loaded into the same view.
                return true;
            }
        };

        wv.setWebViewClient(client);
        
        alert.setView(wv);
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		// The SDK is initialized before CallbackManager is created and before any LoginButton is
		// built in fbLogin.
		FacebookSdk.sdkInitialize(getApplicationContext());

		callbackManager = CallbackManager.Factory.create();

		initAnimation();
		
		STTextView titleLabel = (STTextView) findViewById(R.id.left_text);
		titleLabel.setEdmondSansRegular();
		
		// The left header button closes this screen without saving anything.
		findViewById(R.id.left_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		userNameField = (STEditText) findViewById(R.id.reg_username_edit);
		userNameField.setEdmondSansRegular();
		passwordField = (STEditText) findViewById(R.id.reg_pass_edit);
		passwordField.setEdmondSansRegular();
		confirmPasswordField = (STEditText) findViewById(R.id.reg_passconf_edit);
		confirmPasswordField.setEdmondSansRegular();
		emailField = (STEditText) findViewById(R.id.reg_email_edit);
		emailField.setEdmondSansRegular();
		firstNameField = (STEditText) findViewById(R.id.reg_firstname_edit);
		firstNameField.addTextChangedListener(FormatUtils.letterUpWatcher);
		firstNameField.setEdmondSansRegular();
		lastNameField = (STEditText) findViewById(R.id.reg_lastname_edit);
		lastNameField.addTextChangedListener(FormatUtils.letterUpWatcher);
		lastNameField.setEdmondSansRegular();
		STTextView termsLink = (STTextView) findViewById(R.id.Terms_of_Service_text);
		termsLink.setEdmondSansRegular();
        termsLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openTerms();
            }
        });
		STTextView welcomeLabel = (STTextView) findViewById(R.id.welcome_text);
		welcomeLabel.setEdmondSansRegular();
		
		
		
		buttonSignup = (STButton) findViewById(R.id.button_sign_complete);
		buttonSignup.setEdmondSansRegular();
		
		buttonSignup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCompleteClick(v);

			}
		});
		
		dateOfBirthButton = (STButton)findViewById(R.id.reg_dob_button);
		dateOfBirthButton.setEdmondSansRegular();
		dateOfBirthButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pickDate();
			}
		});
		
		
		buttonSignupFB = (STButton) findViewById(R.id.fb_sign_up_button);
		buttonSignupFB.setEdmondSansRegular();
		buttonSignupFB.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fbLogin();
			}
		});
		
	}
	
	private void pickDate()
	{
		// The current moment is passed to the picker as its maximum date.
		new BirthDatePickerFragment(new Date()).show(getSupportFragmentManager(), null);
	}

	/**
	 * Static with an empty constructor, so the framework can recreate it after a rotation.
	 */
	public static class BirthDatePickerFragment extends DatePickerFragment {

		public BirthDatePickerFragment()
		{
		}

		/**
		 * Used by pickDate to pass a maximum date; the no-argument constructor is the one the
		 * framework uses on recreation.
		 */
		BirthDatePickerFragment(Date maxDate)
		{
			super(maxDate);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day)
		{
			// The picked date is stored only when the fragment is attached to a
			// RegistrationActivity; otherwise the pick is dropped.
			if(getActivity() != null && getActivity() instanceof RegistrationActivity)
			{
				RegistrationActivity activity = (RegistrationActivity) getActivity();
				Calendar calendar = Calendar.getInstance();
				// DatePicker and Calendar both count months from zero, so month passes through
				// unchanged. The fields not set keep the current time of day, which isAgeUnder14
				// later zeroes.
				calendar.set(year, month, day);
				activity.dateOfBirth = calendar.getTime();
				activity.dateOfBirthButton.setText(FormatUtils.formatDateDefault(activity.dateOfBirth));
				// Switches the button text to the normal color once it shows a real date.
				activity.dateOfBirthButton.setTextColor(getResources().getColor(R.color.text_normal));

			}

		}
	}
	
	/**
	 * Reads the form and sends the sign-up request only when isValidInputs passes. At that point
	 * dateOfBirth is non-null, because validation rejects null.
	 */
	private void onCompleteClick(View view)
	{
		
		
		final String userName = userNameField.getText().toString();
		final String password = passwordField.getText().toString();
		final String email = emailField.getText().toString();
		final String firstName = firstNameField.getText().toString();
		final String lastName = lastNameField.getText().toString();

		if(isValidInputs())
		{
			showProgress();
			new ConnectionWrapper(registrationInterface, SignUpRequest.class, SignUpRequest.createArguments(userName, email,
					firstName, lastName, password, dateOfBirth)).execute(RegistrationActivity.this);
		}

	}

	/**
	 * Moves today back MIN_USER_AGE years and returns true when the birth day falls after that
	 * day. Someone born on today's day and month exactly 14 years ago gives equal calendars, so
	 * after() is false and the age is accepted. A birth one day later returns true. dateOfBirth
	 * must be non-null here; isValidInputs checks that first.
	 */
	private boolean isAgeUnder14()
	{
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.roll(Calendar.YEAR, -MIN_USER_AGE);
		// Hour, minute, second and millisecond are zeroed on both calendars so the time of day set
		// when the calendars were created doesn't affect the comparison.
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);

		Calendar dateOfBirthCalendar = Calendar.getInstance();
		dateOfBirthCalendar.setTime(dateOfBirth);
		dateOfBirthCalendar.set(Calendar.HOUR_OF_DAY, 0);
		dateOfBirthCalendar.set(Calendar.MINUTE, 0);
		dateOfBirthCalendar.set(Calendar.SECOND, 0);
		dateOfBirthCalendar.set(Calendar.MILLISECOND, 0);

		return dateOfBirthCalendar.after(currentCalendar);
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing one error popup
	 * and returning false. The null date check comes before isAgeUnder14, which needs a date to
	 * work with.
	 */
	private boolean isValidInputs()
	{
		final String userName = userNameField.getText().toString();
		final String password = passwordField.getText().toString();
		final String confirmPassword = confirmPasswordField.getText()
				.toString();
		final String email = emailField.getText().toString();
		final String firstName = firstNameField.getText().toString();
		final String lastName = lastNameField.getText().toString();

		if (TextUtils.isEmpty(firstName))
		{
			showPopup(R.string.firstname_error,PopupType.TYPE_ERROR);
			return false;
		} else if (TextUtils.isEmpty(lastName)) {
			showPopup(R.string.lastname_error,PopupType.TYPE_ERROR);
			return false;
		} else if (TextUtils.isEmpty(email)) {
			showPopup(R.string.email_error,PopupType.TYPE_ERROR);
			return false;
		} else if (TextUtils.isEmpty(userName)) {
			showPopup(R.string.username_error,PopupType.TYPE_ERROR);
			return false;
		} else if (userName.length() < 4) {
			showPopup(R.string.username_length_error,PopupType.TYPE_ERROR);
			return false;
		} else if (TextUtils.isEmpty(password)) {
			showPopup(R.string.password_error,PopupType.TYPE_ERROR);
			return false;
		} else if (password.length() < 8) {
			showPopup(R.string.password_length_error,PopupType.TYPE_ERROR);
			return false;
		} else if (!password.equals(confirmPassword)) {
			showPopup(R.string.confrim_password_error,PopupType.TYPE_ERROR);
			return false;
		}else if (dateOfBirth == null)
		{
			showPopup(R.string.date_of_birth_error,PopupType.TYPE_ERROR);
			return false;
		} else if (isAgeUnder14())
		{
			showPopup(R.string.date_of_birth_warning,PopupType.TYPE_ERROR);
			return false;
		}

		return true;
	}

	/**
	 * Starts the Facebook login; on success the access token is used to
	 * log in to the server.
	 */
	private void fbLogin() {

		AppConfig.log(this.getClass().getSimpleName(), "fbLogin");
		// This button is never added to the layout. It is only used to start the login flow, so it
		// is clicked last, once the permission and the callback are set.
		LoginButton btn = new LoginButton(this);
		// Only the email read permission is requested.
		btn.setReadPermissions("email");
		btn.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {


					@Override
					public void onSuccess(LoginResult loginResult) {
						AppConfig.log(this.getClass().getSimpleName(), "onSuccess");
						// The Facebook access token is the only credential sent. The result goes
						// to loginInterface, as on the form path.
						String token = loginResult
								.getAccessToken().getToken();
						showProgress();
						new ConnectionWrapper(loginInterface, FbLoginRequest.class,
								FbLoginRequest.createArguments(token)).execute(RegistrationActivity.this);
					}

					@Override
					public void onCancel() {
						AppConfig.log(this.getClass().getSimpleName(), "onCancel");


					}

					@Override
					public void onError(FacebookException exception) {
						AppConfig.log(this.getClass().getSimpleName(), "onError: " + exception.getMessage());
						// The Facebook error message is shown directly; progress was not shown yet
						// on this path, so nothing needs hiding.
						showPopup(exception.getMessage(),PopupType.TYPE_ERROR);

					}

				});
		btn.performClick();

	}

	/**
	 * The base class handles the result first; callbackManager then passes it on to the Facebook
	 * callback registered in fbLogin, which would not run without this call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppConfig.log(this.getClass().getSimpleName(), "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);


	}
}
