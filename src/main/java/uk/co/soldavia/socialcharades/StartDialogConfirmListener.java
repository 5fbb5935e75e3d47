/*
 * Dialog button handler that begins a new game by calling CharadesStart.startNewGame.
 */
package uk.co.soldavia.socialcharades;

import android.content.DialogInterface;

class StartDialogConfirmListener implements DialogInterface.OnClickListener {
    final CharadesStart charadesStart;

    StartDialogConfirmListener(CharadesStart charadesStart) {
        this.charadesStart = charadesStart;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        charadesStart.startNewGame();
    }
}
