/*
 * Turns the Bundle sent by HttpConnection into one of two callbacks, run on the Handler's thread:
 * onFailed when the inner result holds ERROR_DESCRIPTION, otherwise onSucceeded with that inner
 * Bundle.
 */
package com.quavitor.coach.net.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public abstract class HttpResultReceiver extends ResultReceiver {

	public HttpResultReceiver(Handler handler) {
		super(handler);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Error bundles from sendError carry no id, so getLong returns its default of 0 for them.
		long requestId = resultData.getLong(HttpConnection.EXTRA_REQUEST_ID);
		switch (resultCode) {
			case HttpConnection.DID_SUCCEED:
				Bundle result = resultData.getBundle(HttpConnection.EXTRA_RESULT_BUNDLE);
				String error = result.getString("ERROR_DESCRIPTION");
				if (error != null)
					onFailed(requestId, error);
				else
					onSucceeded(requestId, result);
				break;
			default:
				throw new UnsupportedOperationException("Unknown request result code");
		}
	}

	public abstract void onSucceeded(long requestId, Bundle resultData);

	public abstract void onFailed(long requestId, String errorMessage);
}
