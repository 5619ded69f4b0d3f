/*
 * FrameLayout that, during construction, registers itself as its own touch listener and builds a
 * GestureDetector around a single-tap listener. onTouch hands each event to FrameLayout's own
 * onTouchEvent and returns that result.
 */
package com.pelvanex.mobile.sdk.debugger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DebugFloatingView extends FrameLayout implements View.OnTouchListener {
	private int touchStartX = 0, touchStartY = 0;
	private GestureDetector gestureDetector = null;

	public DebugFloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs inside the constructor, so the touch listener and the gesture detector exist
		// before the view can receive any touch.
		this.init(context);
	}

	private void init(Context context) {
		this.setOnTouchListener(this);
		this.gestureDetector = new GestureDetector(context, new TapGestureListener());
	}

	/**
	 * floatingView 터치 이벤트용 콜백을 받지만 저장하지 않는다.
	 */
	public void setMJDFloatingViewCallback(FloatingViewCallback mjdFloatingViewCallback) {
	}

	public static interface FloatingViewCallback {
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// 콜백이 저장되지 않으므로 알릴 대상이 없다
			throw new NullPointerException();
		}
	}
}
