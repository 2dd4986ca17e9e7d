/*
 * Array adapter for spinners that draws the closed spinner's text white and its dropdown rows
 * black. Each row view is cast to TextView, so the layout resource must have a TextView as its
 * root. Mode 0 also sets MainActivity.spinnerReset each time the closed view is built.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldalor.ejedalen.MainActivity;

public final class ColoredSpinnerAdapter extends ArrayAdapter<Object> {

    /**
     * In getView, 0 also sets MainActivity.spinnerReset; any other value only colors the text.
     */
    public final int mode;

    public ColoredSpinnerAdapter(Context context, int resource, Object[] items, int mode) {
        super(context, resource, items);
        this.mode = mode;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                // Dropdown rows are black, while the closed spinner is white.
                View dropDownView = super.getDropDownView(position, convertView, parent);
                ((TextView) dropDownView).setTextColor(Color.BLACK);
                return dropDownView;
            default:
                // Same handling as case 0, so the mode has no effect on dropdown rows.
                View otherDropDownView = super.getDropDownView(position, convertView, parent);
                ((TextView) otherDropDownView).setTextColor(Color.BLACK);
                return otherDropDownView;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTextColor(Color.WHITE);
                // Set whenever the framework asks for the closed view, not only when the selection
                // changes; nothing in this class clears it.
                MainActivity.spinnerReset = true;
                return view;
            default:
                View otherView = super.getView(position, convertView, parent);
                ((TextView) otherView).setTextColor(Color.WHITE);
                return otherView;
        }
    }
}
