/*
 * Layout parameters for pager children: whether a child is decor, its gravity, its width factor,
 * and whether it still needs measuring.
 */
package app.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class PagerLayoutParams extends ViewGroup.LayoutParams {
  public boolean isDecor;
  public int gravity;
  public float widthFactor;
  public boolean needsMeasure;

  public PagerLayoutParams(int w, int h) {
    super(w, h);
  }

  public PagerLayoutParams(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
