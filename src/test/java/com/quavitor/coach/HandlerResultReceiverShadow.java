package com.quavitor.coach;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ResultReceiver.send as on a device: the result runs on the receiver's Handler (the main looper for
 * the screens' RequestInterfaces), not on the sending HttpService thread. Robolectric's own shadow
 * calls onReceiveResult on the caller's thread, where the screens' views may not be touched.
 */
@Implements(ResultReceiver.class)
public class HandlerResultReceiverShadow {

	@RealObject
	private ResultReceiver real;

	@Implementation
	protected void send(final int resultCode, final Bundle resultData) {
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				ReflectionHelpers.callInstanceMethod(real, "onReceiveResult", ClassParameter.from(int.class, resultCode),
						ClassParameter.from(Bundle.class, resultData));
			}
		};
		Handler handler = ReflectionHelpers.getField(real, "mHandler");
		if (handler == null)
			deliver.run();
		else
			handler.post(deliver);
	}
}
