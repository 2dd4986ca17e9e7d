/*
 * Runs an action once, on the next frame of the calling thread's Choreographer.
 */
package app.profile;

import android.view.Choreographer;

public abstract class ChoreographerHelper {
    public static void postOnNextFrame(Runnable action) {
        Choreographer.getInstance().postFrameCallback(new FrameCallbackAdapter(action));
    }
}
