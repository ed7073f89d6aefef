package com.quavitor.coach.net.base;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DELETE request. Nothing is written; the connection is returned unconnected so the subclass
 * can set its headers.
 */
public abstract class BaseDeleteRequest extends BaseUrlRequest {
	protected final HttpURLConnection getTargetConnection(Context context, Bundle args) throws IOException {
		URL url = new URL(getTargetEndpoint(context, args));
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod("DELETE");
		conn.setDoInput(true);
		return conn;
	}
}
