/*
 * Watches text edits and, once MainActivity is initialized and no navigation is in progress, gives
 * the connect button its buttonok background, disables the plus and minus buttons and raises
 * MainActivity.pendingSave. It reads and writes MainActivity's static fields directly, so it must
 * only be attached after those views have been assigned.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

/**
 * Only afterTextChanged reacts to edits; the before and on callbacks do nothing, and both mode
 * branches run identical code.
 */
public final class ButtonStateWatcher implements TextWatcher {

    /**
     * Selects the switch branch in afterTextChanged; 0 takes case 0 and every other value takes
     * the default branch.
     */
    public final int mode;

    public ButtonStateWatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                if (MainActivity.initialized && !MainActivity.connectButton.getBackground().equals(Integer.valueOf(R.drawable.buttonok))) {
                    // LoadDataTask.onPostExecute clears navigating only after it has rewritten the
                    // text fields, so when a load was started with navigating set, its own setText
                    // calls land here and leave pendingSave unset.
                    if (!MainActivity.navigating) {
                        MainActivity.connectButton.setBackgroundResource(R.drawable.buttonok);
                        // Plus and minus stay disabled until other code re-enables them, for
                        // example LoadDataTask.onPostExecute when MainActivity.pendingLoad is
                        // true.
                        MainActivity.plusButton.setEnabled(false);
                        MainActivity.minusButton.setEnabled(false);
                        MainActivity.pendingSave = true;
                        return;
                    }
                    return;
                }
                return;
            default:
                if (MainActivity.initialized && !MainActivity.connectButton.getBackground().equals(Integer.valueOf(R.drawable.buttonok))) {
                    if (!MainActivity.navigating) {
                        MainActivity.connectButton.setBackgroundResource(R.drawable.buttonok);
                        MainActivity.plusButton.setEnabled(false);
                        MainActivity.minusButton.setEnabled(false);
                        MainActivity.pendingSave = true;
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
