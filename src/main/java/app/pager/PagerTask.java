/*
 * Runs one of two jobs on a KeyEvent.Callback target, chosen by kind. Kind 0 treats the target as
 * a ViewPager, sets its scroll state to 0 and repopulates it. Any other kind treats the target as
 * a JedList and keeps posting StatusRunnable updates to it.
 */
package app.pager;

import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.veldalor.ejedalen.JedList;

import app.ui.StatusRunnable;

public final class PagerTask implements Runnable {
  public final int kind;
  public final KeyEvent.Callback target;

  public PagerTask(KeyEvent.Callback target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (kind) {
      default:
        // Posts a status update to the UI thread once a second until interrupted
        while (!Thread.currentThread().isInterrupted()) {
          try {
            ((JedList) target).runOnUiThread(new StatusRunnable());
            Thread.sleep(1000);
          }
          catch (InterruptedException e) {
            // Sets the interrupt flag again, because catching the exception clears it. The while
            // test then sees the flag and the loop ends; without this the loop would run forever.
            Thread.currentThread().interrupt();
          }
          catch (Exception ignored) {
          }
        }

        break;
      case 0:
        ((ViewPager) target).setScrollState(0);
        ((ViewPager) target).populate();
        break;
    }
  }
}
