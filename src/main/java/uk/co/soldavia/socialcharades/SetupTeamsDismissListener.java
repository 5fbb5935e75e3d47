/*
 * Dialog button handler that takes no action, so pressing it simply dismisses the dialog.
 */
package uk.co.soldavia.socialcharades;

import android.content.DialogInterface;

class SetupTeamsDismissListener implements DialogInterface.OnClickListener {
    final SetupTeams teams;

    SetupTeamsDismissListener(SetupTeams teams) {
        this.teams = teams;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // do nothing
    }
}
