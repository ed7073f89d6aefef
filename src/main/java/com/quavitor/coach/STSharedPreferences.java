/*
 * Lazily created singleton that wraps one private SharedPreferences file holding the signed-in
 * user's tokens, id, names, image id and registration date. Each getter returns a fixed default
 * when its key is absent: null for strings, -1 for longs and false for the new-user flag. Each
 * saver writes one key with apply, which updates memory at once and writes to disk in the
 * background. Login state comes only from the stored user id, and clearAllUserData wipes every
 * key, which is how logout resets the session.
 */
package com.quavitor.coach;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Class provides a convenient way to save and get several values via SharedPreferences
 */
public class STSharedPreferences {

    public final static String PACKAGE_NAME = ".QuaviTorPlayerApplication";

    /**
     * Every key starts with PACKAGE_NAME, so changing that constant would orphan values already
     * saved.
     */
    private final static String KEY_USER_ACCESS_TOKEN = PACKAGE_NAME.concat( ".KEY_USER_ACCESS_TOKEN" );
    private final static String KEY_USER_REFRESH_TOKEN = PACKAGE_NAME.concat( ".KEY_USER_REFRESH_TOKEN" );
    private final static String KEY_USER_TOKEN_TYPE = PACKAGE_NAME.concat( ".KEY_USER_TOKEN_TYPE" );
    private final static String KEY_USER_ID = PACKAGE_NAME.concat( ".KEY_USER_ID" );
    private final static String KEY_USER_NAME = PACKAGE_NAME.concat( ".KEY_USER_NAME" );
    private final static String KEY_FIRST_NAME = PACKAGE_NAME.concat( ".KEY_FIRST_NAME" );
    private final static String KEY_IS_NEW_USER = PACKAGE_NAME.concat( ".KEY_IS_NEW_USER" );
    private final static String KEY_USER_IMAGE_UUID = PACKAGE_NAME.concat(".KEY_USER_IMAGE_UUID");
    private final static String KEY_REG_DATE = PACKAGE_NAME.concat(".KEY_REG_DATE");

    private static STSharedPreferences instance = null;
    /**
     * Taken from the context passed to the first getInstance call. Contexts passed in later calls
     * are ignored.
     */
    private final SharedPreferences prefs;

    private STSharedPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE. The file name is the package name plus "_quavitor".
        prefs = context.getSharedPreferences(context.getPackageName() + "_quavitor", 0);
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static STSharedPreferences getInstance( Context context ) {
        if (instance == null) {
            instance = new STSharedPreferences( context );
        }
        return instance;
    }

    public String getUserAccessToken() {
        return prefs.getString(KEY_USER_ACCESS_TOKEN, null );
    }

    public void saveUserAccessToken(String userToken) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_USER_ACCESS_TOKEN, userToken);
        editor.apply();
    }

    public String getUserRefreshToken() {
        return prefs.getString(KEY_USER_REFRESH_TOKEN, null );
    }

    public void saveUserRefreshToken(String userRefreshToken) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_USER_REFRESH_TOKEN, userRefreshToken);
        editor.apply();
    }

    public String getTokenType() {
        return prefs.getString(KEY_USER_TOKEN_TYPE, null );
    }

    public void saveTokenType(String tokenType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_USER_TOKEN_TYPE, tokenType);
        editor.apply();
    }

    public boolean isNewUser() {
        return prefs.getBoolean( KEY_IS_NEW_USER, false);
    }

    public void saveIsNewUser(boolean isNewUser) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( KEY_IS_NEW_USER, isNewUser );
        editor.apply();
    }

    /**
     * Returns -1 when no id has been saved.
     */
    public long getUserID() {
        return prefs.getLong( KEY_USER_ID, -1);
    }

    /**
     * An id of zero or less, including the -1 default, counts as logged out.
     */
    public boolean isLoggedIn() {
        return getUserID() > 0;
    }

    public void saveUserID( long userID ) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong( KEY_USER_ID, userID );
        editor.apply();
    }

    public long getRegDate() {
        return prefs.getLong( KEY_REG_DATE, -1);
    }

    public void saveRegDate( long date ) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong( KEY_REG_DATE, date );
        editor.apply();
    }

    public String getUserName() {
        return prefs.getString( KEY_USER_NAME, null );
    }

    public String getFirstName() {
        return prefs.getString( KEY_FIRST_NAME, null );
    }

    /**
     * Percent-encodes the saved name for use inside a URI, so "a b" becomes "a%20b".
     */
    public String getEncodedUserName() {
        return Uri.encode( prefs.getString( KEY_USER_NAME, null ) );
    }

    public void saveUserName( String userName ) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( KEY_USER_NAME, userName );
        editor.apply();
    }

    public void saveFirstName( String firstName ) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( KEY_FIRST_NAME, firstName );
        editor.apply();
    }

    public String getUserImageUuid(){
        return prefs.getString(KEY_USER_IMAGE_UUID, null);
    }

    public void saveUserImageUUID(String imageUuid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_USER_IMAGE_UUID, imageUuid);
        editor.apply();
    }

    /**
     * Removes every key in this file, not only the user fields, which includes the tokens and the
     * new-user flag.
     */
    public void clearAllUserData() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear().apply();
    }
}
