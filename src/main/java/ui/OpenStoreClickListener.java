/*
 * Click handler that asks the given JedList activity to open a market: URI built from that
 * activity's own package name.
 */
package ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.veldalor.ejedalen.JedList;

public final class OpenStoreClickListener implements View.OnClickListener {

    /**
     * The one activity both starts the store view and supplies the package name placed after id=
     * in the link.
     */
    public final JedList jedList;

    public OpenStoreClickListener(JedList jedList) {
        this.jedList = jedList;
    }

    @Override
    public void onClick(View view) {
        // Opens the app's own store page; with no store app the click does nothing.
        try {
            // ACTION_VIEW with a market: scheme URI is resolved by whatever installed app handles
            // that scheme.
            jedList.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + jedList.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
