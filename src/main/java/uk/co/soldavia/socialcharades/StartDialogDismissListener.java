/*
 * Dialog button handler that does nothing, leaving CharadesStart unchanged when the dialog closes.
 */
package uk.co.soldavia.socialcharades;

import android.content.DialogInterface;

class StartDialogDismissListener implements DialogInterface.OnClickListener {
    final CharadesStart charadesStart;

    StartDialogDismissListener(CharadesStart charadesStart) {
        this.charadesStart = charadesStart;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Do nothing
    }
}
