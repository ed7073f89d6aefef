package com.quavitor.coach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.HttpService;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.LoginRequest;
import com.quavitor.coach.net.requests.SignUpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: starts the replacement server on a free port of 127.0.0.1, points
 * the app at it (coach.server) and runs what the app hands to HttpService, idling the main looper
 * until the requests' receivers have been called.
 */
public final class TestHost {

	public static final String PASSWORD = "password1";

	private static StubServer server;

	private static final List<HttpService> services = new ArrayList<HttpService>();

	private TestHost() {
	}

	/** Starts a fresh server (a new, seeded store) and points the app at it. */
	public static StubServer start() throws Exception {
		stop();
		server = StubServer.start(0);
		System.setProperty("coach.server", server.getBaseUrl());
		return server;
	}

	public static StubServer server() {
		return server;
	}

	public static void stop() {
		if (server != null)
			server.stop();
		server = null;
		services.clear();
	}

	/** Sends one request as the screens do and runs it, with its follow-ups, to the end. */
	public static void execute(RequestInterface handler, Class<? extends BaseUrlRequest> request, Bundle args) {
		new ConnectionWrapper(handler, request, args).execute(RuntimeEnvironment.getApplication());
		runRequests();
	}

	/** Creates a coach account through the app's sign-up and signs it in (tokens and user stored). */
	public static void signUpAndSignIn(String userName) {
		execute(new RequestInterface() {}, SignUpRequest.class, SignUpRequest.createArguments(userName, userName + "@coach.test",
				"Pat", "Coach", PASSWORD, new Date(0)));
		execute(new RequestInterface() {}, LoginRequest.class, LoginRequest.createArguments(userName, PASSWORD));
	}

	/**
	 * Delivers every started HttpService intent to a service, waits for its requests and idles the
	 * main looper, until no request is left.
	 */
	public static void runRequests() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			boolean delivered = false;
			Intent intent;
			while ((intent = shadowApp.getNextStartedService()) != null) {
				if (intent.getComponent() == null || !HttpService.class.getName().equals(intent.getComponent().getClassName()))
					continue;
				HttpService service = Robolectric.buildService(HttpService.class, intent).create().startCommand(0, 1).get();
				services.add(service);
				delivered = true;
			}
			while (!allDone()) {
				if (System.currentTimeMillis() > deadline)
					throw new AssertionError("requests did not finish");
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			boolean pending = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			if (!delivered && !pending)
				return;
		}
	}

	private static boolean allDone() {
		try {
			Field field = HttpService.class.getDeclaredField("THREAD_POOL_EXECUTOR");
			field.setAccessible(true);
			for (HttpService service : services) {
				ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(service);
				if (pool.getCompletedTaskCount() != pool.getTaskCount())
					return false;
			}
			return true;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
