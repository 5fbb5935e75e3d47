/*
 * Dialog button handler that ignores which button was pressed and hands control to the activity's
 * general setup step.
 */
package uk.co.soldavia.socialcharades;

import android.content.DialogInterface;

class CharadesStartClickListener implements DialogInterface.OnClickListener {
	final CharadesStart activity;
	
	CharadesStartClickListener(CharadesStart activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startGeneralSetup();
    }
}
