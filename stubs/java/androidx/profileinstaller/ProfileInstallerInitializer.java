package androidx.profileinstaller;

import android.content.Context;

import app.profile.ChoreographerHelper;
import app.profile.DelayedInstallTask;

/**
 * Stand-in for the startup library's profile installer initializer (outside code that no
 * reachable registry serves). Only create(Context) is called: it posts the app's
 * DelayedInstallTask on the next frame.
 */
public class ProfileInstallerInitializer {
    public void create(Context context) {
        ChoreographerHelper.postOnNextFrame(new DelayedInstallTask(this, context.getApplicationContext()));
    }
}
