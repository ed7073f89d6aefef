package com.quavitor.coach.net.base;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST request. The connection is returned unconnected and ready for a body; the subclass sets
 * the headers and writes the body (JSON or form pairs, so no Content-Type is forced here).
 */
public abstract class BasePostRequest extends BaseUrlRequest {
	protected final HttpURLConnection getTargetConnection(Context context, Bundle args) throws IOException {
		URL url = new URL(getTargetEndpoint(context, args));
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		return conn;
	}
}
