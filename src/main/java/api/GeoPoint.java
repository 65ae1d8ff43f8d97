/*
 * Immutable latitude and longitude pair held as two public doubles.
 */
package api;

public final class GeoPoint {
    public final double latitude, longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
