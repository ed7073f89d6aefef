/*
 * Fetches the shot location zone map from the server and keeps it in memory. If the request fails,
 * it falls back to a copy cached in the local database. loadAll starts the request through
 * ConnectionWrapper, and the result comes back to zoneMapHandler. On success the handler replaces
 * the cached row; on failure it reads that row back. Both paths write the public shotLocationZones
 * list that callers read.
 */
package com.quavitor.coach.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetShotLocationZoneMap;
import com.quavitor.coach.profiles.ShotLocationZoneMap;

import java.util.ArrayList;

public class CoreDataLoadManager
{
  private final String TAG = CoreDataLoadManager.class.getName();

  /**
   * Shared instance, created on the first getInstance call; the context given then is the one
   * kept.
   */
  private static CoreDataLoadManager instance = null;
  private final Context context;

  /**
   * Starts empty and is replaced, not appended to, by each successful request or cache read, so a
   * reference taken earlier still points to the old list.
   */
  public ArrayList<ShotLocationZoneMap> shotLocationZones = new ArrayList<ShotLocationZoneMap>();

  public CoreDataLoadManager (Context context)
  {
    this.context = context;
  }

  /**
   * Later calls ignore their context argument and return the existing instance.
   */
  public static CoreDataLoadManager getInstance (Context context)
  {
    if (instance == null)
    {
      instance = new CoreDataLoadManager(context);
    }
    return instance;
  }

  private void loadShotLocationZones()
  {
    final RequestInterface callbackHandler = zoneMapHandler;
    // Success and failure are both reported to zoneMapHandler; nothing is returned here.
    new ConnectionWrapper(callbackHandler, GetShotLocationZoneMap.class, GetShotLocationZoneMap.createArguments()).execute(context);
  }

  private RequestInterface zoneMapHandler = new RequestInterface()
  {
    @Override
    public void onSucceeded(long requestId, Bundle resultData)
    {
      // Get shot location zones from method result object
      shotLocationZones = resultData.getParcelableArrayList( "RESULT_ZONE_MAP" );

      DBLoader dbLoader = DBLoader.getInstance(context);
      String response = resultData.getString( "RESPONSE_DATA" );
      // The table is cleared first so the single cached copy, stored under content id 0, is
      // replaced rather than duplicated; onFailed reads that same id.
      dbLoader.clearTable( DBLoader.ShotLocationZoneMapTable.class );
      dbLoader.addTableRow( DBLoader.ShotLocationZoneMapTable.class, response, 0 );
    }

    @Override
    public void onFailed(long requestId, String errorMessage)
    {
      AppConfig.log(TAG, "zoneMapHandler onFailed: " + errorMessage );
      /** attempt to use cache */
      DBLoader dbLoader = DBLoader.getInstance(context);
      // Null when the table is empty or has no row with content id 0, and then shotLocationZones
      // keeps whatever it held before.
      DBLoader.BaseResponse baseResponse = dbLoader.getObjectFromTable( DBLoader.ShotLocationZoneMapTable.class, 0);

      if ( baseResponse != null )
      {
        // request failed, getting zones from cache
        shotLocationZones = GetShotLocationZoneMap.getObject( baseResponse.content );
      }
    }
  };

  public void loadAll()
  {
    // Load Shot Location Zones
    loadShotLocationZones();
  }

  /**
   * True when at least one Wi-Fi or mobile network reports both connected and available; other
   * network types are ignored, and a null network list gives false.
   */
  public static boolean isNetworkAvailable(Context context)
  {
    boolean mobileDataEnabled = false; // Assume disabled
    boolean wifiEnabled = false;
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo[] infoAvailableNetworks = connectivityManager.getAllNetworkInfo();
    if (infoAvailableNetworks != null) {
      for (NetworkInfo network : infoAvailableNetworks) {

        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
          if (network.isConnected() && network.isAvailable())
            wifiEnabled = true;
        }

        if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
          if (network.isConnected() && network.isAvailable())
            mobileDataEnabled = true;
        }
      }
    }
    if (mobileDataEnabled || wifiEnabled) {
      return true;
    } else
      return false;
  }

}
