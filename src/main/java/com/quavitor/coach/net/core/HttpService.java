/*
 * Runs request objects on a thread pool inside a started service and cancels them by id. Callers
 * send start and cancel commands through static helpers that build Intents. onStartCommand, on the
 * main thread, registers each started request in requestMap under its id and queues its start id,
 * and the worker removes both when it finishes. Cancel looks the id up in requestMap and
 * disconnects the live connection.
 */
package com.quavitor.coach.net.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpService extends Service {

	private static final int						COMMAND_START_REQUEST	= 1;

	private static final int						COMMAND_CANCEL_REQUEST	= 2;

	private static final int						CPU_COUNT				= Runtime.getRuntime().availableProcessors();

	private static final int						CORE_POOL_SIZE			= CPU_COUNT + 1;

	private static final int						MAXIMUM_POOL_SIZE		= CPU_COUNT * 2 + 1;

	private static final String						EXTRA_COMMAND			= HttpService.class.getName() + ".EXTRA_COMMAND";

	private static final String						EXTRA_REQUEST_INFO		= HttpService.class.getName() + ".EXTRA_REQUEST_INFO";

	private static final String						EXTRA_REQUEST_ID		= HttpService.class.getName() + ".EXTRA_REQUEST_ID";

	/**
	 * Start ids in arrival order. Each finished task calls stopSelf with the oldest id, and
	 * stopSelf(int) stops the service only when given the most recent start id, so the service
	 * stays alive until the last queued id is consumed.
	 */
	private final ConcurrentLinkedQueue<Integer>	startIdQueue			= new ConcurrentLinkedQueue<Integer>();

	private final ConcurrentHashMap<Long, HttpConnection>		requestMap				= new ConcurrentHashMap<Long, HttpConnection>();

	/**
	 * With an unbounded LinkedBlockingQueue the executor never grows past its core size, so on 4
	 * processors at most 5 requests run at once and the rest wait.
	 */
	private final ThreadPoolExecutor				THREAD_POOL_EXECUTOR	= new ThreadPoolExecutor(CORE_POOL_SIZE,
																					MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
																					new LinkedBlockingQueue<Runnable>());

	static void startRequest(Context context, HttpRequestObject obj) {
		context.startService(new Intent(context, HttpService.class).putExtra(EXTRA_REQUEST_INFO, obj).putExtra(EXTRA_COMMAND,
				COMMAND_START_REQUEST));
	}

	static void cancelRequest(Context context, long requestId) {
		context.startService(new Intent(context, HttpService.class).putExtra(EXTRA_REQUEST_ID, requestId).putExtra(EXTRA_COMMAND,
				COMMAND_CANCEL_REQUEST));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Interrupts running workers and drops queued ones.
		THREAD_POOL_EXECUTOR.shutdownNow();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		int command = intent.getIntExtra(EXTRA_COMMAND, -1);
		if (command == COMMAND_START_REQUEST) {
			startIdQueue.add(startId);
			final HttpRequestObject request = (HttpRequestObject) intent.getParcelableExtra(EXTRA_REQUEST_INFO);
			Bundle arguments = request.getArguments();

			if (arguments != null) {
				// restore parcel extras class loader
				arguments.setClassLoader(intent.getExtras().getClassLoader());
				request.setArguments(arguments);
			}
			final HttpConnection connection = new HttpConnection(request);
			// A second request with the same id replaces the first in the map, after which cancel
			// reaches only the newer one.
			requestMap.put(request.getRequestId(), connection);
			Runnable r = new Runnable() {

				@Override
				public void run() {
					try {
						connection.executeAsync(HttpService.this);
					} finally {
						// Placed in finally so the map entry and one start id are released even
						// when executeAsync throws.
						requestMap.remove(request.getRequestId());
						stopSelf(startIdQueue.remove());
					}
				}
			};
			THREAD_POOL_EXECUTOR.execute(r);
		} else if (command == COMMAND_CANCEL_REQUEST) {
			long requestId = intent.getLongExtra(EXTRA_REQUEST_ID, -1);
			// Ids not greater than zero, including the -1 default for a missing extra, are
			// ignored.
			if (requestId > 0) {
				HttpConnection request = requestMap.get(requestId);
				if (request != null)
					request.cancel();
			}
			// Keep the newest start id queued so the last running request stops the service.
			startIdQueue.add(startId);
			stopSelf(startIdQueue.remove());
		} else
			stopSelf(startId);
		return START_NOT_STICKY;
	}
}
