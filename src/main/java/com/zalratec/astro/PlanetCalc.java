/*
 * Splits the daylight and night spans into equal parts by asking AstroCalc for the far end and
 * interpolating linearly from the start the caller supplies.
 */
package com.zalratec.astro;

/**
 * Divides the day (sunrise to sunset) and the night (sunset to the next sunrise) into equal
 * parts, as used for horas, ghatis and muhurtas.
 */
public class PlanetCalc {

    /**
     * The parts + 1 boundaries of parts equal divisions from sunrise to the sunset of the civil
     * date julianDay, in local hours; the first is sunrise, the last sunset.
     */
    public static double[] divideDay(int julianDay, GeoLocation location, double sunrise, int parts) {
        return divide(sunrise, AstroCalc.getSunset(julianDay, location), parts);
    }

    /**
     * The parts + 1 boundaries of parts equal divisions from sunset to the sunrise of the next
     * civil date, in local hours of julianDay: times after midnight are above 24.
     */
    public static double[] divideNight(int julianDay, GeoLocation location, double sunset, int parts) {
        // Adding 24 keeps the next morning's sunrise after the sunset: sunset 18.5 and next
        // sunrise 6.2 give an end of 30.2.
        return divide(sunset, AstroCalc.getSunrise(julianDay + 1, location) + 24.0, parts);
    }

    private static double[] divide(double start, double end, int parts) {
        double[] boundaries = new double[parts + 1];
        double step = (end - start) / parts;
        for (int i = 0; i <= parts; i++) {
            // For start 6, end 18 and 12 parts the step is 1 and the boundaries are 6, 7, up to
            // 18.
            boundaries[i] = start + step * i;
        }
        // the last boundary is the end itself, free of rounding
        boundaries[parts] = end;
        return boundaries;
    }
}
