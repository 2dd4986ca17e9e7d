/*
 * Handles touches on four settings sliders, chosen by index: 0 for green, 1 for blue, 2 for text
 * size, and any other value for red. While the user drags, it stores the slider's progress and
 * updates a preview. On release it saves the settings and resets the pager adapter so every page
 * picks up the change. It always returns false, so the SeekBar still processes every event itself.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.veldalor.ejedalen.JedList;

import app.profile.ProfileInstallHelper;

public final class SliderTouchListener
    implements View.OnTouchListener {
  /**
   * Selects the slider; any index outside 0 to 2 falls to the red case.
   */
  public final int index;
  public final JedList activity;

  public SliderTouchListener(JedList activity, int index) {
    this.index = index;
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent e) {
    switch (index) {
      default:
        // ACTION_MOVE stores the slider value and updates the preview right away.
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
          ProfileInstallHelper.setInt("Rx", activity.colorBarRSeek.getProgress());
          // The preview color combines all three stored channels, so only the moved channel
          // changes.
          JedList.colorTxt.setTextColor(ProfileInstallHelper.toColor(ProfileInstallHelper.getInt("Rx"), ProfileInstallHelper.getInt("Gx"), ProfileInstallHelper.getInt("Bx")));
        }
        else if (e.getAction() == MotionEvent.ACTION_UP) {
          // ACTION_UP saves, then resets the adapter and current page so every page
          // redraws with the new setting.
          activity.saveSettings();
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
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
          // Same flow as the red case, for the green channel.
          ProfileInstallHelper.setInt("Gx", activity.colorBarGSeek.getProgress());
          JedList.colorTxt.setTextColor(ProfileInstallHelper.toColor(ProfileInstallHelper.getInt("Rx"), ProfileInstallHelper.getInt("Gx"), ProfileInstallHelper.getInt("Bx")));
        }
        else if (e.getAction() == MotionEvent.ACTION_UP) {
          activity.saveSettings();
          JedList.pager.setAdapter(JedList.mAdapter);
          JedList.pager.setCurrentItem(JedList.actualPage);
        }
        else {
          return false;
        }
        return false;
      case 1:
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
          // Same flow as the red case, for the blue channel.
          ProfileInstallHelper.setInt("Bx", activity.colorBarBSeek.getProgress());
          JedList.colorTxt.setTextColor(ProfileInstallHelper.toColor(ProfileInstallHelper.getInt("Rx"), ProfileInstallHelper.getInt("Gx"), ProfileInstallHelper.getInt("Bx")));
        }
        else if (e.getAction() == MotionEvent.ACTION_UP) {
          activity.saveSettings();
          JedList.pager.setAdapter(JedList.mAdapter);
          JedList.pager.setCurrentItem(JedList.actualPage);
        }
        else {
          return false;
        }
        return false;
      case 2:
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
          ProfileInstallHelper.setInt("SizeX", activity.txtSizeSeek.getProgress());
          // The shown value is SizeX plus 14, matching the subtitle size in MenuAdapter; progress
          // 4 shows 18.
          JedList.sizeTxt.setText(String.valueOf(ProfileInstallHelper.getInt("SizeX") + 14));
          JedList.sizeTxt.setTextSize(ProfileInstallHelper.getInt("SizeX") + 14);
        }
        else if (e.getAction() == MotionEvent.ACTION_UP) {
          // On release, saves and rebuilds the pages the same way as the color cases.
          activity.saveSettings();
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
