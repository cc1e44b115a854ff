package com.zalratec.aiastrologer.misc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports a location through LocationCallback, either from the first live provider update or,
 * after 10 seconds, from the last known fix.
 */
public class LocationFinder {

    //boolean flags to check if the GPS/ Network Provider is enabled
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    public LocationManager locationManager;
    public Timer timer;
    TimerTask lastKnownTask;
    // callback to return the values to the invoking activity
    LocationCallback callback;
    public LocationFinder() {
    }

    /**
     * this method is to be invoked to start locating the user. If none of the
     * location providers are enabled, it returns false. Otherwise it returns
     * true. It uses the LocationCallback to return the location. If no
     * location update arrives within 10 seconds, the last known location is
     * returned to the callback, or null if there is none. If either GPS
     * provider or Network Provider is enabled, it requests location updates.
     *
     * @param context  - application context
     * @param callback - callback to return the location
     * @return - true if location providers are available, false if not.
     */
    public boolean startLocating(Context context, LocationCallback callback) {

        this.callback = callback;

        // The manager is fetched on the first call only and reused by later calls.
        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //exceptions will be thrown if provider is not permitted.
     try{gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
    // A failing check leaves the flag unchanged, so it stays false on a first call.
    try{networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}

        // request updates from GPS if enabled, otherwise from the network provider
        if (gpsEnabled || networkEnabled) {
// Only one provider is registered, and GPS wins when both are on. A minimum time and distance of 0
// asks for updates as often as the provider gives them.
if(gpsEnabled)
      locationManager.requestLocationUpdates(
              LocationManager.GPS_PROVIDER,
              0,
              0, gpsListener);
else if(networkEnabled)
    locationManager.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER,
            0,
            0, networkListener);

            // A new Timer is made on every call. The fallback runs once after 10000 ms (10 s) on
            // the timer's own background thread.
            timer = new Timer();
            timer.schedule(lastKnownTask = new LastKnownLocationTask(), 10000);

        } else {

            //no providers are available
            return false;
        }

        return true;
    }

  public LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cancelling first keeps the fallback task from also reporting once a live fix has
            // arrived; a fallback task already running reports instead of this fix.
            timer.cancel();
            if (lastKnownTask.cancel())
	    callback.onLocationFound(location);
            // Removing both listeners stops further updates after the first fix.
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);

}

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    public LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            timer.cancel();
            if (lastKnownTask.cancel())
	    callback.onLocationFound(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);

}

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };
 //fallback to the last known location when no update arrived in time
  class LastKnownLocationTask extends TimerTask {
        @Override
        public void run() {

	Location gpsLoc=null,nwLoc=null;


	      if (gpsEnabled)
	  gpsLoc=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

	if(networkEnabled)
	     nwLoc=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


	// When both fixes exist, the newer one by its time is reported. For example, a GPS time of
	// 1000 and a network time of 2000 report the network fix.
	if(gpsLoc!=null && nwLoc!=null) {
		//find latest location based on time
	 if(gpsLoc.getTime() > nwLoc.getTime())
		callback.onLocationFound(gpsLoc);
	   else callback.onLocationFound(nwLoc);
	  }
	else if(gpsLoc!=null) {
	callback.onLocationFound(gpsLoc);
	  }
	 else if(nwLoc!=null) {
            callback.onLocationFound(nwLoc);
	  }
	  
	  else {

                //return null to callback
                 callback.onLocationFound(null);
         }
	// Whatever was reported, no further update is wanted.
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);

            //Cancel timer
            timer.cancel();


        }
    }


    //callback class to be overridden by the calling Activity
    public static abstract class LocationCallback {
        /**
         * loc is null when no update arrived in time and neither enabled provider had a last known
         * fix.
         */
        public abstract void onLocationFound(Location loc);
    }
}
