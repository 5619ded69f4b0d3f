/*
 * Sets and reads a view's aspect ratio, as one number or as a width and height.
 */
package com.pelvanex.mobile.sdk.studio.view;

public interface IAspectRatioView {
	void setAspectRatio(double aspectRatio);
	void setAspectRatio(int width, int height);
	double getAspectRatio();
}
