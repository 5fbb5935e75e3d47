/*
 * Timer task that, each time the Timer runs it on its own thread, sends an empty message with code
 * 0 through the given Handler, so the follow-up work happens on the Handler's thread.
 */
package uk.co.soldavia.socialcharades;

import android.os.Handler;

import java.util.TimerTask;

class MainTimerTask extends TimerTask {

    private final Handler handler;
    final MainActivity activity;

    MainTimerTask(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
    }
}
