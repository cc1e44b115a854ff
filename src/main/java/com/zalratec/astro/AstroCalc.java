/*
 * Computes sunrise and sunset for a civil date and place by iterating a sun-position model, with
 * julianDay giving the day numbers the other methods take. riseOrSet guesses a local time,
 * converts it to a UT Julian date, asks sunPosition for declination and equation of time, and
 * derives a better time from the hour angle; no state is shared between calls.
 */
package com.zalratec.astro;

/**
 * Julian day and sunrise/sunset after the NOAA solar equations (Meeus, Astronomical Algorithms).
 * Sunrise and sunset are the moments the sun's upper limb touches the horizon, with standard
 * refraction (zenith 90.833 degrees), in local clock hours of the location's zone.
 */
public class AstroCalc {
    private static final double ZENITH = 90.833;

    /**
     * Julian day number of a civil date of the Gregorian calendar: the Julian date at noon UT of
     * that day, a whole number (1 January 2000 gives 2451545). month is 1 to 12.
     */
    public static double julianDay(int year, int month, int day) {
        // Integer division makes a 1 for January and February and 0 otherwise, so years start in
        // March and m runs 0 to 11; for 1 January 2000, y is 6799, m is 10 and the sum is 2451545.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /** Local clock hours of sunrise on the civil date whose Julian day number is julianDay. */
    public static double getSunrise(int julianDay, GeoLocation location) {
        return riseOrSet(julianDay, location, true);
    }

    /** Local clock hours of sunset on the civil date whose Julian day number is julianDay. */
    public static double getSunset(int julianDay, GeoLocation location) {
        return riseOrSet(julianDay, location, false);
    }

    /**
     * Solves for the event by refining the sun's position at the estimated time three times.
     * Where the sun does not cross the horizon that day the hour angle is clamped: sunrise and
     * sunset meet at noon in polar night and lie 24 hours apart in polar day.
     */
    private static double riseOrSet(int julianDay, GeoLocation location, boolean rise) {
        double zone = location.getZone();
        double local = rise ? 6.0 : 18.0;
        for (int i = 0; i < 3; i++) {
            // local midnight of the civil date is julianDay - 0.5 - zone / 24 in UT
            double jd = julianDay - 0.5 + (local - zone) / 24.0;
            double[] sun = sunPosition(jd);
            double lat = Math.toRadians(location.getLatitude());
            double cosHa = Math.cos(Math.toRadians(ZENITH)) / (Math.cos(lat) * Math.cos(sun[0]))
                    - Math.tan(lat) * Math.tan(sun[0]);
            // Clamping gives 0 degrees when cosHa exceeds 1 and 180 when it is below -1, instead
            // of NaN from acos.
            double ha = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosHa))));
            // 720 minutes is noon UT; each degree of longitude or hour angle is 4 minutes. At
            // longitude 0 with hour angle 90 and no equation of time, sunrise comes out at 360
            // minutes, 6:00 UT.
            double utMinutes = 720 - 4 * (location.getLongitude() + (rise ? ha : -ha)) - sun[1];
            local = utMinutes / 60.0 + zone;
        }
        return local;
    }

    /** Declination (radians) and equation of time (minutes) of the sun at Julian date jd (UT). */
    static double[] sunPosition(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        double l0 = Math.toRadians((280.46646 + t * (36000.76983 + t * 0.0003032)) % 360);
        double mDeg = 357.52911 + t * (35999.05029 - 0.0001537 * t);
        double m = Math.toRadians(mDeg);
        double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
        double c = Math.sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t))
                + Math.sin(2 * m) * (0.019993 - 0.000101 * t) + Math.sin(3 * m) * 0.000289;
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = Math.toRadians(Math.toDegrees(l0) + c - 0.00569 - 0.00478 * Math.sin(omega));
        double eps0 = 23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60;
        double eps = Math.toRadians(eps0 + 0.00256 * Math.cos(omega));
        double declination = Math.asin(Math.sin(eps) * Math.sin(lambda));
        double y = Math.pow(Math.tan(eps / 2), 2);
        double eqTime = 4 * Math.toDegrees(y * Math.sin(2 * l0) - 2 * e * Math.sin(m)
                + 4 * e * y * Math.sin(m) * Math.cos(2 * l0) - 0.5 * y * y * Math.sin(4 * l0)
                - 1.25 * e * e * Math.sin(2 * m));
        return new double[]{declination, eqTime};
    }
}
