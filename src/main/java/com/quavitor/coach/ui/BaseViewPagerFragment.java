/*
 * Abstract hooks for restoring state and for receiving data with a parent id.
 */
package com.quavitor.coach.ui;

import android.os.Bundle;

public abstract class BaseViewPagerFragment extends BaseFragment {

	public abstract void onRestore();
	public abstract void onRetrieveData(Bundle bundle, long parentId);
}
