/*
 * Handler callback that calls MainActivity.tickSecond for each message, whatever it holds, and
 * returns false so the Handler's own handleMessage also runs.
 */
package uk.co.soldavia.socialcharades;

import android.os.Handler;
import android.os.Message;

class MainHandlerCallback implements Handler.Callback {
    final MainActivity activity;

    MainHandlerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        activity.tickSecond();
        return false;
    }
}
