/*
 * Holds one row of the zone table as five strings. ZoneActivity fills it from a row of the
 * downloaded array, and the adapter reads it back through the getters into the row's TextViews.
 * The header row is also built as one of these, with labels in place of values.
 */
package com.example.procad_mobile_40;

public class ZoneActivityCS {
    String ZoneName = null;
    String ZoneDescription = null;
    String Waiting = null;
    String WillCall = null;
    String Vehicles = null;

    /**
     * The arguments come in the order name, description, waiting, will call, vehicles, which
     * differs from the source array, where the description is at index 4.
     */
    public ZoneActivityCS(String ZoneName, String ZoneDescription, String Waiting, String WillCall, String Vehicles) {
        this.ZoneName = ZoneName;
        this.ZoneDescription = ZoneDescription;
        this.Waiting = Waiting;
        this.WillCall = WillCall;
        this.Vehicles = Vehicles;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public void setZoneName(String zoneName) {
        this.ZoneName = zoneName;
    }

    public String getZoneDescription() {
        return ZoneDescription;
    }

    public void setZoneDescription(String zoneDescription) {
        this.ZoneDescription = zoneDescription;
    }

    public String getWaiting() {
        return Waiting;
    }

    public void setWaiting(String waiting) {
        this.Waiting = waiting;
    }

    public String getWillCall() {
        return WillCall;
    }

    public void setWillCall(String willCall) {
        this.WillCall = willCall;
    }

    public String getVehicles() {
        return Vehicles;
    }

    public void setVehicles(String vehicles) {
        this.Vehicles = vehicles;
    }
}
