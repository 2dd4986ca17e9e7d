/*
 * Click handler that dismisses JedList's shared static demo dialog.
 */
package app.ui;

import android.view.View;

import com.veldalor.ejedalen.JedList;

public final class DismissClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        JedList.demoDialog.dismiss();
    }
}
