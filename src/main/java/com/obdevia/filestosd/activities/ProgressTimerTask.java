/*
 * Timer task that hands each tick to the UI thread, where ProgressUpdateRunnable steps the
 * activity's sd_progress bar toward percentStore.
 */
package com.obdevia.filestosd.activities;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final First_Activity activity;
    final double percentStore;

    ProgressTimerTask(First_Activity activity, double percentStore) {
        this.activity = activity;
        this.percentStore = percentStore;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ProgressUpdateRunnable(this));
    }
}
