/*
 * Handles spinner selections in two ways chosen by mode. Mode 0 turns the shown item white and
 * starts a mode 2 LoadDataTask unless a load is already running. Every other mode writes the
 * chosen site's id into MainActivity.cityIds at the slot named by the day index view. Any
 * exception in either path shows MainActivity's demo dialog with a connection-lost message.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int mode;

    public SpinnerSelectionListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    // loadStarted stops overlapping loads: a selection made while one runs is
                    // ignored, not queued.
                    if (!MainActivity.loadStarted) {
                        MainActivity.loadMode = 2;
                        MainActivity.loadStarted = true;
                        // navigating stays true until the load finishes, so ButtonStateWatcher
                        // ignores the text resets that load makes.
                        MainActivity.navigating = true;
                        new LoadDataTask().execute(new Void[0]);
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    ((TextView) MainActivity.demoDialog.findViewById(R.id.info_text)).setText("Chyba pripojenia");
                    ((TextView) MainActivity.demoDialog.findViewById(R.id.legal_text)).setText("Pripojenie na internet bolo prerušené");
                    MainActivity.demoDialog.show();
                    return;
                }
            default:
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    MainActivity.selectedPos = position;
                    // The day index view holds a 1-based number, so "3" writes slot 2 from siteIds
                    // at the chosen position. Text that is not a number, or a slot out of range,
                    // throws and ends in the catch.
                    int slot = Integer.parseInt(MainActivity.dayIndexView.getText().toString()) - 1;
                    MainActivity.cityIds[slot] = String.valueOf(MainActivity.siteIds[MainActivity.selectedPos]);
                    return;
                } catch (Exception ignored) {
                    ((TextView) MainActivity.demoDialog.findViewById(R.id.info_text)).setText("Chyba pripojenia");
                    ((TextView) MainActivity.demoDialog.findViewById(R.id.legal_text)).setText("Pripojenie na internet bolo prerušené");
                    MainActivity.demoDialog.show();
                    return;
                }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
