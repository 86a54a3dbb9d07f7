package unnamed;

import com.pelmerel.microedition.location.Coordinates;

//   Projects latitude-longitude coordinates (Mercator projection) to a
//   hierarchical system of zones, one grid per zoom level.
public final class ZoneProjection{
    //   Half the number of zone cells along one dimension at zoom level 0
    public int baseDivisor = 64;

    //   Total number of zoom levels in the projection system
    public int zoneCount = 17;

    ////////////////////////////////////////////////////////////////////////
    //   Private members
    ////////////////////////////////////////////////////////////////////////

    //   Scaling factor for the longitude (number of zone cells per degree)
    private double longitudeScale[] = new double[zoneCount];

    //   Scaling factor for the latitude (number of zone cells per radian)
    private double yScale[] = new double[zoneCount];

    //   Offset from the "zero" for each zone.
    private double offset[] = new double[zoneCount];

    public ZoneProjection() {
        // Level 0 spans 2 * baseDivisor = 128 cells per side, and each further level doubles it,
        // so level 16 spans 128 * 2^16 = 8388608.
        int base = 2 * baseDivisor;
        for (int i = 0; i < zoneCount; i++) {
            // 128 cells over 360 degrees at level 0 gives about 0.356 cells per degree.
            longitudeScale[i] = base / 360.;
            yScale[i] = base / (2 * Math.PI);
            // The offset is half the grid width, which puts longitude 0 and the equator in the
            // middle of the grid.
            offset[i] = base / 2;
            // With 17 levels base reaches 128 * 2^17 = 16777216 on the last pass, which still fits
            // in an int.
            base *= 2;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //   Functions related to the general zone properties
    ////////////////////////////////////////////////////////////////////////

    //   Gets the resolution for latitude and longitude in the given zoom
    //   level. Returns number of degrees per unit of zone cell size.
    public final double getDegreesPerUnit(int zoom) {
        // Rejects a zoom outside 0 to zoneCount - 1 before it can index the scale array.
        if (!isValidZone(zoom))
            throw new IllegalArgumentException();
        // Level 0 gives 360 / 128 = 2.8125 degrees per cell.
        return 1 / longitudeScale[zoom];
    }

    //  Returns true if a given zoom level is valid.
    public final boolean isValidZone(int zoom) {
        return zoom >= 0 && zoom < zoneCount;
    }

    ////////////////////////////////////////////////////////////////////////
    //   Projection calculation functions
    ////////////////////////////////////////////////////////////////////////

    //   Converts x to longitude in the given zone (zoom level)
    public final double toLongitude(long x, int zoom) {
        // The zoom is not checked here, and an out-of-range level fails on the array index.
        return (x - offset[zoom]) / longitudeScale[zoom];
    }

    //   Converts x to latitude in the given zone (zoom level)
    public final double toLatitude(long x, int zoom) {
        // Rows grow southward, so the offset minus x is positive north of the equator.
        double y = 2*(offset[zoom] - x)/yScale[zoom];

        //   Inverse Mercator projection: latitude = asin(tanh(y / 2)).
        //
        // 1. tanh(y / 2) = (exp(y) - 1) / (exp(y) + 1), with exp(y) taken
        //    from its Taylor series evaluated in Horner form.
        double tanh;
        {
            // The series is truncated after 29 terms, so accuracy drops as |y| grows toward the
            // edge of the grid.
            int N = 29;
            double frac = 1.;
            for (int n = N; n > 0; n--) {
                frac = 1 + y/n * frac;
            }
            tanh = (frac - 1) / (frac + 1);
        }

        // 2. asin(tanh) from its power series:
        //       asin(t) = sum over k of t^(2k+1) * (2k)! / (4^k (k!)^2 (2k + 1))
        double y0 = tanh, r = tanh;
        for (int N = 29, k = 1; k < N; k++) {
            // Each term follows from the previous one by the ratio (2k-1)^2 / (2k (2k+1)) times
            // t^2, which avoids factorials.
            r = r*tanh*tanh*(2*k - 1)*(2*k - 1) / (2*k) /(2*k + 1);
            y0 += r;
        }

        //    Radians to degrees
        return y0 / (Math.PI / 180);
    }

    //   Converts coordinates measured in latitude-longitude to row number
    //   in the given zone.
    public final int latitudeToRow(Coordinates coords, int zoom) {
        double phi = coords.getLatitude() * (Math.PI / 180);

        //   Mercator projection: y = atanh(sin(phi)).
        //   sin(phi) comes from its Taylor series, atanh(x) from its power
        //   series x * (1 + x^2 / 3 + x^4 / 5 + ...) in Horner form.

        final int N = 49;
        double sum = 1;
        double pp = phi*phi;
        // This is the Taylor series of sin(phi) cut off after the phi^11 term.
        double y0 = phi*(1 - pp/6*(1 - pp/20*(1 - pp/42*(1 - pp/72*(1 - pp/110)))));
        for (int i = N - 2; i > 0; i -= 2) {
            // Horner form of atanh(s)/s = sum of s^(2m) / (2m+1), with the odd i running down from
            // 47 to 1.
            sum = 1 + i*y0*y0 /(i + 2)*sum;
        }
        sum *= y0;

        // Truncating to int rounds toward zero, so a value just below zero maps to row 0.
        return (int) (offset[zoom] - sum * yScale[zoom]);
    }

    //   Converts coordinates measured in latitude-longitude to column
    //   number in the given zone.
    public final int longitudeToColumn(Coordinates coords, int zoom) {
        // Longitude 0 at level 0 maps to column 64, and 180 maps to 128, one past the last cell.
        return (int) ((offset[zoom]) + longitudeScale[zoom] * coords.getLongitude());
    }

    //   Returns the binary mask 2^(zoneIndex + 1) - 1.
    public static int getZoneMask(int zoneIndex) {
        // Starts at 2, so zoneIndex 0 gives a mask of 1 and zoneIndex 3 gives 15.
        int i = 2;
        while (zoneIndex > 0) {
            i *= 2;
            zoneIndex--;
        }
        return i - 1;
    }

    //   Returns the number of zone cells along one of the dimensions
    //   (row or column)
    public final long getZoneSize(int zone) {
        // Twice the offset is the full grid width, computed in long arithmetic.
        return 2L * (long) offset[zone];
    }
}
