/*
 * Spinner listener that shows a description of the chosen game mode in SetupGeneral's
 * gameModeDescription, or a locked notice when the build's isProVersion resource is 0.
 */
package uk.co.soldavia.socialcharades;

import android.view.View;
import android.widget.AdapterView;

class SetupGeneralModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SetupGeneral setupGeneral;

    SetupGeneralModeSpinnerListener(SetupGeneral setupGeneral) {
        this.setupGeneral = setupGeneral;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        // Describe the selected game mode
        if (setupGeneral.getResources().getInteger(R.integer.isProVersion) == 0) {
            // The resource check comes before the position checks, so in a build with isProVersion
            // 0 every position shows this text.
            setupGeneral.gameModeDescription.setText("Game Mode Locked. Please upgrade for this feature");
        } else if (position == 0) {
            setupGeneral.gameModeDescription.setText("Take it in turns to guess a phrase");
        } else if (position == 1) {
            setupGeneral.gameModeDescription.setText("Guess as many phrases as you can in the set time");
        } else if (position == 2) {
            // Positions above 2 match no branch and leave the previous description in place.
            setupGeneral.gameModeDescription.setText("Bonus points for speed. 15s = 6, 30s = 4, 45s = 3, 60s = 2, >60s = 1");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        // do nothing
    }

}
