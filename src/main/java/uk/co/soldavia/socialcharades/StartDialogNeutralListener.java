package uk.co.soldavia.socialcharades;

import android.content.DialogInterface;

/**
 * Handler with no action for the quick-start dialog's No button; charadesStart is stored but
 * never read.
 */
class StartDialogNeutralListener implements DialogInterface.OnClickListener {
    final CharadesStart charadesStart;

    StartDialogNeutralListener(CharadesStart charadesStart) {
        this.charadesStart = charadesStart;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Do nothing
    }
}
