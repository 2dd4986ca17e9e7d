/*
 * Wraps Handler.createAsync, an API 28 method, returning a handler whose messages are
 * asynchronous.
 */
package app.profile;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncHandlerFactory {
    public static Handler createAsyncHandler(Looper looper) { return Handler.createAsync(looper); }
}
