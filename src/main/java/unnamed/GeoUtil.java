/*
 * Geometry helpers: degree and radian factors, a table-driven CORDIC arctangent, an iterative
 * ellipsoidal calculation of azimuth and distance between two latitude/longitude points, and a
 * heap-usage string. inverseGeodesic calls atan2Approx for the angles it needs, both inside its
 * convergence loop and for the final azimuth.
 */
package unnamed;

public final class GeoUtil
{

	public static final double DEG_TO_RAD;

	public static final double RAD_TO_DEG;

	// Arctangents of 2^-i, used by the CORDIC arctangent
	private static final double[] ATAN_TABLE = new double[] {

		0.7853981852531433D,

		0.46364760398864746D,

		0.244978666305542D,

		0.12435499578714371D,

		0.06241881102323532D,

		0.031239833682775497D,

		0.01562372874468565D,

		0.007812341209501028D,

		0.0039062302093952894D, 0.0019531225552782416D, 9.765622089616954E-4D,

		4.8828122089616954E-4D, 2.44140625E-4D, 1.220703125E-4D, 6.103515625E-5D, 3.0517578125E-5D,

		1.52587890625E-5D, 7.62939453125E-6D,

		3.814697265625E-6D, 1.9073486328125E-6D, 9.5367431640625E-7D,

		4.7683715820313E-7D, 2.3841857910156E-7D, 1.1920928955078E-7D, 5.960464477539E-8D,

		2.98023223877E-8D,

		1.490116119385E-8D, 7.45058059692E-9D, 3.72529029846E-9D,

		1.86264514923E-9D, 9.3132257462E-10D, 4.6566128731E-10D, 2.3283064365E-10D,

		1.1641532183E-10D,

		5.820766091E-11D,

		2.910383046E-11D,

		1.455191523E-11D,

		7.27595761E-12D,

		3.63797881E-12D,

		1.8189894E-12D,

		9.094947E-13D,

		4.5474735E-13D,

		2.2737368E-13D, 1.1368684E-13D, 5.684342E-14D,

		2.842171E-14D, 1.421085E-14D, 7.10543E-15D, 3.55271E-15D, 1.77636E-15D,

		8.8818E-16D, 4.4409E-16D, 2.2204E-16D, 1.1102E-16D, 5.551E-17D, 2.776E-17D, 1.388E-17D, 6.94E-18D,

		3.47E-18D, 1.73E-18D, 8.7E-19D, 4.3E-19D, 2.2E-19D, -1.1E-19D

	};

	static
	{
		// RAD_TO_DEG is derived as the reciprocal so the two factors stay consistent.
		DEG_TO_RAD = Math.toRadians(1.0D);
		RAD_TO_DEG = 1.0D / DEG_TO_RAD;
	}

	private GeoUtil() { }

	// CORDIC approximation of the angle of the vector (x, y), in radians
	static double atan2Approx(double y, double x)
	{
		double rz = 0.0D;
		double rx;
		// A vector in the left half-plane is first turned by a quarter turn so x is not negative,
		// with that turn kept in rz; the loop then only has to cover angles near the x axis.
		if(x < 0.0D)
		{
			rx = x;
			if(y > 0.0D)
			{
				x = y;
				y = -rx;
				rz = -1.5707963267948966D;
			}
			else
			{
				x = -y;
				y = rx;
				rz = 1.5707963267948966D;
			}
		}
		// Each step rotates the vector towards y = 0 by the table angle for 2^-i and records the
		// opposite rotation in rz; the length grows but only the angle is used. For y = 1, x = 1
		// the first step gives y = 0 and rz = -0.785, so the result is 0.785 radians.
		for(int poweroftwo = 0; poweroftwo < 60; poweroftwo++)
		{
			rx = x;
			if(y == 0.0D)
				break;
			if(y > 0.0D)
			{
				x += y / (1L << poweroftwo);
				y -= rx / (1L << poweroftwo);
				rz -= ATAN_TABLE[poweroftwo];
			}
			else
			{
				x -= y / (1L << poweroftwo);
				y += rx / (1L << poweroftwo);
				rz += ATAN_TABLE[poweroftwo];
			}
		}

		return -rz;
	}

