package com.welbevik.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * SupportMapFragment that reports touches on the map to a listener through a transparent wrapper
 * around the map's view, which sees every event of a gesture before the map does.
 */
public class WorkaroundMapFragment extends SupportMapFragment implements GestureDetector.OnDoubleTapListener{
	
	private OnTouchListener mListener;
	private GestureDetector mGestureDetector;
	
	public class TouchableWrapper extends FrameLayout {
		
		public TouchableWrapper(Context context) {
			super(context);
		}

		/**
		 * Reports down and up events, and feeds every event to the double-tap detector. The event
		 * is still passed on to the map, so map gestures keep working.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			mGestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(mListener!=null){
					mListener.onTouch();
				}
				break;

			case MotionEvent.ACTION_UP:
				if(mListener!=null){
					mListener.onTouch();
				}
				break;
			}
			return super.dispatchTouchEvent(event);
		}
	}
	
	public interface OnTouchListener {
		
		public void onTouch();
		public void onDoubleTap();
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, parent, savedInstanceState);
		mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener());
		mGestureDetector.setOnDoubleTapListener(this);
		TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
		frameLayout.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		frameLayout.addView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return frameLayout;
	}
	
	public void setListener(OnTouchListener listener) {
		this.mListener = listener;
	}

	/**
	 * Reports double taps to the listener. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if(mListener!=null){
			mListener.onDoubleTap();
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

}
