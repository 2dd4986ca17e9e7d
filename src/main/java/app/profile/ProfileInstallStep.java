/*
 * Runs profile installation in two stages selected by step. Step 0, posted on the main thread by
 * DelayedInstallTask, creates a single-thread executor and queues step 1 there. Any other step
 * calls ProfileInstallRunner.installProfile with a new InstallExecutor and the DIAGNOSTICS
 * callback, on that worker thread.
 */
package app.profile;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallStep implements Runnable {
    public final int step;
    public final Context context;

    public ProfileInstallStep(Context context, int step) {
        this.step = step;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0: {
                // Core size 0 with an unbounded queue runs at most one worker thread, started for
                // the queued task. With keep-alive 0 that thread may end as soon as it is idle.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>())
                        .execute(new ProfileInstallStep(context, 1));
                return;
            }
            default: {
                InstallExecutor executor = new InstallExecutor();
                ProfileInstallHelper diagnostics = ProfileInstallRunner.DIAGNOSTICS;
                ProfileInstallRunner.installProfile(this.context, executor, diagnostics, false);
            }
        }
    }
}
