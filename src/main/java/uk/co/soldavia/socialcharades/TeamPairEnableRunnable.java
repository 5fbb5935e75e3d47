/*
 * Runnable that, when run, re-enables both MainActivity's tickButton and crossButton together.
 */
package uk.co.soldavia.socialcharades;

class TeamPairEnableRunnable implements Runnable {
    final MainActivity activity;

    TeamPairEnableRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tickButton.setEnabled(true);
        activity.crossButton.setEnabled(true);
    }
}
