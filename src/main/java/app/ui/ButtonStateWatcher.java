package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

/**
 * Only afterTextChanged reacts to edits. The before and on callbacks read mode and do nothing, and
 * both mode branches run identical code.
 */
public final class ButtonStateWatcher implements TextWatcher {

    public final int mode;

    public ButtonStateWatcher(int i) {
        this.mode = i;
    }

    private final void skipFirst(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void skipSecond(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void skipThird(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void skipFourth(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // This runs only after the initial load and only outside navigation. It marks the
                // connect button, locks plus and minus, and flags unsaved changes. LoadDataTask
                // sets text while navigating is still true, so that text is not treated as an
                // edit.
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
            default:
                // Same rule as mode 0; keep both branches in step if either changes.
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

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.mode;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.mode;
    }
}
