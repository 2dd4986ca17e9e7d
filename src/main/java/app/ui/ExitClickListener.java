/*
 * Exit button handler that saves state, finishes every tracked activity, closes the exit dialog
 * and then ends the process. Any exception is swallowed, which stops the sequence at the step that
 * failed.
 */
package app.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import app.profile.ProfileInstallHelper;
import com.veldalor.ejedalen.MainActivity;

public final class ExitClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public ExitClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            mainActivity.saveState();
            ProfileInstallHelper.finishActivities();
            for (Activity activity : MainActivity.activities) {
                activity.finish();
            }
            MainActivity.exitDialog.cancel();
            // Blocks the calling thread for two seconds before System.exit(0) ends the process.
            SystemClock.sleep(2000L);
            System.exit(0);
        } catch (Exception ignored) {
        }
    }
}
