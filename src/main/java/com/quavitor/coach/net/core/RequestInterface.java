/*
 * Receiver with empty callbacks to override; its Handler binds to the constructing thread's
 * Looper, where the callbacks then run.
 */
package com.quavitor.coach.net.core;

import android.os.Bundle;
import android.os.Handler;

public abstract class RequestInterface extends HttpResultReceiver {

	public RequestInterface() {
		super(new Handler());
	}

	@Override
	public void onSucceeded(long requestId, Bundle resultData) {

	}

	@Override
	public void onFailed(long requestId, String errorMessage) {

	}
}
