/*
 * Forwards touch events from control bar views to the bar, and swaps the bar's pressed and normal
 * background drawables for views with ids 99 and 2.
 */
package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.view.MotionEvent;
import android.view.View;

class ControlTouchListener implements View.OnTouchListener 
{
	final ControlBar controls;

	ControlTouchListener(ControlBar controlBar){
		this.controls = controlBar;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) 
	{
		// Move events reach handleTouch only for id 100; every other action is forwarded for any
		// view.
		if (view.getId() == 100 || MotionEvent.ACTION_MOVE != motionEvent.getAction()) 
		{
			this.controls.handleTouch(view, motionEvent);	
		}
		
		// Action 0 is a press, which shows the pressed drawable until release or an outside touch.
		if (motionEvent.getAction() == 0) 
		{
			if (view.getId() == 99) 
			{ 
				view.setBackgroundDrawable(this.controls.primaryPressedBackground);
			}
			else if (view.getId() == 2) 
			{
				view.setBackgroundDrawable(this.controls.secondaryPressedBackground);
			} 
		}
		else if (MotionEvent.ACTION_UP == motionEvent.getAction() ||
				MotionEvent.ACTION_OUTSIDE == motionEvent.getAction()) 
		{
			if (view.getId() == 99) 
			{ 
				view.setBackgroundDrawable(this.controls.primaryNormalBackground);
			}
			else if (view.getId() == 2) 
			{
				view.setBackgroundDrawable(this.controls.secondaryNormalBackground);
			} 
		}

		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}
}
