package com.bratevia.model;

/**
 * Each triangle occupies one record of 13 doubles in the cache: three corners of x, y, z and
 * height, followed by the section.
 */
public class DiskIcosahedronData implements IIcosahedronData {

	private static final int X1 = 0;
	private static final int Y1 = 1;
	private static final int Z1 = 2;
	private static final int HEIGHT1 = 3;
	
	private static final int X2 = 4;
	private static final int Y2 = 5;
	private static final int Z2 = 6;
	private static final int HEIGHT2 = 7;
	
	private static final int X3 = 8;
	private static final int Y3 = 9;
	private static final int Z3 = 10;
	private static final int HEIGHT3 = 11;
	
	/**
	 * The section is stored as a double and cast back to int by getSection.
	 */
	private static final int SECTION = 12;
	
	private ModelDiskCache cache;
	private int nextTriangle = 0;
		
	/**
	 * Creates a cache on disk with room for count triangles.
	 */
	public DiskIcosahedronData(int count) {
		cache = new ModelDiskCache(count, 13);
	}
	
	public int getTriangleCount() {
		return nextTriangle;
	}
	
	/**
	 * Always returns null here rather than an array of matches.
	 */
	public int[] getTriangles(double x, double y, double z) {
		return null;
	}
	
	/**
	 * Creates a new triangle in the cache.
	 * 
	 * @return The index of the new triangle.
	 */
	public int createTriangle(double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, int section) {	
		cache.set(nextTriangle, X1, x1);
		cache.set(nextTriangle, Y1, y1);
		cache.set(nextTriangle, Z1, z1);
		// Each new corner starts at height 1.0.
		cache.set(nextTriangle, HEIGHT1, 1.0);
		
		cache.set(nextTriangle, X2, x2);
		cache.set(nextTriangle, Y2, y2);
		cache.set(nextTriangle, Z2, z2);
		cache.set(nextTriangle, HEIGHT2, 1.0);
		
		cache.set(nextTriangle, X3, x3);
		cache.set(nextTriangle, Y3, y3);
		cache.set(nextTriangle, Z3, z3);
		cache.set(nextTriangle, HEIGHT3, 1.0);
		
		cache.set(nextTriangle, SECTION, section);
		// Indexes are handed out in creation order starting at 0, so the triangle count equals the
		// next free index.
		nextTriangle++;
		
		return nextTriangle - 1;
	}
	
	/**
	 * Heights are left unchanged; only coordinates and section are replaced.
	 */
	public void updateTriangle(int index, double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, int section) {	
		cache.set(index, X1, x1);
		cache.set(index, Y1, y1);
		cache.set(index, Z1, z1);
		
		cache.set(index, X2, x2);
		cache.set(index, Y2, y2);
		cache.set(index, Z2, z2);
		
		cache.set(index, X3, x3);
		cache.set(index, Y3, y3);
		cache.set(index, Z3, z3);
		
		cache.set(index, SECTION, section);
	}
	
	/**
	 * Sets the height of the triangle's vertex.
	 * 
	 * @param index the index of the triangle that is being modified.
	 * @param point the vertex point within the triangle.
	 * @param height the height to assign to the point.
	 */
	public void setHeight(int index, Icosahedron.ETrianglePoint point, double height) {
		if (point == Icosahedron.ETrianglePoint.POINT1)
			cache.set(index, HEIGHT1, height);
		else if (point == Icosahedron.ETrianglePoint.POINT2)
			cache.set(index, HEIGHT2, height);
		else if (point == Icosahedron.ETrianglePoint.POINT3)
			cache.set(index, HEIGHT3, height);
		else
			throw new RuntimeException();
	}
	
	public double getHeight(int index, Icosahedron.ETrianglePoint point) {
		if (point == Icosahedron.ETrianglePoint.POINT1)
			return cache.get(index, HEIGHT1);
		else if (point == Icosahedron.ETrianglePoint.POINT2)
			return cache.get(index, HEIGHT2);
		else if (point == Icosahedron.ETrianglePoint.POINT3)
			return cache.get(index, HEIGHT3);
		else
			throw new RuntimeException();				
	}
	
	/**
	 * Gets the triangle's information.
	 * 
	 * @param triangle the index of the triangle to get information from.
	 * @param point the corner on the triangle.
	 * @param field the coordinate to get.
	 * @return the value of the x, y, z coordinate.
	 */
	public double getData(int triangle, Icosahedron.ETrianglePoint point, Icosahedron.EVertexData field) {
		if (point == Icosahedron.ETrianglePoint.POINT1) {
			if (field == Icosahedron.EVertexData.X)
				return cache.get(triangle, X1);
			else if (field == Icosahedron.EVertexData.Y)
				return cache.get(triangle, Y1);
			else if (field == Icosahedron.EVertexData.Z)
				return cache.get(triangle, Z1);
			else
				throw new RuntimeException();				
		}
		else if (point == Icosahedron.ETrianglePoint.POINT2) {
			if (field == Icosahedron.EVertexData.X)
				return cache.get(triangle, X2);
			else if (field == Icosahedron.EVertexData.Y)
				return cache.get(triangle, Y2);
			else if (field == Icosahedron.EVertexData.Z)
				return cache.get(triangle, Z2);
			else
				throw new RuntimeException();				
		}
		else if (point == Icosahedron.ETrianglePoint.POINT3) {
			if (field == Icosahedron.EVertexData.X)
				return cache.get(triangle, X3);
			else if (field == Icosahedron.EVertexData.Y)
				return cache.get(triangle, Y3);
			else if (field == Icosahedron.EVertexData.Z)
				return cache.get(triangle, Z3);
			else
				throw new RuntimeException();				
		}
		else
			throw new RuntimeException();				
	}

	/**
	 * Gets the section that the triangle belongs under.
	 */
	public int getSection(int triangle) {
		return (int) cache.get(triangle, SECTION);
	}
	
}
