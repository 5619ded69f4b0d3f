/*
 * Entry subclass with no state of its own; d() returns the inherited value unchanged.
 */
package com.pelvanex.mobile.sdk.debugger.charting.data;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public class BarEntry extends Entry {

	@Override
	public float d() {
		return super.d();
	}
}
