/*
 * Runnable that, when run, re-enables MainActivity's cardBackLayout; it only holds the activity.
 */
package uk.co.soldavia.socialcharades;

class MainEnableRunnable implements Runnable {
    final MainActivity activity;

    MainEnableRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cardBackLayout.setEnabled(true);
    }
}
