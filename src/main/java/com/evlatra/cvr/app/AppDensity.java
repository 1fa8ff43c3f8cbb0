/*
 * Display density scale factors, from 0.75 (LOW) up to 2.0.
 */
package com.evlatra.cvr.app;

public class AppDensity {

	public static final float LOW = 0.75f;
	public static final float MIDIUM = 1.0f;
	public static final float HIGH = 1.5f;
	public static final float EXTRA_HIGH = 2.0f;

}
