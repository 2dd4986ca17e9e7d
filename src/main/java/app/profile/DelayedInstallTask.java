/*
 * Schedules profile installation on the main looper after a random delay of 5000 to 5999 ms. The
 * posted ProfileInstallStep with step 0 then moves the actual work to a background executor.
 */
package app.profile;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class DelayedInstallTask implements Runnable {
    public final ProfileInstallerInitializer initializer;
    public final Context context;

    public DelayedInstallTask(ProfileInstallerInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public final void run() {
        // Handler.createAsync exists only from API 28, so older devices get a plain main-looper
        // Handler.
        Handler handler = Build.VERSION.SDK_INT >= 28 ? AsyncHandlerFactory.createAsyncHandler(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
        // nextInt(1000) yields 0..999, so the delay lies between 5000 and 5999 ms.
        int delay = new Random().nextInt(1000) + 5000;
        handler.postDelayed(new ProfileInstallStep(this.context, 0), delay);
    }

}
