/*
 * Runs one request inside the service. The BaseUrlRequest subclass named by the HttpRequestObject
 * is instantiated, builds the HttpURLConnection from the stored arguments and parses the response
 * into a Bundle. executeAsync delivers that Bundle, or an error Bundle, to the object's
 * ResultReceiver, while executeSync returns it to the caller. The async connection is kept in a
 * volatile field so that cancel, called from another thread, can disconnect it mid-request.
 */
package com.quavitor.coach.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.net.requests.RefreshTokenRequest;

import java.net.HttpURLConnection;

public class HttpConnection {

	private static final String	TAG	= HttpConnection.class.getSimpleName();

	/**
	 * Connection object
	 */
	private volatile HttpURLConnection	connection;

	/**
	 * Settings for this request
	 */
	private HttpRequestObject	object;

	/**
	 * Result code sent to the result receiver once the request has finished
	 */
	public static final int		DID_SUCCEED				= 1;

	static final String			EXTRA_RESULT_BUNDLE		= "EXTRA_RESULT_BUNDLE";

	static final String			EXTRA_REQUEST_ID		= "EXTRA_REQUEST_ID";

	public HttpRequestObject getObject() {
		return object;
	}
	public HttpConnection(HttpRequestObject requestObject) {
		this.object = requestObject;
	}

	public HttpConnection(Class<? extends BaseUrlRequest> reqClass, Bundle arguments) {
		object = new HttpRequestObject();
		object.setArguments(arguments);
		object.setRequestClass(reqClass);
		object.setRequestId(System.currentTimeMillis());
	}

	/**
	 * Check connection state
	 * 
	 * @param context
	 * @return true, if connection state is ok
	 */
	private boolean isConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected; a null active
		// network counts as offline.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	public void cancel() {
		AppConfig.log(TAG, "Request cancel, id = " + object.getRequestId());
		// Before executeAsync has built the connection there is nothing to disconnect, so a cancel
		// at that point has no effect.
		if (connection != null)
			connection.disconnect();
	}

	private void sendError(ResultReceiver receiver, String error) {
		AppConfig.log(TAG, "sendError: " + error);
		Bundle result = new Bundle();
		Bundle netErrorBundle = new Bundle();
		netErrorBundle.putString("ERROR_DESCRIPTION", error);
		result.putBundle(EXTRA_RESULT_BUNDLE, netErrorBundle);
		// Errors travel with the same result code as successes; receivers tell them apart by the
		// ERROR_DESCRIPTION key inside the result bundle.
		receiver.send(DID_SUCCEED, result);
	}

	/**
	 * Synchronously updates the token, then executes this request again
	 * 
	 */
	private Bundle updateToken(Context context) {
		Bundle bundle = null;
		AppConfig.log(getClass().getName(), "updateToken..");
		// Runs the refresh synchronously on this thread. Only a non-null response without
		// ERROR_DESCRIPTION leads to rerunning this request's object in a fresh HttpConnection;
		// otherwise null is returned.
		HttpConnection refreshTokenConn = new HttpConnection(RefreshTokenRequest.class, null);
		Bundle res = refreshTokenConn.executeSync(context);
		if (res == null)
			AppConfig.log(getClass().getName(), "Token update response is null");
		else {
			String error = res.getString("ERROR_DESCRIPTION");
			if (error != null)
				AppConfig.log(getClass().getName(), "Token update response error: " + error);
			else {
				HttpConnection restConn = new HttpConnection(object);
				bundle = restConn.executeSync(context);
				AppConfig.log(getClass().getName(), "-request restarted successfully!: ");
			}
		}
		return bundle;
	}

	/**
	 * Executes the request and sends the result to the receiver, this method is called from
	 * {@link HttpService}
	 * 
	 * @param context
	 */
	public void executeAsync(Context context) {
		AppConfig.log(TAG, "EXECUTE ASYNC: " + object.getRequestClass().getSimpleName());
		ResultReceiver receiver = object.getReceiver();
		// A request without a receiver cannot report anything, so it aborts with an exception;
		// HttpService's finally block still clears it and stops the service.
		if (receiver == null) {
			AppConfig.log(TAG, "ResultReceiver is null");
			throw new RuntimeException();
		}
		if (!isConnected(context))
			sendError(receiver, context.getString(R.string.net_connection_disabled_error));
		else {
			Bundle responseBundle = null;
			try {
				BaseUrlRequest request = object.getRequestClass().newInstance();
				request.setHttpConnectionObject(this);
				// Stored in the field before connect so that cancel can reach it while the connect
				// or the response read is blocked.
				connection = request.getConnection(context, object.getArguments());
				// Read timeout is 10 seconds and connect timeout 15 seconds, both given in
				// milliseconds.
				connection.setReadTimeout(10000);
				connection.setConnectTimeout(15000);
				connection.connect();
				AppConfig.log("send: " + object.getRequestClass().getSimpleName(), ": " + connection.getURL().toString());
				responseBundle = request.handleResponse(context, connection);
			} catch (Exception e) {
				AppConfig.log(TAG,
						"EXECUTE ASYNC: undefined exception (" + e.toString() + ") - " + object.getRequestClass().getSimpleName());
				// Any failure here, whether in instantiating the request, connecting or parsing,
				// ends with a generic internal error; the return skips sending the success bundle.
				sendError(receiver, context.getString(R.string.net_connection_internal_error));
				return;
			}

			Bundle result = new Bundle();
			result.putLong(EXTRA_REQUEST_ID, object.getRequestId());
			result.putBundle(EXTRA_RESULT_BUNDLE, responseBundle);
			receiver.send(DID_SUCCEED, result);
		}
	}

	public Bundle executeSync(Context context) {
		AppConfig.log(TAG, "EXECUTE SYNC: " + object.getRequestClass().getSimpleName());
		if (!isConnected(context))
			AppConfig.log(TAG, context.getString(R.string.net_connection_disabled_error));
		else {
			Bundle bundle = null;
			try {
				BaseUrlRequest request = object.getRequestClass().newInstance();
				request.setHttpConnectionObject(this);
				// A local variable, unlike in executeAsync, so cancel cannot interrupt a
				// synchronous call.
				HttpURLConnection connection = request.getConnection(context, object.getArguments());
				connection.setReadTimeout(10000);
				connection.setConnectTimeout(15000);
				connection.connect();
				AppConfig.log("send: " + object.getRequestClass().getSimpleName(), " Request: " + connection.getURL().toString());
				bundle = request.handleResponse(context, connection);
			} catch (Exception e) {
				AppConfig.log(TAG, "EXECUTE SYNC: undefined exception (" + e.toString() + ") - " + object.getRequestClass().getSimpleName());
			}
			// Null when handleResponse threw; the offline branch also returns null, so callers
			// cannot tell the two cases apart.
			return bundle;
		}
		return null;
	}
}
