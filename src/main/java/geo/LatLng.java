/*
 * A latitude and longitude message whose fields are written only through the static setters;
 * newBuilder wraps a fresh instance.
 */
package geo;

import com.google.protobuf.GeneratedMessageLite;

public final class LatLng extends GeneratedMessageLite {
    private double latitude, longitude;

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new LatLng()); }
    public static void setLatitude(LatLng l, double v) { l.latitude = v; }
    public static void setLongitude(LatLng l, double v) { l.longitude = v; }

    @Override
    public boolean equals(Object o) { return o instanceof LatLng l && latitude == l.latitude && longitude == l.longitude; }

    @Override
    public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }
}
