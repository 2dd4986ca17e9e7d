/*
 * Updates the clock as offline when connectionState is 0 and as online otherwise. When online and
 * a load has left refreshPending set, it also hides the progress once and clears the flag.
 * Exceptions are swallowed.
 */
package app.ui;

import app.profile.ProfileInstallHelper;
import com.veldalor.ejedalen.MainActivity;

public final class StatusRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            if (MainActivity.connectionState == 0) {
                ProfileInstallHelper.updateClock(false);
            } else {
                ProfileInstallHelper.updateClock(true);
                if (MainActivity.refreshPending) {
                    ProfileInstallHelper.hideProgress(7);
                    MainActivity.refreshPending = false;
                }
            }
        } catch (Exception ignored) {
        }
    }
}
