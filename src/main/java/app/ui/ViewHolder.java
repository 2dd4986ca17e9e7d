/*
 * Keeps a menu row's title, subtitle, order checkbox and rating icon together, so recycled rows
 * skip the view lookups.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public final class ViewHolder {
  public TextView title;
  public TextView subtitle;
  public CheckBox checkBox;
  public ImageButton icon;
}
