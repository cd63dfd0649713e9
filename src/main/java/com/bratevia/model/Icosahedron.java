package com.bratevia.model;

/**
 * The planet's mesh: an icosahedron on the unit sphere whose 20 faces (sections) are each divided
 * into four, again and again, with the new corners pushed out onto the sphere. Every corner of
 * every triangle carries a height, 1.0 to start with.
 * <p>
 * Y is the polar axis. The upper ring of corners lies at latitude atan(1/2) at longitudes 0, 72,
 * 144, 216 and 288, the lower ring at the opposite latitude at 36, 108, 180, 252 and 324. Sections
 * 0-4 touch the north pole (at POINT2), 15-19 the south pole (at POINT1), and 4, 9, 14 and 19
 * touch longitude 0; the renderers rely on this layout.
 */
public class Icosahedron {

	public enum EDetail {
		DETAIL_0, DETAIL_1, DETAIL_2, DETAIL_3, DETAIL_4, DETAIL_5, DETAIL_6, DETAIL_7, DETAIL_8, DETAIL_9, DETAIL_10, DETAIL_11, DETAIL_12;

		/**
		 * The number of times each face is divided into four.
		 */
		public int getDivides() {
			return ordinal();
		}

		/**
		 * The number of triangles in the finished mesh.
		 */
		public long getFaceCount() {
			// Each divide splits every triangle into four, so the count is 20 times 4 to the power
			// of divides; DETAIL_2 gives 20 << 4 = 320. The long shift keeps DETAIL_12
			// (335,544,320) exact.
			return 20l << (2 * getDivides());
		}
	}

	public enum ETrianglePoint {
		POINT1, POINT2, POINT3
	}

	public enum EVertexData {
		X, Y, Z
	}

	/**
	 * Divide calls per progress step; CreateMeshStrategy counts its steps in the same unit.
	 */
	public static final int CALLS_PER_UPDATE = 100000;

	private IIcosahedronData data;
	private IIcosahedronBuilderListener listener;
	private int divideCalls = 0;
	private int totalDivideCalls;

	/**
	 * Builds the mesh, reporting progress every 100,000 divide calls and stopping as soon as the
	 * listener is cancelled.
	 */
	public Icosahedron(EDetail detail, IIcosahedronBuilderListener listener) {
		this.listener = listener;
		// Kept for the progress total; it must match the number of divide calls the constructor
		// actually makes.
		this.totalDivideCalls = getDivideCalls(detail);
		// The int cast holds for every detail level; the largest face count stays below 2^31.
		this.data = new DiskIcosahedronData((int) detail.getFaceCount());

		double latitude = Math.atan(0.5);
		double[] north = { 0, 1, 0 };
		double[] south = { 0, -1, 0 };
		double[][] upper = new double[5][];
		double[][] lower = new double[5][];
		// Longitudes past 180 are taken as negative, so that corners mirrored across the meridian
		// of longitude 0 are exact mirrors, and points on that meridian get z = 0 exactly.
		for (int k = 0; k < 5; k++) {
			upper[k] = corner(latitude, Math.toRadians(Math.IEEEremainder(72 * k, 360)));
			lower[k] = corner(-latitude, Math.toRadians(Math.IEEEremainder(36 + 72 * k, 360)));
		}

		// Cancelling stops new sections from starting, and divide returns at once for the rest.
		for (int k = 0; k < 5 && !listener.isCancelled(); k++) {
			int next = (k + 1) % 5;
			// Corner order fixes where the poles sit: north is always p2 and south always p1. Each
			// child keeps its parent's corner in the same slot, so this holds at every level.
			divide(upper[k], north, upper[next], k, detail.getDivides());
			divide(upper[k], upper[next], lower[k], 5 + k, detail.getDivides());
			divide(lower[k], lower[next], upper[next], 10 + k, detail.getDivides());
			divide(south, lower[k], lower[next], 15 + k, detail.getDivides());
		}
	}

	/**
	 * The number of divide calls the constructor makes for this detail: one for each triangle of
	 * each level from the 20 faces down to the finished mesh.
	 */
	public static int getDivideCalls(EDetail detail) {
		// The sum of 20 * 4^i for i from 0 to divides, as a geometric series: DETAIL_0 gives 20
		// and DETAIL_1 gives 20 + 80 = 100.
		return (int) (20 * ((1l << (2 * (detail.getDivides() + 1))) - 1) / 3);
	}

	private static double[] corner(double latitude, double longitude) {
		return new double[] { Math.cos(latitude) * Math.cos(longitude), Math.sin(latitude), Math.cos(latitude) * Math.sin(longitude) };
	}

	/**
	 * The average of two unit vectors lies inside the sphere, so it is scaled back out to length
	 * 1.
	 */
	private static double[] midpoint(double[] a, double[] b) {
		double x = (a[0] + b[0]) / 2;
		double y = (a[1] + b[1]) / 2;
		double z = (a[2] + b[2]) / 2;
		double length = Math.sqrt(x * x + y * y + z * z);
		return new double[] { x / length, y / length, z / length };
	}

