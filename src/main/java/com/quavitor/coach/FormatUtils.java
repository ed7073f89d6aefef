/*
 * Formatting and parsing helpers used across the app, all static and holding no state apart from
 * one shared text watcher. Dates go through SimpleDateFormat with Locale.US in both directions.
 * Other helpers turn counts of seconds, milliseconds and inches into display strings, build names
 * and position lists from possibly-missing parts, and convert between dp and pixels using the
 * device's display metrics. A missing name part is replaced rather than rejected, and an absent
 * date or empty date string gives null instead of an exception.
 */
package com.quavitor.coach;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;

import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A class with utility methods used to format strings
 */
@SuppressWarnings("WeakerAccess")
public class FormatUtils {

    /**
     * Patterns for SimpleDateFormat, applied with Locale.US by parseDate and formatDate so month
     * names and AM/PM do not depend on the device language.
     */
    public static final String LONG_DATE_FORMAT = "MMMM d, yyyy";
    public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";
    public static final String DATE_WITH_TIME_FORMAT = "MM/dd/yyyy hh:mm a";

    /**
     * Used as divisors by formatDuration and formatMilliSecondsDuration.
     */
    public static final long SECONDS_IN_A_MINUTE = 60;
    public static final long MINUTES_IN_AN_HOUR = 60;

