/*
 * Runnable that, when run, re-enables MainActivity's cardResultsLayout; it stores nothing else.
 */
package uk.co.soldavia.socialcharades;

class MainResultsEnableRunnable implements Runnable {
    final MainActivity activity;

    MainResultsEnableRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cardResultsLayout.setEnabled(true);
    }
}