	// Fills azimuthAndLength with the azimuth in degrees and the distance in metres
	public static void inverseGeodesic(double la1, double lo1, 
									   double la2, double lo2, 
									   float[] azimuthAndLength)
    {
		// Coincident points give azimuth 0 and distance 0 without iterating; the array needs at
		// least two elements.
		if(la1 == la2 && lo1 == lo2)
		{
			azimuthAndLength[0] = 0.0F;
			azimuthAndLength[1] = 0.0F;
			return;
		}
		double FI1 = DEG_TO_RAD * la1;
		double LA1 = DEG_TO_RAD * lo1;
		double FI2 = DEG_TO_RAD * la2;
		double LA2 = DEG_TO_RAD * lo2;

		double tu = 5.0E-14D;

		double d = 0.9966471893352525D;

		double r1 = Math.cos(FI1);
		double r2 = Math.cos(FI2);

		// At a pole the cosine is 0; the tiny substitute keeps the following tangent divisions
		// finite.
		if(r1 == 0.0D)
			r1 = 1.0E-10D;
		if(r2 == 0.0D)
			r2 = 1.0E-10D;

		double u1 = d * Math.sin(FI1) / r1;
		double u2 = d * Math.sin(FI2) / r2;

		double cu1 = 1.0D / Math.sqrt(1.0D + u1 * u1);
		double su1 = cu1 * u1;

		double cu2 = 1.0D / Math.sqrt(1.0D + u2 * u2);
		double cu1cu2 = cu1 * cu2;
		double cu1su2 = cu1cu2 * u2;
		double su1su2 = cu1su2 * u1;

		double alpha = 0.0D;
		double sa = 0.0D;
		double ca = 0.0D;
		double cm2 = 0.0D;
		double sigma = 0.0D;
		double sinsig = 0.0D;
		double cossig = 0.0D;
		double ca2 = 0.0D;
		double A = 0.0D;

		// Iterates the longitude difference until it converges
		double P = LA2 - LA1;
		double st;
		double ct;
		double c2sm;
		double previous;
		// The longitude iteration stops once two successive values differ by at most tu, or after
		// 64 passes, whichever comes first.
		short limit = 64;
		do
		{
			double sp = Math.sin(P);
			double cp = Math.cos(P);

			st = cu2 * sp;
			ct = cu1su2 - su1 * cu2 * cp;
			sinsig = Math.sqrt(st * st + ct * ct);
			cossig = cu1cu2 * cp + su1su2;
			sigma = atan2Approx(sinsig, cossig);

			sa = cu1cu2 * sp / sinsig;

			ca2 = 1.0D - sa * sa;

			cm2 = su1su2 + su1su2;
			// ca2 is zero for a line along the equator; the division is then skipped and cm2 keeps
			// the doubled product.
			if(ca2 > 0.0D)
				cm2 = -cm2 / ca2 + cossig;
			c2sm = cm2 * cm2 * 2.0D - 1.0D;

			double C = ((-3.0D * ca2 + 4.0D) * 0.0033528106647474805D + 4.0D) * ca2 * 0.0033528106647474805D / 16.0D;

			previous = P;

			P = (1.0D - C) * (((c2sm * cossig * C + cm2) * sinsig * C + sigma) * sa) * 0.0033528106647474805D + LA2 - LA1;
		}
		while(--limit != 0 && Math.abs(previous - P) > tu);

		// st and ct come from the last pass, so the azimuth follows the converged longitude
		// difference.
		double phi = atan2Approx(st, ct);
		u1 = Math.sqrt((1.0D / d / d - 1.0D) * ca2 + 1.0D) + 1.0D;
		u1 = (u1 - 2D) / u1;
		u2 = (u1 * u1 / 4D + 1.0D) / (1.0D - u1);
		double ctt = (0.375D * u1 * u1 - 1.0D) * u1;

		double length = ((((sinsig * sinsig * 4.0D - 3.0D) * (1.0D - c2sm - c2sm) * cm2 * ctt / 6.0D
			- c2sm * cossig) * ctt / 4.0D + cm2) * sinsig * ctt + sigma) * u2 * 6378137D * d;
		A = phi * RAD_TO_DEG;
		azimuthAndLength[0] = (float)A;
		azimuthAndLength[1] = (float)length;
		// Shifts negative azimuths by 360 so the result lies in [0, 360): -90 becomes 270.
		if(azimuthAndLength[0] < 0.0D)
			azimuthAndLength[0] += 360F;
		// Starting exactly at a pole overrides the computed azimuth: 180 from the north pole, 0
		// from the south pole.
		if(la1 == 90.0D)
		{
			azimuthAndLength[0] = 180F;
			return;
		}
		if(la1 == -90D)
			azimuthAndLength[0] = 0.0F;
	}

	public static String memoryUsage()
	{
		long freeMem = Runtime.getRuntime().freeMemory();
		long totalMem = Runtime.getRuntime().totalMemory();
		// Multiplies before dividing so the integer percentage keeps precision: 750 used of 1000
		// total gives M:75%.
		return new StringBuffer().append("M:").append((totalMem - freeMem) * 100L / totalMem).append("%").toString();
	}
}
