/*
 * Packs a request class, its arguments and a result receiver into one HttpRequestObject, then
 * hands it to HttpService to run or cancel. The id is fixed at construction, so the wrapper can
 * still cancel the request by that id after execute has queued it.
 */
package com.quavitor.coach.net.core;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.net.base.BaseUrlRequest;

public class ConnectionWrapper {

	private HttpRequestObject	object;

	public ConnectionWrapper(HttpResultReceiver receiver, Class<? extends BaseUrlRequest> reqClass, Bundle arguments) {
		object = new HttpRequestObject();
		object.setArguments(arguments);
		object.setReceiver(receiver);
		object.setRequestClass(reqClass);
		// Ids are wall-clock milliseconds, so two wrappers built in the same millisecond share one
		// id.
		object.setRequestId(System.currentTimeMillis());
	}

	/**
	 * Cancels the request which has specified id
	 * 
	 * @param context
	 * @param requestId
	 */
	public void cancel(Context context, long requestId) {
		HttpService.cancelRequest(context, requestId);
	}

	/**
	 * Cancel this request
	 * 
	 * @param context
	 */
	public void cancel(Context context) {
		HttpService.cancelRequest(context, object.getRequestId());
	}

	public long getRequestId() {
		return object.getRequestId();
	}

	public RequestInterface getInterface() {
		return (RequestInterface) object.getReceiver();
	}

	public void setInterface(RequestInterface handler) {
		object.setReceiver(handler);
	}

	public void execute(Context context) {
		HttpService.startRequest(context, object);
	}
}
