/*
 * Declares the app's entry activity, which only passes a fixed set of configuration values to its
 * superclass constructor.
 */
package co.kr.renmelor.roomofprey4;

import co.kr.renmelor.drm.SKTActivity;

public class roomofprey4 extends SKTActivity {
    public roomofprey4() {      
		super("roomofprey4", "YOUR_APP_ID", 0, 0, 0,                    
			 0, 0, 2.0f, 0, 1,
			 0, 0, "False", false,
			 false, false, 1, "${extra.ad.id}", "None", 0,                     
			 0, "None", "False", "None");
	}
}
