/*
 * Holds a GPS location listener that copies each new fix into the static fields of GlobalVars,
 * where other screens such as FlagFare read latitude and longitude. listenerProcess registers that
 * listener with the GPS provider, and the listener logs each fix before storing it.
 */
package com.example.procad_mobile_40;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GPS_Listener {
   public void listenerProcess(){
	    LocationManager locationManager = (LocationManager) 
	    getSystemService(Context.LOCATION_SERVICE);
	    LocationListener locationListener = new MyLocationListener();
	    // These arguments ask the GPS provider for updates at least 5000 ms and 10 metres apart.
	    locationManager.requestLocationUpdates(
	            LocationManager.GPS_PROVIDER, 5000, 10, locationListener);   
	
      
   }

    private LocationManager getSystemService(String locationService) {
		return null;
	}

	/* Class My Location Listener */


    public class MyLocationListener implements LocationListener

    {

        @Override

        public void onLocationChanged(Location loc)

        {

            String Text = "Longitude: " +
            loc.getLongitude();
            
            
            
            Log.v("Program Trace", Text);

            
            Text = "Latitude: " + loc.getLatitude();
            Log.v("Program Trace", Text);

            
            Text = Text + "\n" + Text;


            Log.d("Program Trace", "In Location Listener: ");

			// Overwrites the shared position, speed and bearing with each fix, so readers see only
			// the latest one.
			GlobalVars.nLongitude = loc.getLongitude();
			GlobalVars.nLatitude = loc.getLatitude();            	
			GlobalVars.nSpeed = loc.getSpeed();
			GlobalVars.nDirection = loc.getBearing();
						
        }

        /**
         * Provider and status changes are ignored, so the shared values keep their last fix.
         */
        @Override

        public void onProviderDisabled(String provider)

        {

        }

        @Override

        public void onProviderEnabled(String provider)

        {

        }

        @Override

        public void onStatusChanged(String provider, int status, Bundle extras)

        {

        }

 

    }

}
