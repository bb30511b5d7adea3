/*
 * Runs background jobs one at a time on one worker thread shared by the whole process. Callers
 * subclass VoidAsyncTask, put the job in work() and hand it to execute(). When the job ends
 * normally, onPostExecute reaches onFinished() on the main thread. A cancelled task gets the empty
 * onCancelled() instead, and onFinished() is skipped.
 */
package com.shizhefei.view.largeimage;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Using single thread executor from Executors
 */
class TaskExecutor {

    /**
     * Static, so every TaskExecutor queues onto the same thread and tasks run strictly in the
     * order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(VoidAsyncTask task) {
        if (task != null) {
            task.executeOnExecutor(executor);
        }
    }

    public void cancel(VoidAsyncTask task) {
        if (task != null) {
            // Passing true interrupts work() if it is already running, and a task that is still
            // queued never starts.
            task.cancel(true);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    abstract static class VoidAsyncTask extends AsyncTask<Void, Void, Void> {
        protected abstract void work();

        @Override
        protected Void doInBackground(Void... voids) {
            return runInBackground(voids);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Void aVoid) {
            notifyCancelled(aVoid);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            notifyPostExecute(aVoid);
        }

        protected final Void runInBackground(Void... voids) {
            work();
            return null;
        }

        protected void onFinished() {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected final void notifyCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }

        @Override
        protected void onCancelled() {
        }

        protected final void notifyPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onFinished();
        }
    }
}
