package com.bratevia.rasters;

import java.util.Random;

/**
 * Seeded 3D simplex gradient noise, taken at each pixel's point on the sphere so that the noise
 * wraps around the planet without a seam. The same seed always gives the same noise.
 */
public class OpenSimplexNoise implements INoise {

	/**
	 * Skews space onto the grid of cubes, and back onto the grid of simplices.
	 */
	private static final double SKEW = 1.0 / 3.0;
	private static final double UNSKEW = 1.0 / 6.0;

	/**
	 * Brings the sum of the four corner contributions into about -1 to 1.
	 */
	private static final double SCALE = 76.0;

	/**
	 * The twelve directions from the centre of a cube to the middle of its edges.
	 */
	private static final int[][] GRADIENTS = { { 1, 1, 0 }, { -1, 1, 0 }, { 1, -1, 0 }, { -1, -1, 0 }, { 1, 0, 1 },
			{ -1, 0, 1 }, { 1, 0, -1 }, { -1, 0, -1 }, { 0, 1, 1 }, { 0, -1, 1 }, { 0, 1, -1 }, { 0, -1, -1 } };

	/**
	 * Twice 256 long, so that an index such as (j & 255) + permutation[...] can reach 510 without
	 * wrapping.
	 */
	private short[] permutation = new short[512];

	public OpenSimplexNoise(long seed) {
		short[] source = new short[256];
		for (short i = 0; i < 256; i++)
			source[i] = i;
		Random random = new Random(seed);
		// A seeded Fisher-Yates shuffle, so the same seed always gives the same permutation.
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			short s = source[i];
			source[i] = source[j];
			source[j] = s;
		}
		for (int i = 0; i < 512; i++)
			permutation[i] = source[i & 255];
	}

	/**
	 * The noise at the pixel's point on the sphere, whose radius is taken as 1 and then multiplied
	 * by detail, so that a higher detail gives smaller features. The result is within 0-1.
	 */
	@Override
	public double getNoise(double x, double y, EquirectangularProjection proj, double detail, INoiseMod noiseMod) {
		double[] xyz = proj.getXYZ(x, y);
		double n = eval(xyz[0] / 100 * detail, xyz[1] / 100 * detail, xyz[2] / 100 * detail);
		// Maps about -1 to 1 onto 0 to 1. The clamp catches sums that stray a little past the
		// ends.
		n = Math.max(0, Math.min(1, (n + 1) / 2));
		if (noiseMod != null)
			n = noiseMod.mod(x, y, n, proj);
		return n;
	}

	/**
	 * The noise at a point in space, about -1 to 1.
	 */
	private double eval(double x, double y, double z) {
		// the cube the point falls in, and the point's offset from its first corner
		double s = (x + y + z) * SKEW;
		// A plain cast rounds toward zero and would choose the wrong cube for negative
		// coordinates.
		int i = fastFloor(x + s);
		int j = fastFloor(y + s);
		int k = fastFloor(z + s);
		double t = (i + j + k) * UNSKEW;
		double x0 = x - (i - t);
		double y0 = y - (j - t);
		double z0 = z - (k - t);

		// the simplex within the cube: step along the axes from largest offset to smallest
		int i1, j1, k1, i2, j2, k2;
		// Whichever axis has the largest offset is stepped first, and the middle one second.
		if (x0 >= y0) {
			if (y0 >= z0) {
				i1 = 1; j1 = 0; k1 = 0; i2 = 1; j2 = 1; k2 = 0;
			} else if (x0 >= z0) {
				i1 = 1; j1 = 0; k1 = 0; i2 = 1; j2 = 0; k2 = 1;
			} else {
				i1 = 0; j1 = 0; k1 = 1; i2 = 1; j2 = 0; k2 = 1;
			}
		} else {
			if (y0 < z0) {
				i1 = 0; j1 = 0; k1 = 1; i2 = 0; j2 = 1; k2 = 1;
			} else if (x0 < z0) {
				i1 = 0; j1 = 1; k1 = 0; i2 = 0; j2 = 1; k2 = 1;
			} else {
				i1 = 0; j1 = 1; k1 = 0; i2 = 1; j2 = 1; k2 = 0;
			}
		}

		// The four corners are the cube's first corner, two intermediate corners and the opposite
		// corner. Each step away from the first corner adds one more UNSKEW to the offset.
		double n = contribution(i, j, k, x0, y0, z0)
				+ contribution(i + i1, j + j1, k + k1, x0 - i1 + UNSKEW, y0 - j1 + UNSKEW, z0 - k1 + UNSKEW)
				+ contribution(i + i2, j + j2, k + k2, x0 - i2 + 2 * UNSKEW, y0 - j2 + 2 * UNSKEW, z0 - k2 + 2 * UNSKEW)
				+ contribution(i + 1, j + 1, k + 1, x0 - 1 + 3 * UNSKEW, y0 - 1 + 3 * UNSKEW, z0 - 1 + 3 * UNSKEW);
		return SCALE * n;
	}

	/**
	 * The share of one corner: its gradient along the offset, fading to nothing at a distance of
	 * about 0.71 from the corner, so that the noise has no seams.
	 */
	private double contribution(int i, int j, int k, double x, double y, double z) {
		// A corner counts only within a squared distance of 0.5, about 0.71, so the sum has no
		// seams.
		double falloff = 0.5 - x * x - y * y - z * z;
		if (falloff < 0)
			return 0;
		// Gradient indexes run from 0 to 255, and % 12 folds them onto the twelve directions.
		int[] g = GRADIENTS[permutation[(i & 255) + permutation[(j & 255) + permutation[k & 255]]] % 12];
		// Raised to the fourth power so that the share fades smoothly to zero at the edge.
		falloff *= falloff;
		return falloff * falloff * (g[0] * x + g[1] * y + g[2] * z);
	}

	private static int fastFloor(double v) {
		int i = (int) v;
		// For -1.5 the cast gives -1, and since -1.5 < -1 the result is -2.
		return v < i ? i - 1 : i;
	}

}
