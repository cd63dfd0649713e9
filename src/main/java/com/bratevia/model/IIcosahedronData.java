package com.bratevia.model;

/**
 * Representation of the cache to hold the triangle information and the
 * updated heightmap value.
 */
public interface IIcosahedronData {
	
	/**
	 * Adds a triangle to the cache.
	 * 
	 * @return the index of the new triangle.
	 */
	public int createTriangle(double x1, double y1, double z1, 
						       double x2, double y2, double z2, 
						       double x3, double y3, double z3, int section);
	
	/**
	 * Updates the coordinates of a previously created triangle.
	 * 
	 * @param index the index of the triangle to modify.
	 */
	public void updateTriangle(int index, double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, int section);
	
	/**
	 * Modifies the heightmap value of a specific corner on the triangle.
	 * 
	 * @param index the cached index of the triangle being modified.
	 * @param point the point within the triangle being modified.
	 * @param height the new height value.
	 */
	public void setHeight(int index, Icosahedron.ETrianglePoint point, double height);
	
	/**
	 * Retrieves the heightmap data for a specific triangle and corner.
	 * 
	 * @param index the index of the cached triangle.
	 * @param point the corner on the triangle.
	 */
	public double getHeight(int index, Icosahedron.ETrianglePoint point);
	
	/**
	 * Retrieves the specific data for a triangle being cached.
	 * 
	 * @param triangle the index of the cached triangle.
	 * @param point the corner on the triangle.
	 * @param field the piece of data to get.
	 * @return the value for the requested data.
	 */
	public double getData(int triangle, Icosahedron.ETrianglePoint point, Icosahedron.EVertexData field);
	
	/**
	 * Retrieves the section value for a specific triangle. The section value is the 
	 * icosahedron face or "section".
	 * 
	 * @param triangle the index of the cached triangle.
	 * @return the section.
	 */
	public int getSection(int triangle);

	/**
	 * Returns the number of triangles created so far, which is also the next index createTriangle
	 * will return.
	 */
	public int getTriangleCount();

	/**
	 * Gets all the triangles that have a corner touching the xyz value.
	 * 
	 * @param x the X corner on the triangle.
	 * @param y the Y corner on the triangle.
	 * @param z the Z corner on the triangle.
	 * @return the indexes of the matching triangles.
	 */
	public int[] getTriangles(double x, double y, double z);

}
