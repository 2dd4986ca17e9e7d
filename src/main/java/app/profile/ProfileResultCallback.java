/*
 * Receives profile installation result codes with optional data, and compressed-asset notices.
 */
package app.profile;

import java.io.Serializable;

public interface ProfileResultCallback {
    void onResult(int resultCode, Serializable data);
    void onCompressed();
}
