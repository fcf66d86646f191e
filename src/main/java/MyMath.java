/**
 * 定点数运算, 12 fraction bits: 1.0 = 4096, 2π = 25736. Angles in radians unless a method says
 * degrees.
 */
public final class MyMath {
	private static final int FRAC = 12;
	private static final long ONE = 1L << FRAC;
	private static final long PI = 12868;
	private static final long HALF_PI = PI / 2;
	private static final long TWO_PI = PI * 2;

	public static long toFP(long a) {
		return a << FRAC;
	}
	/** Rounds to the nearest integer. **/
	public static int toInt(long a) {
		// Adds half of ONE before the floor shift: 6144 (1.5) gives 2, and -6144 gives -1.
		return (int) ((a + (ONE >> 1)) >> FRAC);
	}
	public static long mul(long a, long b) {
		return (a * b) >> FRAC;
	}
	public static long div(long a, long b) {
		// a is shifted before dividing so the fraction survives. A b of 0 throws
		// ArithmeticException.
		return (a << FRAC) / b;
	}
	/** 0 for a negative value. **/
	public static long sqrt(long a) {
		// The extra shift keeps the result in fixed point: 4.0 (16384) becomes 67108864, whose
		// root 8192 is 2.0.
		return isqrt(a << FRAC);
	}
	/** Integer square root, bit by bit; 0 for n <= 0. **/
	private static long isqrt(long n) {
		long r = 0;
		// Starts at the highest power of four a long holds, then drops to the highest one not
		// above n.
		long bit = 1L << 62;
		while (bit > n && bit != 0) {
			bit >>= 2;
		}
		while (bit != 0) {
			if (n >= r + bit) {
				n -= r + bit;
				r = (r >> 1) + bit;
			} else {
				r >>= 1;
			}
			bit >>= 2;
		}
		return r;
	}
	public static long sin(long a) {
		// % keeps the sign of a, hence the correction below.
		a %= TWO_PI;
		if (a < 0) {
			a += TWO_PI;
		}
		// Folded into -π/2..π/2, where the series below is within two units.
		if (a > PI + HALF_PI) {
			a -= TWO_PI;
		} else if (a > HALF_PI) {
			a = PI - a;
		}
		long a2 = mul(a, a);
		long term = a;
		long sum = a;
		for (int k = 2; k < 10; k += 2) {
			// Each term is the previous one times -a²/(k(k+1)), giving a³/3! through a⁹/9!.
			term = -mul(term, a2) / (k * (k + 1));
			sum += term;
		}
		return sum;
	}
	public static long cos(long a) {
		return sin(a + HALF_PI);
	}
	/**
	 * 0..π, found by halving. The result θ is the angle of the point (a, √(1-a²)), and a test angle
	 * t is at or past θ exactly when a·sin t - √(1-a²)·cos t >= 0. Values beyond ±1 give 0 or π.
	 */
	public static long acos(long a) {
		// a·a has 24 fraction bits, so 1.0 squared is ONE << FRAC. For |a| > 1 the argument is
		// negative, and isqrt gives 0.
		long s = isqrt((ONE << FRAC) - a * a);
		long lo = 0;
		long hi = PI;
		while (lo < hi) {
			long mid = (lo + hi) >> 1;
			if (a * sin(mid) - s * cos(mid) < 0) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		return lo;
	}
	/** 弧度转角度 **/
	public static long toAngle(long a) {
		// Multiplying by 180 before dividing keeps precision: π (12868) gives 737280, which is
		// 180.0.
		return div(a * 180, PI);
	}
	/** 角度转弧度 **/
	public static long toRadians(long a) {
		// toRadians(toFP(180)) = (737280·12868 >> 12) / 180 = 12868, which is π.
		return mul(a, PI) / 180;
	}
}
