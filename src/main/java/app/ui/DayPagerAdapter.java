package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

import app.pager.BasePagerAdapter;
import app.profile.ProfileInstallHelper;

public final class DayPagerAdapter
    extends BasePagerAdapter {

  public final int[] mealIndexes;
  public final int pageCount;
  public final ProfileInstallHelper settings;

  public DayPagerAdapter() {
    settings = ProfileInstallHelper.sSilent == null ? (ProfileInstallHelper.sSilent = new ProfileInstallHelper(5)) : ProfileInstallHelper.sSilent;
    int n = 0;
    if (ProfileInstallHelper.sDiagnostic == null) ProfileInstallHelper.sDiagnostic = new ProfileInstallHelper(4);
    // One page per non-empty title
    for (int meal = 0; meal < 9; meal++) {
      // Scans exactly nine titles, so mealNames needs at least nine non-null entries.
      if (!MainActivity.mealNames[meal].equals("")) {
        ++n;
      }
    }
    // pageCount decides whether the pager is scrollable in PagerAccessibilityDelegate.
    pageCount = n;
    mealIndexes = ProfileInstallHelper.getVisibleMealIndexes();
  }

  @Override
  public int getCount() {
    return pageCount;
  }

  /**
   * Page i shows meal mealIndexes[i]: its name and its list of days.
   */
  @Override
  public View instantiateItem(ViewGroup container, int position) {
    View page = LayoutInflater.from(container.getContext()).inflate(R.layout.mealpage, container, false);
    ProfileInstallHelper.fillMealList((TextView) page.findViewById(R.id.pageTitle), (ListView) page.findViewById(R.id.pageList), mealIndexes[position]);
    return page;
  }
}
