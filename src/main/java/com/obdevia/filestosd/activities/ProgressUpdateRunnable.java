/*
 * Runs on the UI thread for each ProgressTimerTask tick: raises sd_progress by one until it
 * reaches the truncated percentStore, then cancels the activity's timer1.
 */
package com.obdevia.filestosd.activities;

class ProgressUpdateRunnable implements Runnable {
    final ProgressTimerTask task;

    ProgressUpdateRunnable(ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.sd_progress.getProgress() >= (int) task.percentStore)
            task.activity.timer1.cancel();
        else
            task.activity.sd_progress.setProgress(task.activity.sd_progress.getProgress() + 1);
    }
}
