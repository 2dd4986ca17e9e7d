/*
 * Holds what one profile installation needs: the executor and callback for results, the asset
 * name, the target file, and header bytes picked from the device SDK level. postResult wraps each
 * result in a CallbackNotifier and runs it on the executor, so callback code runs on that
 * executor's thread. openProfileStream opens the named asset and reports a compressed asset
 * through the same callback.
 */
package app.profile;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ProfileLoader {
    public boolean loaded = false;
    /**
     * null when the SDK level is outside 24..34.
     */
    public final byte[] headerBytes;
    public ProfileEntry[] entries;
    public byte[] cachedBytes;

    public final Executor executor;
    public final ProfileResultCallback callback;
    public final String profileName;
    public final File profileFile;

    public ProfileLoader(AssetManager assetManager, Executor executor, ProfileResultCallback callback, String profileName, File profileFile) {
        this.executor = executor;
        this.callback = callback;
        this.profileName = profileName;
        this.profileFile = profileFile;
        final byte[] version;
        int sdk = Build.VERSION.SDK_INT;
        // Maps SDK levels to five version constants: 24-25 N, 26 O, 27 O_MR1, 28-30 P and 31-34 S.
        // Every other level leaves headerBytes null.
        if (sdk >= 24 && sdk <= 34) {
            switch (sdk) {
                case 24:
                case 25: {
                    version = ProfileInstallRunner.PROFILE_VERSION_N;
                    break;
                }
                case 26: {
                    version = ProfileInstallRunner.PROFILE_VERSION_O;
                    break;
                }
                case 27: {
                    version = ProfileInstallRunner.PROFILE_VERSION_O_MR1;
                    break;
                }
                case 28:
                case 29:
                case 30: {
                    version = ProfileInstallRunner.PROFILE_VERSION_P;
                    break;
                }
                case 31:
                case 32:
                case 33:
                case 34: {
                    version = ProfileInstallRunner.PROFILE_VERSION_S;
                    break;
                }
                default:
                    version = null;
                    break;
            }
        } else {
            version = null;
        }
        this.headerBytes = version;
    }

    /**
     * Returns null instead of throwing when openFd raises FileNotFoundException. If that
     * exception's message contains "compressed", onCompressed is called first. Other IOExceptions
     * propagate to the caller.
     */
    public final FileInputStream openProfileStream(AssetManager assetManager, String profileName) throws IOException {
        FileInputStream fis = null;
        try {
            fis = assetManager.openFd(profileName).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed"))
                this.callback.onCompressed();
        }
        return fis;
    }

    /**
     * Delivery is asynchronous through the executor, so the callback may run after this method
     * returns.
     */
    public final void postResult(int resultCode, Serializable data) {
        this.executor.execute(new CallbackNotifier(this, resultCode, data));
    }

}
