/*
 * Mutable pair of a resolution value and a frame rate.
 */
package com.evlatra.cvr.data;

public class ResolutionFps {
	public int resolution = 0;
	public int fps = 0;

	public ResolutionFps(int resolution, int fps) {
		this.resolution = resolution;
		this.fps = fps;
	}
}
