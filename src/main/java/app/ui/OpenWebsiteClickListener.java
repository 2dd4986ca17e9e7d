/*
 * Opens a fixed web address in whatever app handles ACTION_VIEW, started from the JedList
 * activity. If no app can handle it, the ActivityNotFoundException is dropped and the click does
 * nothing.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.veldalor.ejedalen.JedList;

public final class OpenWebsiteClickListener implements View.OnClickListener {

    public final JedList jedList;

    public OpenWebsiteClickListener(JedList jedList) {
        this.jedList = jedList;
    }

    @Override
    public void onClick(View view) {
        try {
            jedList.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.vendor.example")));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
