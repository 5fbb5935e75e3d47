/*
 * Shows the how-to-play layout without a window title bar and has no other behaviour.
 */
package uk.co.soldavia.socialcharades;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class HowToPlay extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_how_to_play);
	}
}
