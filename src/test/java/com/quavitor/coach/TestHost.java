package com.quavitor.coach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.data.CoreDataLoadManager;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.HttpService;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.LoginRequest;
import com.quavitor.coach.net.requests.SignUpRequest;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: starts the replacement server on a free port of 127.0.0.1, points
 * the app at it (coach.server) and runs what the app hands to HttpService, idling the main looper
 * until the requests' receivers have been called.
 */
public final class TestHost {

	public static final String PASSWORD = "password1";

	private static StubServer server;

	private TestHost() {
	}

	/**
	 * Starts a fresh server (a new, seeded store) and points the app at it. The app's singletons and
	 * the dashboard's static state, kept from the previous test, start anew as in a new process.
	 */
	public static StubServer start() throws Exception {
		stop();
		for (Class<?> singleton : new Class<?>[] { STSharedPreferences.class, DBLoader.class, CoreDataLoadManager.class,
				STImageDownloader.class })
			setField(singleton, "instance", null);
		setField(DashboardActivity.class, "teamList", new ArrayList<TeamProfile>());
		setField(DashboardActivity.class, "activeTeamNumber", 0);
		setField(DashboardActivity.MenuPositionsHolder.class, "holder", null);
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
		queue.clear();
	}

	/** Sends one request as the screens do and runs it, with its follow-ups, to the end. */
	public static void execute(RequestInterface handler, Class<? extends BaseUrlRequest> request, Bundle args) {
		new ConnectionWrapper(handler, request, args).execute(RuntimeEnvironment.getApplication());
		runRequests();
	}

	/** Runs one request to its end and returns what onSucceeded got; fails on onFailed. */
	public static Bundle call(Class<? extends BaseUrlRequest> request, Bundle args) {
		final Bundle[] result = new Bundle[1];
		final String[] error = new String[1];
		execute(new RequestInterface() {
			@Override
			public void onSucceeded(long requestId, Bundle resultData) {
				result[0] = resultData;
			}

			@Override
			public void onFailed(long requestId, String errorMessage) {
				error[0] = errorMessage;
			}
		}, request, args);
		if (result[0] == null)
			throw new AssertionError(request.getSimpleName() + " failed: " + error[0]);
		return result[0];
	}

	/** Creates a coach account through the app's sign-up requests and signs it in (tokens and user stored). */
	public static void signUpAndSignIn(String userName) {
		execute(new RequestInterface() {}, SignUpRequest.class, SignUpRequest.createArguments(userName, userName + "@coach.test",
				"Pat", "Coach", PASSWORD, new Date(0)));
		execute(new RequestInterface() {}, LoginRequest.class, LoginRequest.createArguments(userName, PASSWORD));
		// as the sign-up screen does
		STSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).saveRegDate(System.currentTimeMillis());
	}

	/** Opens the dashboard's section at the given drawer position, as the user does. */
	public static void openSection(Activity dashboard, int position) {
		dashboard.findViewById(R.id.left_button).performClick();
		slideDrawers(dashboard);
		((ViewGroup) dashboard.findViewById(R.id.left_drawer_container)).getChildAt(position).performClick();
		slideDrawers(dashboard);
	}

	/**
	 * Runs the drawers' slides frame by frame (a drawer moves on in computeScroll, which only a drawn
	 * frame calls, and nothing draws here), with the delayed close after a tap, then answers the
	 * requests started.
	 */
	public static void slideDrawers(Activity dashboard) {
		View drawers = dashboard.findViewById(R.id.drawer_layout);
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawers.computeScroll();
		}
		runRequests();
	}

	/**
	 * Delivers every started HttpService intent to a service and runs its requests on the main
	 * thread (Robolectric's ResultReceiver calls its receiver on the sending thread, where the app
	 * expects its main thread), idling the main looper after each, until no request is left.
	 */
	public static void runRequests() {
		ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
		while (true) {
			Intent intent;
			while ((intent = shadowApp.getNextStartedService()) != null) {
				if (intent.getComponent() == null || !HttpService.class.getName().equals(intent.getComponent().getClassName()))
					continue;
				ServiceController<HttpService> controller = Robolectric.buildService(HttpService.class, intent).create();
				setField(controller.get(), "THREAD_POOL_EXECUTOR", new MainThreadExecutor());
				controller.startCommand(0, 1);
			}
			Runnable task = queue.poll();
			if (task != null)
				task.run();
			else if (shadowOf(Looper.getMainLooper()).isIdle())
				return;
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static final Queue<Runnable> queue = new ArrayDeque<Runnable>();

	/** Holds the service's tasks for runRequests to run on the main thread. */
	private static class MainThreadExecutor extends ThreadPoolExecutor {
		MainThreadExecutor() {
			super(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}

		@Override
		public void execute(Runnable command) {
			queue.add(command);
		}
	}

	/** Sets a field of the target, or a static one where the target is a Class. */
	private static void setField(Object target, String name, Object value) {
		try {
			Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
