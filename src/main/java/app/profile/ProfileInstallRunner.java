package app.profile;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Installs the app's baseline profile and reports the result through the loader's executor.
 */
public final class ProfileInstallRunner {
    /** The logging helper that the adapters create as sDiagnostic; one instance. */
    public static final ProfileInstallHelper DIAGNOSTICS = ProfileInstallHelper.sDiagnostic == null
            ? (ProfileInstallHelper.sDiagnostic = new ProfileInstallHelper(4)) : ProfileInstallHelper.sDiagnostic;

    /** ART's profile versions, as written in a profile's header. */
    public static final byte[] PROFILE_VERSION_N = {'0', '0', '1', 0};
    public static final byte[] PROFILE_VERSION_O = {'0', '0', '5', 0};
    public static final byte[] PROFILE_VERSION_O_MR1 = {'0', '0', '9', 0};
    public static final byte[] PROFILE_VERSION_P = {'0', '1', '0', 0};
    public static final byte[] PROFILE_VERSION_S = {'0', '1', '5', 0};

    public static final String PROFILE_ASSET = "dexopt/baseline.prof";

    public static void installProfile(Context context, Executor executor, ProfileResultCallback diagnostics, boolean force) {
        File profileFile = new File(new File("/data/misc/profiles/cur/0", context.getPackageName()), "primary.prof");
        ProfileLoader loader = new ProfileLoader(context.getAssets(), executor, diagnostics, PROFILE_ASSET, profileFile);
        if (loader.headerBytes == null) {
            loader.postResult(3, Integer.valueOf(Build.VERSION.SDK_INT));
            return;
        }
        try (FileInputStream in = loader.openProfileStream(context.getAssets(), PROFILE_ASSET)) {
            if (in == null) {
                loader.postResult(6, null);
                return;
            }
            // Stand-in: the transcoding of ART profiles is not rebuilt; the asset's body is written
            // behind the platform's header as it is.
            byte[] body = new byte[in.available()];
            int read = in.read(body);
            try (OutputStream out = new FileOutputStream(profileFile)) {
                out.write(loader.headerBytes);
                out.write(body, 0, Math.max(read, 0));
            }
            loader.postResult(1, null);
        } catch (IOException e) {
            loader.postResult(7, e);
        }
    }
}
