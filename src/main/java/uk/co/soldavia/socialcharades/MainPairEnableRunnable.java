/*
 * Runnable that, when run, re-enables both MainActivity's tickButton and crossButton at once.
 */
package uk.co.soldavia.socialcharades;

class MainPairEnableRunnable implements Runnable {
    final MainActivity activity;

    MainPairEnableRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tickButton.setEnabled(true);
        activity.crossButton.setEnabled(true);
    }
}
