package com.pelvanex.mobile.sdk.debugger.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import c8.a_2;

import e8.e_2;

import h8.c_2;

/**
 * Chart that draws its data as lines.
 */
public class LineChart extends a_2<e_2> implements c_2 {

	/**
	 * Chart that draws e_2 data as lines; the line renderer is created in e() rather than in this
	 * constructor.
	 */
	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void e() {
		super.e();

        // Assigned after super.e() returns, so this j8.e_2 is the renderer left in e1.
        e1 = new j8.e_2(this, h1, g1);
	}
	
	@Override
	public e_2 getLineData() {
		return R0;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Notify the line renderer before the view is detached
		if(e1!=null&&e1 instanceof j8.e_2){
	    	((j8.e_2)e1).t();
	    }
		
		super.onDetachedFromWindow();
	}
}
