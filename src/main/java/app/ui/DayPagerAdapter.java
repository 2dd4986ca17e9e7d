package app.ui;

import android.database.DataSetObservable;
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

  public final int[] dayValues;
  public final int dayCount;
  public final ProfileInstallHelper settings;

  public DayPagerAdapter() {
    DataSetObservable mObservable = new DataSetObservable();
    ProfileInstallHelper instance = ProfileInstallHelper.sSilent == null ? (ProfileInstallHelper.sSilent = new ProfileInstallHelper(5)) : ProfileInstallHelper.sSilent;
    settings = instance;
    int n = 0;
    if (ProfileInstallHelper.sDiagnostic == null) ProfileInstallHelper.sDiagnostic = new ProfileInstallHelper(4);
    // One page per non-empty title
    for (int i2 = 0; i2 < 9; i2++) {
      // Scans exactly nine titles, so pageTitles needs at least nine non-null entries.
      if (!MainActivity.mealNames[i2].equals("")) {
        ++n;
      }
    }
    // dayCount decides whether the pager is scrollable in PagerAccessibilityDelegate.
    dayCount = n;
    dayValues = ProfileInstallHelper.getVisibleMealIndexes();
  }

  @Override
  public int getCount() {
    return dayCount;
  }

  /**
   * Page i shows meal dayValues[i]: its name and its list of days.
   */
  @Override
  public View instantiateItem(ViewGroup container, int position) {
    View page = LayoutInflater.from(container.getContext()).inflate(R.layout.mealpage, container, false);
    ProfileInstallHelper.fillMealList((TextView) page.findViewById(R.id.pageTitle), (ListView) page.findViewById(R.id.pageList), dayValues[position]);
    return page;
  }
}
