package uk.co.soldavia.socialcharades;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that saves the team game settings, starts MainActivity, and closes
 * SetupTeams with result code 1.
 */
class SetupTeamsConfirmListener implements DialogInterface.OnClickListener {
    final SetupTeams teams;

    SetupTeamsConfirmListener(SetupTeams teams) {
        this.teams = teams;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        teams.saveGameSettings();
        Intent myIntent = new Intent(teams.getApplicationContext(), MainActivity.class);
        // Settings are saved first so MainActivity can read them; the result is then set before
        // finish so the caller receives 1.
        teams.startActivityForResult(myIntent, 1);
        teams.setResult(1);
        teams.finish();
    }
}
