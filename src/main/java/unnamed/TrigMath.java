package unnamed;

/**
 * The trigonometry the maps need that CLDC's Math lacks.
 */
public final class TrigMath {

    private TrigMath() {
    }

    public static double sinDegrees(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    /** The angle in radians, -pi/2 to pi/2, whose sine is x. */
    public static double arcsin(double x) {
        return GeoUtil.atan2Approx(x, Math.sqrt(1 - x * x));
    }
}
