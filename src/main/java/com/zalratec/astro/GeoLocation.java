/*
 * Holds the fixed coordinates and clock offset that AstroCalc reads to place sunrise and sunset;
 * values are stored as given, without range checks.
 */
package com.zalratec.astro;

/**
 * A place on the earth: latitude (north positive), longitude (east positive) in degrees, and the
 * zone of its clock in hours east of Greenwich (India is 5.5).
 */
public class GeoLocation {
    private final double latitude;
    private final double longitude;
    /**
     * Fractional hours are allowed; 5.5 is five hours thirty minutes.
     */
    private final double zone;

    public GeoLocation(double latitude, double longitude, double zone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zone = zone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getZone() {
        return zone;
    }
}
