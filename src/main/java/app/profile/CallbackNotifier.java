/*
 * Carries one profile result to the loader's callback. ProfileLoader.postResult creates it and
 * hands it to the loader's executor, so onResult runs on whatever thread that executor uses.
 */
package app.profile;

import java.io.Serializable;

public final class CallbackNotifier implements Runnable {
    public final Serializable data;
    public final ProfileLoader owner;
    public final int resultCode;

    public CallbackNotifier(ProfileLoader owner, int resultCode, Serializable data) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void run() {
        owner.callback.onResult(resultCode, data);
    }
}
