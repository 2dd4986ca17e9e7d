/*
 * Handles a tap on a day's order checkbox in a meal list. It reads the day from the box's number
 * text and takes the month from that day's list label. It sets that month's bit in the stored
 * xrefresh set and refreshes the confirmation. It then either records the order through
 * setMealOrdered or undoes the tap.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.veldalor.ejedalen.JedList;
import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

import app.profile.ProfileInstallHelper;

public final class MealCheckListener
    implements View.OnClickListener {
  public final MenuAdapter adapter;

  public MealCheckListener(MenuAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    CheckBox cb = v.findViewById(R.id.checkBox1m);
    // The box text is the one-based day number set by MenuAdapter, so text 3 gives day index 2.
    int day = Integer.valueOf((String) cb.getText()) - 1;
    boolean checked = cb.isChecked();
    // At access level 0 the box is hidden, but the tap is still processed below.
    if (MainActivity.accessLevel == 0) {
      cb.setVisibility(View.INVISIBLE);
    }

    switch (v.getId()) {
      case R.id.checkBox1m: {
        boolean changeAllowed = ProfileInstallHelper.isChangeAllowed(day);
        // Month taken from the "dd.MM.yyyy" date at the end of the label
        int month = Integer.valueOf(((MenuListItem) adapter.items.get(day)).label.substring(
            ((MenuListItem) adapter.items.get(day)).label.length() - 7, ((MenuListItem) adapter.items.get(day)).label.length() - 5)) - 1;
        // Sets the month's bit in xrefresh; month index 4 ORs in 16.
        ProfileInstallHelper.setInt("xrefresh", ProfileInstallHelper.getInt("xrefresh") | 1 << month);
        ProfileInstallHelper.updateConfirmation(ProfileInstallHelper.getInt("xrefresh"), month);
        // While WaitForCancelQuery is set, the tap is undone below and the enabled state is left
        // as it is.
        if (!ProfileInstallHelper.getBoolean("WaitForCancelQuery")) {
          if (changeAllowed) {
            cb.setEnabled(true);
            ProfileInstallHelper.setMealOrdered(checked, JedList.rowsCurrent(), day);
            return;
          }
          cb.setEnabled(false);
        }
        // Reached when the change is refused or a query is pending. Flipping the box back restores
        // its state from before the tap.
        cb.setChecked(!checked);
        break;
      }
    }
  }
}
