package com.bratevia.model;

/**
 * A three component vector, such as the surface normal of a triangle.
 */
public class Vector {

	/**
	 * There are no setters, so a Vector cannot change after it is built.
	 */
	private double x;
	private double y;
	private double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

}
