package app.profile;

import java.io.Serializable;

/**
 * Carries one result to the owner's callback on whatever thread runs it.
 */
public final class CallbackNotifier implements Runnable {
    public final Object data;
    public final ProfileLoader owner;
    public final int resultCode;

    public CallbackNotifier(ProfileLoader owner, int resultCode, Serializable data) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void run() {
        // data must be Serializable or null, because it is cast back here.
        owner.callback.onResult(resultCode, (Serializable) data);
    }
}
