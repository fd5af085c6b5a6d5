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
 * SupportMapFragment that reports touches on the map to a listener through a transparent overlay.
 */
public class WorkaroundMapFragment extends SupportMapFragment implements GestureDetector.OnDoubleTapListener{
	
	private OnTouchListener mListener;
	
	public class TouchableWrapper extends FrameLayout {
		
		public TouchableWrapper(Context context) {
			super(context);
		}

		/**
		 * Only reports down and up events. The event is still passed on, so map gestures keep
		 * working.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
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
		TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
		frameLayout.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return layout;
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
