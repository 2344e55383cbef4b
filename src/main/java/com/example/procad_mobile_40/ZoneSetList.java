/*
 * Holds a zone's ID, name and description, plus a mutable selected flag. The flag starts false
 * unless the constructor or setSelected sets it.
 */
package com.example.procad_mobile_40;

public class ZoneSetList {
    String ZoneID = null;
    String ZoneName = null;
    boolean Selected = false;
    String ZoneDescription = null;
    /**
     * The boolean is the last argument, while the constructor assigns it first; every field can be
     * changed afterwards through its setter.
     */
    public ZoneSetList(String ZoneID, String ZoneName, String ZoneDescription, boolean Selected) {
        this.Selected = Selected;
        this.ZoneID = ZoneID;
        this.ZoneName = ZoneName;
        this.ZoneDescription = ZoneDescription;
    }

    public String getZoneID() {
        return ZoneID;
    }

    public void setZoneID(String ZoneID) {
        this.ZoneID = ZoneID;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public void setZoneName(String ZoneName) {
        this.ZoneName = ZoneName;
    }

    public String getZoneDescription() {
        return ZoneDescription;
    }

    public void setZoneDescription(String ZoneDescription) {
        this.ZoneDescription = ZoneDescription;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }


}
