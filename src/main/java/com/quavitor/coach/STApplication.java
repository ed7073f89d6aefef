/*
 * Application subclass that sets up crash reporting and analytics when the process starts, and
 * keeps a static reference to itself. logout resets the user's session: it clears saved
 * preferences, drops the local database tables, signs out of Facebook, and returns to the login
 * screen.
 */
package com.quavitor.coach;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.ui.auth.LoginActivity;

import io.fabric.sdk.android.Fabric;

public class STApplication extends Application {

    public final static String PACKAGE_NAME = ".QuaviTorCoachApplication";

    private static STApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Crashlytics to track app crashes.
        Fabric.with(this, new Crashlytics());

        // Until onCreate runs, getInstance and logout see null here.
        instance = this;

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, getString(R.string.flurry_api_key));
    }

    public static void logout( Context context ) {
        STSharedPreferences st = STSharedPreferences.getInstance(context);

        st.clearAllUserData();

        // The database helper is obtained with the application instance, not the caller's context.
        DBLoader dbLoader = DBLoader.getInstance(instance);
        dbLoader.dropAllTables();

        // LoginManager is only used once the Facebook SDK is initialized.
        if ( FacebookSdk.isInitialized() ) {
            LoginManager.getInstance().logOut();
        }

        Intent i = new Intent( context, LoginActivity.class );
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes every
        // activity of the old session from the back stack.
        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        context.startActivity(i);
    }

    public static STApplication getInstance() {
        return instance;
    }

}
