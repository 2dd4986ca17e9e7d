/*
 * Click handler that cancels MainActivity's shared exit dialog, closing it without leaving the
 * app.
 */
package app.ui;

import android.view.View;

import com.veldalor.ejedalen.MainActivity;

public final class CancelClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        MainActivity.exitDialog.cancel();
    }
}
