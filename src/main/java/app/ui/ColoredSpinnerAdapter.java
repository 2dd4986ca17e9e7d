package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldalor.ejedalen.MainActivity;

/**
 * The casts assume the item layout's root view is a TextView. The modes differ only in getView,
 * where mode 0 also sets spinnerReset.
 */
public final class ColoredSpinnerAdapter extends ArrayAdapter<Object> {

    public final int mode;

    public ColoredSpinnerAdapter(Context context, int i, Object[] objArr, int i2) {
        super(context, i, objArr);
        this.mode = i2;
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        switch (mode) {
            case 0:
                // Dropdown rows use -16777216 (0xFF000000, opaque black), while the closed spinner
                // uses -1 (0xFFFFFFFF, white).
                View dropDownView = super.getDropDownView(i, view, viewGroup);
                ((TextView) dropDownView).setTextColor(-16777216);
                return dropDownView;
            default:
                View dropDownView2 = super.getDropDownView(i, view, viewGroup);
                ((TextView) dropDownView2).setTextColor(-16777216);
                return dropDownView2;
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (mode) {
            case 0:
                View view2 = super.getView(i, view, viewGroup);
                ((TextView) view2).setTextColor(-1);
                // This is set on every redraw of the closed view, not just on the first one.
                MainActivity.spinnerReset = true;
                return view2;
            default:
                View view3 = super.getView(i, view, viewGroup);
                ((TextView) view3).setTextColor(-1);
                return view3;
        }
    }
}
