/*
 * Shows the loading_layout view as a fragment in a given container, tagged with the class name.
 * Other code adds and removes it through the static show and hide methods. show adds the fragment
 * only when none with that tag is found, and hide removes one only when it is found.
 */
package com.quavitor.coach.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.R;

public class LoadingFragment extends Fragment
{
    public static final String TAG = LoadingFragment.class.getName();

    public static void show(int containerViewId, FragmentManager fm)
    {
        LoadingFragment spinnerFragment = (LoadingFragment) fm.findFragmentByTag(TAG);
        if (spinnerFragment == null)
        {
            spinnerFragment = new LoadingFragment();
            // commitAllowingStateLoss lets the overlay be added or removed even after the activity
            // has saved its state, where commit would throw.
            fm.beginTransaction().add(containerViewId, spinnerFragment, TAG).commitAllowingStateLoss();
        }
    }

    public static void hide(FragmentManager fm)
    {
        LoadingFragment spinnerFragment = (LoadingFragment) fm.findFragmentByTag(TAG);
        if (spinnerFragment != null)
        {
            fm.beginTransaction().remove(spinnerFragment).commitAllowingStateLoss();
        }
    }

    public LoadingFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The container supplies the layout parameters, but the view is not attached here; the
        // fragment manager adds it.
        final View rootView = inflater.inflate(R.layout.loading_layout, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

}
