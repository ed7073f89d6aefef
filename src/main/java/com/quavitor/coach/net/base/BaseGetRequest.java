/*
 * Base for requests sent as HTTP GET: it opens a connection to the full endpoint URL with GET and
 * input enabled, then adds the shared basic and authorization headers before returning it.
 */
package com.quavitor.coach.net.base;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseGetRequest extends BaseUrlRequest {
	protected final HttpURLConnection getTargetConnection(Context context, Bundle args) throws IOException {
		URL url = new URL(getTargetEndpoint(context, args));
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod("GET");
		conn.setDoInput(true);		
		return conn;
	}
	
	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException{
		HttpURLConnection connection = getTargetConnection(context, args);
		setBasicHeaders(connection);
		setAuthHeader(context, connection);		
		return connection;
	}
}
