package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.veldalor.ejedalen.JedList;

import app.profile.ProfileInstallHelper;

public final class SliderTouchListener
    implements View.OnTouchListener {
  public final int index;
  public final JedList activity;

  public SliderTouchListener(JedList a, int i) {
    index = i;
    activity = a;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent e) {
    JedList a = activity;

    // index picks the setting: 0 green, 1 blue, 2 text size, and anything else red.
    switch (index) {
      default:
        // Action 2 is ACTION_MOVE. It stores the slider value and updates the preview right away.
        if (e.getAction() == 2) {
          ProfileInstallHelper.setInt("Rx", a.colorBarRSeek.getProgress());
          JedList.colorTxt.setTextColor(ProfileInstallHelper.toColor(ProfileInstallHelper.getInt("Rx"), ProfileInstallHelper.getInt("Gx"), ProfileInstallHelper.getInt("Bx")));
        }
        else if (e.getAction() == 1) {
          // On ACTION_UP (1) it saves, then resets the adapter and current page so every page
          // redraws with the new setting.
          a.saveSettings();
          JedList.pager.setAdapter(JedList.mAdapter);
          JedList.pager.setCurrentItem(JedList.actualPage);
        }
        else {
          // All other actions, DOWN among them, are left to the SeekBar as well.
          return false;
        }
        // MOVE and UP return false, leaving the SeekBar to handle them too.
        return false;
      case 0:
        if (e.getAction() == 2) {
          ProfileInstallHelper.setInt("Gx", a.colorBarGSeek.getProgress());
          JedList.colorTxt.setTextColor(ProfileInstallHelper.toColor(ProfileInstallHelper.getInt("Rx"), ProfileInstallHelper.getInt("Gx"), ProfileInstallHelper.getInt("Bx")));
        }
        else if (e.getAction() == 1) {
          a.saveSettings();
          JedList.pager.setAdapter(JedList.mAdapter);
          JedList.pager.setCurrentItem(JedList.actualPage);
        }
        else {
          return false;
        }
        return false;
      case 1:
        if (e.getAction() == 2) {
          ProfileInstallHelper.setInt("Bx", a.colorBarBSeek.getProgress());
          JedList.colorTxt.setTextColor(ProfileInstallHelper.toColor(ProfileInstallHelper.getInt("Rx"), ProfileInstallHelper.getInt("Gx"), ProfileInstallHelper.getInt("Bx")));
        }
        else if (e.getAction() == 1) {
          a.saveSettings();
          JedList.pager.setAdapter(JedList.mAdapter);
          JedList.pager.setCurrentItem(JedList.actualPage);
        }
        else {
          return false;
        }
        return false;
      case 2:
        if (e.getAction() == 2) {
          ProfileInstallHelper.setInt("SizeX", a.txtSizeSeek.getProgress());
          // The preview shows the resulting size. For example, progress 4 gives 18.
          JedList.sizeTxt.setText(String.valueOf(ProfileInstallHelper.getInt("SizeX") + 14));
          JedList.sizeTxt.setTextSize(ProfileInstallHelper.getInt("SizeX") + 14);
        }
        else if (e.getAction() == 1) {
          a.saveSettings();
          JedList.pager.setAdapter(JedList.mAdapter);
          JedList.pager.setCurrentItem(JedList.actualPage);
        }
        else {
          return false;
        }
        return false;
    }
  }
}
