/*
 * Builds one row per day in a meal's list: the label as title, the detail as subtitle, a numbered
 * order checkbox and a rating icon. Colors and text size come from the stored Rx, Gx, Bx and SizeX
 * settings. The checkbox is shown only for a logged-in user with access and a non-blank detail,
 * and is enabled only when the ordering rules pass. The icon reflects ratingMasks for checked past
 * or current days. Any exception returns the row as built so far.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.profile.ProfileInstallHelper;

public final class MenuAdapter
    extends ArrayAdapter {
  /**
   * Holds the row last built or recycled. getView overwrites it on each call, so it is valid only
   * within that call.
   */
  public ViewHolder holder;

  public final ProfileInstallHelper settings;
  public final ArrayList items;
  /**
   * Meal index used as the bit in UserMeals and as the first index into mealOrdered and
   * ratingMasks.
   */
  public final int mealSlot;
  /**
   * Evaluated once when the class loads, so the diagnostic helper exists before any adapter is
   * built; the value is always 0.
   */
  public static final int initialIndex = initialize();
  public final LayoutInflater inflater;

  public MenuAdapter(Context context, ArrayList items, int mealSlot) {
    super(context, R.layout.myitems, items);
    // Reuses the shared silent helper, creating it on first use.
    settings = ProfileInstallHelper.sSilent == null ? (ProfileInstallHelper.sSilent = new ProfileInstallHelper(5)) : ProfileInstallHelper.sSilent;
    this.items = items;
    this.mealSlot = mealSlot;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  private static int initialize() {
    if (ProfileInstallHelper.sDiagnostic == null) ProfileInstallHelper.sDiagnostic = new ProfileInstallHelper(4);
    return 0;
  }

  @Override
  public final View getView(int i, View v, ViewGroup parent) {
    int mi = mealSlot;
    try {
      // A new row is inflated and its views are looked up once, then the holder is stored in the
      // row's tag. Recycled rows get their holder back from the tag.
      if (v == null) {
        v = inflater.inflate(R.layout.myitems, parent, false);
        try {
          holder = new ViewHolder();
          holder.title = v.findViewById(R.id.textView1m);
          holder.subtitle = v.findViewById(R.id.textView2m);
          holder.checkBox = v.findViewById(R.id.checkBox1m);
          holder.icon = v.findViewById(R.id.mnam);
          v.setTag(holder);
          // Each new row gets its own click listener tied to this adapter.
          holder.checkBox.setOnClickListener(new MealCheckListener(this));
        }
        catch (Exception ignored) {
          // If the lookup fails, the inflated row is returned with no text or state set.
          return v;
        }
      }
      else {
        holder = (ViewHolder) v.getTag();
      }

      // The label is indented by two spaces. Later code reads its last ten characters as the date.
      holder.title.setText("  " + ((MenuListItem) items.get(i)).label);
      holder.subtitle.setText(((MenuListItem) items.get(i)).detail);
      holder.title.setTextColor(Color.WHITE);
      holder.subtitle.setTextColor(ProfileInstallHelper.toColor(ProfileInstallHelper.getInt("Rx"), ProfileInstallHelper.getInt("Gx"), ProfileInstallHelper.getInt("Bx")));
      // SizeX is an offset on a base of 14, so 0 gives 14 and 6 gives 20.
      holder.subtitle.setTextSize(ProfileInstallHelper.getInt("SizeX") + 14);
      holder.checkBox.setTextColor(Color.WHITE);
      // Every row starts disabled and only the checks below can enable it, so a recycled row never
      // keeps an old enabled state.
      holder.checkBox.setEnabled(false);
      // The one-based day number is also the text MealCheckListener parses to find the day.
      holder.checkBox.setText(String.valueOf(i + 1));
      holder.icon.setVisibility(View.INVISIBLE);

      // Without loginOK the box is hidden and nothing else about the row's box is set.
      if (!ProfileInstallHelper.getBoolean("loginOK")) {
        holder.checkBox.setVisibility(View.INVISIBLE);
      }
      else {
        // The box is visible only with a nonzero access level and a detail that is neither empty
        // nor just two CRLF pairs.
        if (MainActivity.accessLevel != 0 && holder.subtitle.getText().length() > 0) {
          if (!holder.subtitle.getText().equals("\r\n\r\n")) {
            holder.checkBox.setVisibility(View.VISIBLE);
          }
          else {
            holder.checkBox.setVisibility(View.INVISIBLE);
          }
        }
        else {
          holder.checkBox.setVisibility(View.INVISIBLE);
        }
        holder.checkBox.setEnabled(false);
        if (holder.subtitle.getText().length() > 0) {
          if (!holder.subtitle.getText().equals("\r\n\r\n")) {
            // The checkbox is enabled only for a paid-up user, an ordered meal and an ordering day
            if (ProfileInstallHelper.getBoolean("OSenabled")) {
              if (ProfileInstallHelper.getBoolean("UserEnabled")) {
                // Extracts bit mi of UserMeals as 0 or 1; with UserMeals 5 and mi 2 this gives 1.
                int meals = (ProfileInstallHelper.getInt("UserMeals") & 1 << mi) >> mi;

                // Extracts bit i of DaysOfWeek the same way, as 0 or 1.
                int days = (ProfileInstallHelper.getInt("DaysOfWeek") & 1 << i) >> i;
                // When UserPay equals the fixed value compared here, the expiry check is skipped
                // and the else branch applies the rules directly.
                if (!ProfileInstallHelper.getDate("UserPay").toString().equals("2012-01-01")) {
                  SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                  // Adds one to the year of UserPay and keeps its month and day, giving the last
                  // valid ordering date.
                  String plusOneYear = String.valueOf(Integer.parseInt(ft.format(ProfileInstallHelper.getDate("UserPay")).substring(0, 4)) + 1) +
                                       ft.format(ProfileInstallHelper.getDate("UserPay")).substring(4, 10);

                  // Ordering stays possible through that last date itself, because equal dates
                  // pass too.
                  if (ProfileInstallHelper.getDate("ActDate").before(
                      Date.valueOf(plusOneYear)) ||
                      ProfileInstallHelper.getDate("ActDate").equals(Date.valueOf(plusOneYear))) {
                    // Enabled only if changes are allowed for the day, the user takes this meal,
                    // and this day of the week is on.
                    holder.checkBox.setEnabled(ProfileInstallHelper.isChangeAllowed(i) && meals != 0 && days != 0);
                  }
                }
                else {
                  holder.checkBox.setEnabled(ProfileInstallHelper.isChangeAllowed(i) && meals != 0 && days != 0);

                }
              }
            }
            // The checked state comes from mealOrdered even when the box stays disabled.
            holder.checkBox.setChecked(MainActivity.mealOrdered[mi][i]);

            // Takes the last ten title characters as a dd.MM.yyyy date and splits day, month and
            // year at fixed positions.
            String titleDate = holder.title.getText().toString().substring(holder.title.getText().length() - 10, holder.title.getText().length());
            int dayN = Integer.valueOf(titleDate.substring(0, 2));
            int monthN = Integer.valueOf(titleDate.substring(3, 5));
            int yearN = Integer.valueOf(titleDate.substring(6, 10));
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
            // Month and day are not zero-padded here. Date.valueOf accepts one- or two-digit month
            // and day values.
            String selectedDate = String.valueOf(yearN) + "-" + String.valueOf(monthN) + "-" + String.valueOf(dayN);
            // Rating icon for a checked meal on a past or current day
            try {
              // A zero mask for this month and meal means there is nothing to show, so the icon
              // stays hidden.
              if (MainActivity.ratingMasks[monthN - 1][mi] > 0) {
                // Builds the day bit from the label's day digits; day 3 gives 1 << 2, which is 4.
                int dayBit = 1 << Integer.valueOf(((MenuListItem) items.get(i)).label.substring(
                    ((MenuListItem) items.get(i)).label.length() - 10, ((MenuListItem) items.get(i)).label.length() - 8)) - 1;
                // A set bit shows the mnam drawable and a clear bit shows fuj, in both cases only
                // for a checked box whose date is not after ActDate.
                if ((MainActivity.ratingMasks[monthN - 1][mi] & dayBit) == dayBit && holder.checkBox.isChecked() &&
                    !ProfileInstallHelper.getDate("ActDate").before(Date.valueOf(selectedDate))) {
                  holder.icon.setBackgroundResource(R.drawable.mnam);
                  holder.icon.setVisibility(View.VISIBLE);
                }
                else if ((MainActivity.ratingMasks[monthN - 1][mi] & dayBit) != dayBit && holder.checkBox.isChecked() &&
                    !ProfileInstallHelper.getDate("ActDate").before(Date.valueOf(selectedDate))) {
                  holder.icon.setBackgroundResource(R.drawable.fuj);
                  holder.icon.setVisibility(View.VISIBLE);
                }
                else {
                  holder.icon.setVisibility(View.INVISIBLE);
                }
              }
              else {
                holder.icon.setVisibility(View.INVISIBLE);
              }
            }
            catch (Exception e) {
              // Index or parse errors here only hide the icon and leave the rest of the row as
              // set.
              holder.icon.setVisibility(View.INVISIBLE);
            }
          }
        }
      }
    }
    catch (Exception e) {
      return v;
    }

    return v;
  }
}