	/**
	 * Stores the triangle once no divides are left, else splits it into four through the
	 * midpoints of its edges. The child at each corner keeps that corner at the same position.
	 */
	private void divide(double[] p1, double[] p2, double[] p3, int section, int divides) {
		if (listener.isCancelled())
			return;
		// Counts this call before testing, so update is first called with step 1 on call 100,000.
		// Both step numbers are whole steps, rounded down.
		if (++divideCalls % CALLS_PER_UPDATE == 0)
			listener.update(divideCalls / CALLS_PER_UPDATE, totalDivideCalls / CALLS_PER_UPDATE);

		// A leaf: only the finished triangles are stored, in the order the recursion reaches them.
		if (divides == 0) {
			data.createTriangle(p1[0], p1[1], p1[2], p2[0], p2[1], p2[2], p3[0], p3[1], p3[2], section);
			return;
		}
		double[] m12 = midpoint(p1, p2);
		double[] m23 = midpoint(p2, p3);
		double[] m31 = midpoint(p3, p1);
		// The first three children keep p1, p2 and p3 in their own slot; the fourth is the middle
		// triangle made only of midpoints.
		divide(p1, m12, m31, section, divides - 1);
		divide(m12, p2, m23, section, divides - 1);
		divide(m31, m23, p3, section, divides - 1);
		divide(m12, m23, m31, section, divides - 1);
	}

	public int getTriangleCount() {
		return data.getTriangleCount();
	}

	public int getSection(int triangle) {
		return data.getSection(triangle);
	}

	public double getHeight(int triangle, ETrianglePoint point) {
		return data.getHeight(triangle, point);
	}

	public void setHeight(int triangle, ETrianglePoint point, double height) {
		data.setHeight(triangle, point, height);
	}

	public double getVertexData(int triangle, ETrianglePoint point, EVertexData field) {
		return data.getData(triangle, point, field);
	}

	/**
	 * The latitude of the corner in degrees, from -90 (south pole) to 90 (north pole).
	 */
	public double getLatitude(int triangle, ETrianglePoint point) {
		double y = getVertexData(triangle, point, EVertexData.Y);
		// Rounding can push y a little past 1 or -1, where asin would give NaN.
		return Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, y))));
	}

	/**
	 * The longitude of the corner in degrees, from 0 up to but not including 360.
	 */
	public double getLongitude(int triangle, ETrianglePoint point) {
		double longitude = Math.toDegrees(Math.atan2(getVertexData(triangle, point, EVertexData.Z), getVertexData(triangle, point, EVertexData.X)));
		// atan2 gives -180 to 180; negative angles are moved up by 360 into 0 to 360.
		return longitude < 0 ? longitude + 360 : longitude;
	}

	/**
	 * The unit normal of the triangle with its corners raised to their heights, in the triangle's
	 * own frame: X east, Y north and Z outward, so that a flat patch gives (0, 0, 1).
	 */
	public Vector getSurfaceNormal(int triangle) {
		double[][] unit = new double[3][];
		double[][] raised = new double[3][];
		for (ETrianglePoint p : ETrianglePoint.values()) {
			double h = getHeight(triangle, p);
			unit[p.ordinal()] = new double[] { getVertexData(triangle, p, EVertexData.X), getVertexData(triangle, p, EVertexData.Y), getVertexData(triangle, p, EVertexData.Z) };
			raised[p.ordinal()] = new double[] { unit[p.ordinal()][0] * h, unit[p.ordinal()][1] * h, unit[p.ordinal()][2] * h };
		}
		// up is the outward normal of the flat triangle on the unit sphere, and n the normal once
		// the corners are raised.
		double[] up = normal(unit);
		double[] n = normal(raised);

		// east is the direction of growing longitude, north the polar axis less its upward part
		double[] east = { -up[2], 0, up[0] };
		double[] north = { -up[1] * up[0], 1 - up[1] * up[1], -up[1] * up[2] };
		// east and north are scaled to unit length here; up is already unit, so the Z component
		// needs no scaling.
		return new Vector(dot(n, east) / Math.sqrt(dot(east, east)), dot(n, north) / Math.sqrt(dot(north, north)), dot(n, up));
	}

	/**
	 * The unit normal of the plane through the three corners, turned away from the centre.
	 */
	private static double[] normal(double[][] c) {
		double[] u = { c[1][0] - c[0][0], c[1][1] - c[0][1], c[1][2] - c[0][2] };
		double[] v = { c[2][0] - c[0][0], c[2][1] - c[0][1], c[2][2] - c[0][2] };
		double[] n = { u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0] };
		double length = Math.sqrt(dot(n, n));
		// The sign is chosen from the first corner, so the normal points outward whatever the
		// winding of the corners.
		if (dot(n, c[0]) < 0)
			length = -length;
		return new double[] { n[0] / length, n[1] / length, n[2] / length };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

}