    /**
     * One static instance, so the trigger flag is shared by every field this watcher is attached
     * to.
     */
    public static TextWatcher letterUpWatcher = new TextWatcher() {
        boolean trigger = true;

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
            trigger = true;
        }

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged (Editable et) {
            if (et.length() > 0 && trigger) {
                char c = Character.toUpperCase (et.charAt (0));

                // Replacing only when the first character actually changes is what ends the cycle:
                // the replace fires the watchers again, and on that pass the first character is
                // already upper case, so nothing more is written.
                if (et.charAt (0) != c) {
                    trigger = false;
                    et.replace (0, 1, String.valueOf (c));
                }
            }
        }
    };

    public static Date parseDateDefault(String date) throws ParseException {
        return parseDate(date, DEFAULT_DATE_FORMAT );
    }

    /**
     * A null part becomes an empty string, so two nulls give a single space.
     */
    public static String getFullName(String firstName, String lastName) {
        firstName = firstName != null ? firstName : "";
        lastName = lastName != null ? lastName : "";
        return firstName + " " + lastName;
    }

    /**
     * Rounds to the nearest whole percent. For example, 7 makes of 9 attempts gives 0.777... * 100
     * = 77.8, which rounds to 78. Zero attempts returns 0 instead of dividing by zero.
     */
    public static int formatPercents(int makes, int attempts) {
        int formatted =0;
        if (attempts != 0) {
            float shootingPercents = ((float) makes / attempts);
            formatted = Math.round(shootingPercents * 100);
        }
        return formatted;
    }

    public static boolean intToBoolean( int integer ) {
        return integer != 0;
    }
    public static int booleanToInt( boolean bool ) {
        int integer = 0;
        if ( bool ) {
            integer = 1;
        }
        return integer;
    }

    /**
     * Joins with ", " and puts no delimiter after the last item, so {"G", "C"} gives "G, C". A
     * null or empty array gives "".
     */
    public static String resolvePositions( String[] src ) {
        String result = "";
        String delim = ", ";
        if ( src != null ) {
            for ( int i = 0; i < src.length; i++ ) {
                if ( i < src.length - 1 ) {
                    result = result.concat( src[i] + delim );
                } else {
                    result = result + src[i];
                }
            }
        }
        return result;
    }

    /**
     * Positions are compared with the localized guard, center and forward resource strings, so
     * only exact matches count. The result is always ordered guard, center, forward, whatever the
     * input order, and holds each position at most once.
     */
    public static String[] getPositions(Context context, WorkoutDrillDefinitionDetail workoutDrillDefinitionDetail) {
        if (workoutDrillDefinitionDetail != null && workoutDrillDefinitionDetail.drillDefinitionDetail != null) {
            String guardPosition = context.getResources().getString(R.string.guard);
            String centerPosition = context.getResources().getString(R.string.center);
            String forwardPosition = context.getResources().getString(R.string.forward);
            String separator = ",";
            boolean containsGuard = false, containsForward = false, containsCenter = false;
            for (DrillDefinitionDetail drillDefinitionDetail : workoutDrillDefinitionDetail.drillDefinitionDetail) {
                if (drillDefinitionDetail != null && drillDefinitionDetail.positions != null) {
                    for (String position : drillDefinitionDetail.positions) {
                        if (position.equals(guardPosition))
                            containsGuard = true;
                        else if (position.equals(centerPosition))
                            containsCenter = true;
                        else if (position.equals(forwardPosition))
                            containsForward = true;
                    }
                }
            }
            String string = "";
            if (containsGuard)
                string = string.concat(guardPosition + separator);
            if (containsCenter)
                string = string.concat(centerPosition + separator);
            if (containsForward)
                string = string.concat(forwardPosition);

            // String.split drops trailing empty strings, so "G,C," splits to {"G", "C"}. Null is
            // returned when no known position was found.
            return string.length() > 0 ? string.split(separator) : null;
        } else {
            return null;
        }
    }

    /**
     * Treats both null and the literal text "null" as missing. When only the last name is present,
     * the result keeps a leading space, as in " Smith".
     */
    public static String formatFullName(String firstName, String lastName) {
        String fullName = "";
        if (firstName != null && !firstName.equals("null")) {
            fullName = firstName;
        }
        if (lastName != null && !lastName.equals("null")) {
            fullName = fullName.concat(" " + lastName);
        }
        return fullName;
    }

    /**
     * A new formatter is made on each call. Text that does not fit the pattern throws
     * ParseException.
     */
    public static Date parseDate(String dateString, String format)
            throws ParseException {
        if (TextUtils.isEmpty(dateString))
            return null;

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        Date date = sdf.parse(dateString);
        return date;
    }

    public static String formatDateDefault(Date date) {
        return formatDate(date, DEFAULT_DATE_FORMAT);
    }

    public static String formatDate(Date date, String format) {
        if (date == null)
            return null;

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        String dateString = sdf.format(date);
        return dateString;
    }

    /**
     * Example: 3725 s gives hours 1 (from 1.03), minutes 62.08 - 60 = 2, and seconds 3725 - 62 *
     * 60 = 5, so the result is "01:02:05". Hours above 99 print more digits.
     */
    public static String formatDuration(long seconds) {
        double dhours = seconds * 1.0 / (SECONDS_IN_A_MINUTE * MINUTES_IN_AN_HOUR);
        int hours = (int)dhours;
        double dminutes = seconds * 1.0 / SECONDS_IN_A_MINUTE - hours * MINUTES_IN_AN_HOUR;
        int minutes = (int)dminutes;
        int restSeconds = (int) (seconds - (hours * MINUTES_IN_AN_HOUR + minutes) * SECONDS_IN_A_MINUTE);

        return String.format("%02d:%02d:%02d", hours, minutes, restSeconds);
    }

    /**
     * The last field is hundredths of a second. Example: 75430 ms gives minutes 1, seconds 75.43 -
     * 60 = 15, and millis 75430 - 75 * 1000 = 430, which becomes 43, so the result is "01:15:43".
     */
    public static String formatMilliSecondsDuration(long milliSeconds) {
        double dminutes = milliSeconds * 1.0 / (SECONDS_IN_A_MINUTE * 1000);
        int minutes = (int)dminutes;
        double dseconds = milliSeconds * 1.0 / 1000 - minutes * SECONDS_IN_A_MINUTE;
        int seconds = (int) dseconds;
        int millis = (int) (milliSeconds - (minutes * SECONDS_IN_A_MINUTE + seconds) * 1000 );
        millis /= 10;

        return String.format("%02d:%02d:%02d", minutes, seconds, millis);
    }

    public static String formatTime(Date date) {
        String pattern = "hh:mm a";
        return formatDate(date, pattern);
    }

    /**
     * Example: 74 inches gives 6 feet with 2 left over, so the result is "6' 2''".
     */
    public static String formatInches( int inches ) {
        int feets = inches / 12;
        int inchesClean = inches - feets * 12;
        return feets + "' " + inchesClean + "''";
    }

    /**
     * readLine strips line terminators, so lines are joined with nothing between them. The stream
     * is decoded with the platform default charset and is closed even if reading fails.
     */
    public static String convertInputStreamToString (InputStream inputStream)
            throws IOException
    {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;

    }

    /**
     * Upper-cases the first non-whitespace character after each run of whitespace and leaves the
     * others as they are, so "hello  wORLD" becomes "Hello  WORLD".
     */
    public static String titleize(String str) {
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0, length = str.length(); i < length; i++) {
            if (Character.isWhitespace(arr[i])) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                arr[i] = Character.toUpperCase(arr[i]);
                capitalizeNext = false;
            }
        }
        return new String(arr);
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Divides by the density relative to the 160 dpi baseline. For example, at 480 dpi the factor
     * is 3, so 90 px becomes 30 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Null or empty input is rejected before the whole text must match Android's EMAIL_ADDRESS
     * pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
