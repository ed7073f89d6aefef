/*
 * Requests one player's statistics for a team over a day, week, month or year containing a given
 * date, and returns a PlayerStatisticsDetail under RESULT_PLAYER_STATISTICS. createArguments packs
 * the period as an int code plus epoch milliseconds, and getEndpoint decodes both into a period
 * word and a yyyy-MM-dd string for the URL. handleResponse maps the parsed data object onto the
 * model.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

public class GetPlayerStatistics extends BaseGetRequest {
    // request parameters
    private static final String ARG_PLAYER_NAME = "ARG_PLAYER_NAME";
    private static final String ARG_TEAM_ID = "ARG_TEAM_ID";
    private static final String ARG_PERIOD_TYPE = "ARG_PERIOD_TYPE";
    private static final String ARG_PERIOD_DATE = "ARG_PERIOD_DATE";

    // result parameters
    public static final String RESULT_PLAYER_STATISTICS = "RESULT_PLAYER_STATISTICS";

    // log tag
    private final static String TAG = GetPlayerStatistics.class.getSimpleName();

    /**
     * A Bundle cannot hold a Date, so the date is stored as epoch milliseconds, and a null
     * periodDate throws at getTime. periodType is an int code that getEndpoint decodes.
     */
    public static Bundle createArguments(String playerName, int teamId, int periodType, Date periodDate) {
        Bundle args = new Bundle();
        args.putString(ARG_PLAYER_NAME, playerName);
        args.putInt(ARG_TEAM_ID, teamId);
        args.putInt(ARG_PERIOD_TYPE, periodType);
        args.putLong(ARG_PERIOD_DATE, periodDate.getTime());

        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        BaseUrlRequest.ResponseWrapper wrapper = this.getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;
        // Without ERROR_DESCRIPTION the data must be a JSON object; there is no try block, so any
        // other shape throws out of this method.
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            PlayerStatisticsDetail psd = new PlayerStatisticsDetail();
            psd.fromJson(wrapper.data.getAsJsonObject());
            res.putParcelable(RESULT_PLAYER_STATISTICS, psd);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle b) {
        // The Date is rebuilt from the stored milliseconds and formatted with the pattern
        // yyyy-MM-dd.
        String date = FormatUtils.formatDate(new Date(b.getLong(ARG_PERIOD_DATE)), "yyyy-MM-dd");
        String periodType = null;
        // In this request the codes count down from the finest period: 3 is day, 2 week, 1 month
        // and 0 year. Any other code leaves periodType null when the URL is formatted.
        switch (b.getInt(ARG_PERIOD_TYPE)) {
            case 3:
                periodType = "day";
                break;
            case 2:
                periodType = "week";
                break;
            case 1:
                periodType = "month";
                break;
            case 0:
                periodType = "year";
                break;
        }

        // The player name is percent-escaped with Uri.encode. The team id, period word and date
        // fill the remaining template arguments in that order.
        return context.getString(R.string.request_get_player_statistics,
                Uri.encode(b.getString(ARG_PLAYER_NAME)), b.getInt(ARG_TEAM_ID), periodType, date);
    }
}
