/*
 * Click handler that forwards every click to saveSettings on its stored JedList.
 */
package app.ui;

import android.view.View;

import com.veldalor.ejedalen.JedList;

public final class RetryClickListener implements View.OnClickListener {

    public final JedList jedList;

    public RetryClickListener(JedList jedList) {
        this.jedList = jedList;
    }

    @Override
    public void onClick(View view) {
        jedList.saveSettings();
    }
}
