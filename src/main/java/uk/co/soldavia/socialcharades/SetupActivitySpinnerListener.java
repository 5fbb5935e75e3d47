/*
 * Spinner listener that asks SetupActivity to refresh which team controls are visible whenever a
 * spinner item is chosen.
 */
package uk.co.soldavia.socialcharades;

import android.view.View;
import android.widget.AdapterView;

class SetupActivitySpinnerListener implements AdapterView.OnItemSelectedListener {
    final SetupActivity activity;

    SetupActivitySpinnerListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        // Runs for every selection, whatever the position, so the activity reads the new spinner
        // state itself.
        activity.updateTeamVisibility();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        // do nothing
    }

}
