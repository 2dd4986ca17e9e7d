/*
 * Adapts a Runnable to Choreographer.FrameCallback; the frame time is ignored and the action
 * simply runs.
 */
package app.profile;

import android.view.Choreographer;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final Runnable action;

    public FrameCallbackAdapter(Runnable action) { this.action = action; }

    @Override
    public final void doFrame(long frameTime) { this.action.run(); }
}
