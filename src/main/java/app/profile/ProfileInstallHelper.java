/*
 * Acts in two roles. An instance is a ProfileResultCallback whose kind chooses between silence (0)
 * and logging to the ProfileInstaller tag; ProfileInstallStep hands
 * ProfileInstallRunner.DIAGNOSTICS, an instance of this class, to the installer. The static
 * methods serve the meal-ordering screens: they read and write static fields of MainActivity and
 * JedList by string key, fill meal lists, test ordering deadlines and update labels and progress
 * views. Each method that starts LoadDataTask first checks MainActivity.loadStarted, then sets it
 * along with a loadMode of 3, 4 or 6 before execute, so all of them share one guard against
 * overlapping loads. Helpers that change views touch Android views, which must be changed on the
 * UI thread.
 */
package app.profile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.LoadDataTask;
import app.ui.MenuAdapter;
import app.ui.MenuListItem;
import app.ui.ScrollPositionListener;

import com.veldalor.ejedalen.JedList;
import com.veldalor.ejedalen.MainActivity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class ProfileInstallHelper implements ProfileResultCallback {
    /**
     * 0 makes onCompressed and onResult do nothing; any other value makes them log.
     */
    public final int kind;
    public static ProfileInstallHelper sSilent;
    public static ProfileInstallHelper sDiagnostic;
    public ProfileInstallHelper(int kind) { this.kind = kind; }

    /**
     * Builds one MenuListItem per shown day for the given meal, labelled "day name: date" from
     * MainActivity.dayNames and dayDates with the day's menu text as detail. It attaches a
     * MenuAdapter and a ScrollPositionListener, then records the ListView in
     * MainActivity.mealListViews[meal]. mealNames[meal] is read for every meal value, including
     * values without a case in the switch.
     */
    public static void fillMealList(TextView titleView, ListView listView, int meal) {
        // Placeholder with one empty entry per day, kept when meal has no case below. The loop
        // reads indexes 0..6, so every menu array used must have at least seven entries.
        String[] menu = {"", "", "", "", "", "", ""};
        switch (meal) {
            case 0: menu = MainActivity.mealMenu0; break;
            case 1: menu = MainActivity.mealMenu1; break;
            case 2: menu = MainActivity.mealMenu2; break;
            case 3: menu = MainActivity.mealMenu3; break;
            case 4: menu = MainActivity.mealMenu4; break;
            case 5: menu = MainActivity.mealMenu5; break;
            case 6: menu = MainActivity.mealMenu6; break;
            case 7: menu = MainActivity.mealMenu7; break;
            case 8: menu = MainActivity.mealMenu8; break;
            default: break;
        }
        titleView.setText(MainActivity.mealNames[meal]);
        ArrayList list = new ArrayList();
        // Days 0..4 always get a row. Days 5 and 6 both appear once either menu[5] or menu[6] is
        // neither "" nor "\r\n"; for example menu[5]="" and menu[6]="Soup" still shows both
        // weekend rows.
        for (int day = 0; day < 7; day++) {
            // weekend rows are shown only when one of them has a menu
            if (day <= 4 || !menu[5].equals("\r\n") && !menu[5].equals("") || !menu[6].equals("\r\n") && !menu[6].equals("")) {
                String label = MainActivity.dayNames[day] + ": " + MainActivity.dayDates[day];
                String text = menu[day];
                MenuListItem item = new MenuListItem();
                item.label = label;
                item.detail = text;
                list.add(item);
            }
        }
        listView.setAdapter(new MenuAdapter(MainActivity.activity, list, meal));
        listView.setOnScrollListener(new ScrollPositionListener());
        // Replaces any view stored earlier for this meal index.
        MainActivity.mealListViews[meal] = listView;
    }

    /**
     * Maps a key to one of MainActivity's static flags; the four checkBox keys go through
     * getCheckBoxState with the same key. An unknown key returns false, and so does any exception
     * in the lookup, including the NullPointerException from a null key.
     */
    public static boolean getBoolean(String key) {
        try {
            if (key.equals("loginOK")) return MainActivity.loginOK;
            if (key.equals("OSenabled")) return MainActivity.osEnabled;
            if (key.equals("UserEnabled")) return MainActivity.userEnabled;
            if (key.equals("WaitCheckTime")) return MainActivity.waitCheckTime;
            if (key.equals("checkBox1s")) return MainActivity.getCheckBoxState("checkBox1s");
            if (key.equals("checkBox2s")) return MainActivity.getCheckBoxState("checkBox2s");
            if (key.equals("checkBox3s")) return MainActivity.getCheckBoxState("checkBox3s");
            if (key.equals("checkBox4s")) return MainActivity.getCheckBoxState("checkBox4s");
            if (key.equals("Demo")) return MainActivity.demo;
            if (key.equals("MainVisible")) return MainActivity.activityVisible;
            if (key.equals("CheckWasChanged")) return MainActivity.checkWasChanged;
            if (key.equals("WaitForCancelQuery")) return MainActivity.waitForCancelQuery;
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Off the UI thread, blocks for up to 4 s while a task runs. The UI thread does not wait, as
     * the running task needs it to finish.
     */
    public static void startRefreshTask() {
        // Counts sleeps; 20 sleeps of 200 ms give the 4 s bound.
        int attempts = 0;
        boolean running;
        // waits up to 20 x 200 ms for a running task to finish, but not on the UI thread
        while (true) {
            running = MainActivity.loadStarted;
            // On the main looper the loop ends at once without sleeping, so a running task there
            // leaves running true and no refresh starts.
            if (!running || attempts >= 20 || Looper.myLooper() == Looper.getMainLooper()) {
                break;
            }
            SystemClock.sleep(200L);
            attempts++;
        }
        // If a task is still running after the wait, no refresh is started.
        if (!running) {
            // loadStarted is set before execute, so the other starters, which check it, do not
            // launch a second task meanwhile.
            MainActivity.loadMode = 6;
            MainActivity.loadStarted = true;
            new LoadDataTask().execute(new Void[0]);
        }
    }

    /**
     * Returns MainActivity.userPay or actDate for the two known keys, and null for any other key,
     * a null key or an exception.
     */
    public static Date getDate(String key) {
        try {
            if (key.equals("UserPay")) return MainActivity.userPay;
            if (key.equals("ActDate")) return MainActivity.actDate;
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Read side of the integer settings: unknown keys, a null key or any exception give 0, which
     * callers cannot tell apart from a stored 0.
     */
    public static int getInt(String key) {
        try {
            if (key.equals("screenHeight")) return MainActivity.screenHeight;
            if (key.equals("screenWidth")) return MainActivity.screenWidth;
            if (key.equals("CancelDays")) return MainActivity.cancelDays;
            if (key.equals("UserMeals")) return MainActivity.userMeals;
            if (key.equals("DaysOfWeek")) return MainActivity.daysOfWeek;
            if (key.equals("xrefresh")) return MainActivity.xRefresh;
            if (key.equals("Rx")) return MainActivity.red;
            if (key.equals("Gx")) return MainActivity.green;
            if (key.equals("Bx")) return MainActivity.blue;
            if (key.equals("SizeX")) return MainActivity.sizeX;
            if (key.equals("PageYPos")) return MainActivity.pageYPos;
        } catch (Exception ignored) {}
        return 0;
    }

    /**
     * Returns the shown date text, the month number or the background picture path. Failures, such
     * as textView4 not yet set, return "" instead of throwing.
     */
    public static String getListString(String key) {
        try {
            if (key.equals("textView4")) return JedList.textView4.getText().toString();
            // actualMonth is zero-based; index 0 is returned as "1".
            if (key.equals("Mx")) return String.valueOf(JedList.actualMonth + 1);
            if (key.equals("pathBackPicture")) return JedList.pathBackPicture;
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * Returns MainActivity's string field for the key as it is, which may itself be null. Unknown
     * keys and exceptions give "".
     */
    public static String getString(String key) {
        try {
            if (key.equals("Name")) return MainActivity.name;
            if (key.equals("Surname")) return MainActivity.surname;
            if (key.equals("Month")) return MainActivity.month;
            if (key.equals("Version")) return MainActivity.version;
            if (key.equals("AppName")) return MainActivity.appName;
            if (key.equals("AlertsTxt")) return MainActivity.alertsTxt;
            if (key.equals("NewVersion")) return MainActivity.newVersion;
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * Returns true when the deadline for a day (that day's date at MainActivity.deadlineTime)
     * falls strictly after a limit. The limit is actDate moved forward by cancelDays, plus any
     * extra days, at the current device time of day. Any exception, such as a short date string or
     * a failed parse, returns false.
     */
    public static boolean isChangeAllowed(int day) {
        try {
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // Starts from MainActivity.actDate, not the device date, so the limit follows that
            // value.
            calendar.setTime(MainActivity.actDate);
            // with one cancel day, Friday to Sunday add two more days for the first day
            int extraDays = !MainActivity.ignoreWeekend && day == 0 && MainActivity.cancelDays == 1
                    && (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
                    || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                    || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ? 2 : 0;
            // Example: actDate on a Saturday, cancelDays 1, day 0 adds 3 days, so the limit is the
            // next Tuesday at the current time. On a Wednesday only 1 day is added.
            calendar.add(Calendar.DATE, MainActivity.cancelDays + extraDays);
            // Joins the shifted date with the current clock time, so the limit moves forward
            // through the day.
            Date limit = dateTimeFormat.parse(dateFormat.format(calendar.getTime()) + " " + time);
            String[] dates = MainActivity.dayDates;
            // Reads dayDates[day] as DD?MM?YYYY, with the day at characters 0-1, the month at 3-4
            // and the year at 6-9. Because the text is reordered to yyyy-MM-dd and deadlineTime is
            // appended, deadlineTime must start in HH:mm:ss form or parse throws.
            if (dateTimeFormat.parse(dates[day].substring(6, 10) + "-" + dates[day].substring(3, 5) + "-" + dates[day].substring(0, 2) + " "
                    + MainActivity.deadlineTime).after(limit)) {
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Packs the indexes of meals with non-empty names into the front of a nine-slot array and
     * returns no count. Slots past the last match stay 0; for example, names empty at 1 and 4 give
     * {0,2,3,5,6,7,8,0,0}. mealNames needs nine non-null entries.
     */
    public static int[] getVisibleMealIndexes() {
        int[] indexes = new int[9];
        int count = 0;
        for (int meal = 0; meal < 9; meal++) {
            if (!MainActivity.mealNames[meal].equals("")) {
                indexes[count] = meal;
                count++;
            }
        }
        return indexes;
    }

    /**
     * Packs an opaque ARGB colour, keeping only the low 8 bits of each channel. For example
     * (255,128,0) gives 0xFFFF8000, and a red of 300 becomes 300 & 0xff = 44.
     */
    public static int toColor(int red, int green, int blue) {
        return red << 16 & 0xff0000 | 0xff000000 | green << 8 & 0xff00 | blue & 0xff;
    }

    /**
     * Marks a week change started from JedList; LoadDataTask re-enables the week buttons for it.
     */
    public static void setBusy(boolean busy) {
        JedList.weekLoading = busy;
    }

    public static void refreshPager() {
        // The refresh starts only when no task runs; the adapter is reset either way.
        startRefreshTask();
        JedList.pager.setAdapter(JedList.mAdapter);
        JedList.pager.setCurrentItem(JedList.actualPage);
        // Recolours the confirmation label from the xrefresh bitmask for the month now shown.
        updateConfirmation(getInt("xrefresh"), JedList.actualMonth);
    }

    /**
     * direction 0 moves weekFrom back seven days and 1 moves it forward seven; in both cases
     * weekTo becomes weekFrom plus 6 days. Any other value leaves both strings alone and just
     * rebuilds weekStart from weekFrom. A mode-3 load starts only when none is running.
     */
    public static void shiftWeek(int direction) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(MainActivity.weekStart);
        if (direction == 0) {
            calendar.add(Calendar.DATE, -7);
            MainActivity.weekFrom = format.format(calendar.getTime());
            calendar.add(Calendar.DATE, 6);
            MainActivity.weekTo = format.format(calendar.getTime());
        }
        if (direction == 1) {
            calendar.add(Calendar.DATE, 7);
            MainActivity.weekFrom = format.format(calendar.getTime());
            calendar.add(Calendar.DATE, 6);
            MainActivity.weekTo = format.format(calendar.getTime());
        }
        // weekStart is reparsed from the yyyy-MM-dd string, so an invalid weekFrom throws
        // IllegalArgumentException here, uncaught.
        MainActivity.weekStart = java.sql.Date.valueOf(MainActivity.weekFrom);
        if (!MainActivity.loadStarted) {
            MainActivity.loadMode = 3;
            MainActivity.loadStarted = true;
            new LoadDataTask().execute(new Void[0]);
        }
    }

    /**
     * Only five of the keys getInt reads can be written: xrefresh, Rx, Gx, Bx and SizeX. Every
     * other key is silently ignored.
     */
    public static void setInt(String key, int value) {
        try {
            if (key.equals("xrefresh")) MainActivity.xRefresh = value;
            if (key.equals("Rx")) MainActivity.red = value;
            if (key.equals("Gx")) MainActivity.green = value;
            if (key.equals("Bx")) MainActivity.blue = value;
            if (key.equals("SizeX")) MainActivity.sizeX = value;
        } catch (Exception ignored) {}
    }

    /**
     * Does nothing unless JedList.onResume is set. When connected, textView3 shows HH:mm:ss and
     * textView4 dd.MM.yyyy of the device clock shifted by MainActivity.timeOffset milliseconds.
     * Otherwise both views turn red and show "chyba" and "spojenia". Exceptions are swallowed, so
     * missing views leave the display unchanged.
     */
    public static void updateClock(boolean connected) {
        try {
            if (!JedList.onResume) {
                return;
            }
            String dateText;
            TextView dateView;
            if (connected) {
                DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                Date now = null;
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis() + MainActivity.timeOffset);
                    now = calendar.getTime();
                } catch (Exception ignored) {}
                if (now == null) {
                    return;
                }
                String timeText = timeFormat.format(now);
                dateText = dateFormat.format(now);
                JedList.textView3.setTextColor(-13312);
                JedList.textView4.setTextColor(-13312);
                JedList.textView3.setText(timeText);
                dateView = JedList.textView4;
            } else {
                JedList.textView3.setTextColor(Color.RED);
                JedList.textView4.setTextColor(Color.RED);
                JedList.textView3.setText("chyba");
                dateView = JedList.textView4;
                dateText = "spojenia";
            }
            dateView.setText(dateText);
        } catch (Exception ignored) {}
    }

    /**
     * Example: ordering meal 6 on day 2 clears meals 5..8 for day 2, then sets [6][2] true and
     * marks checkWasChanged. Un-ordering, or any meal 0..4, touches only its own cell and leaves
     * checkWasChanged alone. A mode-4 load starts only when none is running.
     */
    public static void setMealOrdered(boolean ordered, int meal, int day) {
        // meals from index 5 on exclude each other within a day
        if (meal > 4 && ordered) {
            MainActivity.checkWasChanged = true;
            for (int other = 5; other < 9; other++) {
                MainActivity.mealOrdered[other][day] = false;
            }
        }
        MainActivity.mealOrdered[meal][day] = ordered;
        if (!MainActivity.loadStarted) {
            MainActivity.loadMode = 4;
            MainActivity.loadStarted = true;
            new LoadDataTask().execute(new Void[0]);
        }
    }

    /**
     * counts must have an entry at JedList.selectedWeek.
     */
    public static void showDetails(int[] counts, String details) {
        JedList.textView2b.setText(": " + String.valueOf(counts[JedList.selectedWeek]));
        if (details != null) {
            // String.split drops trailing empty fields, so missing trailing parts leave those
            // views unchanged. parts[3] is never shown, and the views take fields 0, 1, 2 and 4 to
            // 9.
            String[] parts = details.split("~");
            if (parts.length > 0) JedList.textView3b.setText(": " + parts[0]);
            if (parts.length > 1) JedList.textView4b.setText(": " + parts[1]);
            if (parts.length > 2) JedList.textView5b.setText(": " + parts[2]);
            if (parts.length > 4) JedList.textView6b.setText(": " + parts[4]);
            if (parts.length > 5) JedList.textView61b.setText(": " + parts[5]);
            if (parts.length > 6) JedList.textView62b.setText(": " + parts[6]);
            if (parts.length > 7) JedList.textView8b.setText(": " + parts[7]);
            if (parts.length > 8) JedList.textView9b.setText(": " + parts[8]);
            if (parts.length > 9) JedList.textView10b.setText(": " + parts[9]);
        }
    }

    /**
     * Always hides the progress bar and enables the three buttons. Only bit value 4 of flags is
     * tested: flags 5 also hides statusView, while flags 3 does not.
     */
    public static void hideProgress(int flags) {
        MainActivity.progressBar.setVisibility(View.INVISIBLE);
        MainActivity.connectButton.setEnabled(true);
        MainActivity.plusButton.setEnabled(true);
        MainActivity.minusButton.setEnabled(true);
        if ((flags & 4) == 4) {
            MainActivity.statusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hiding also writes "Užívateľ: Name Surname" to textViewPozadie, with "-obj. vypnuté"
     * appended when UserEnabled is false. Both branches produce the same text apart from that
     * suffix.
     */
    public static void showLoading(boolean visible) {
        if (visible) {
            JedList.progressBar1.setVisibility(View.VISIBLE);
        } else {
            JedList.progressBar1.setVisibility(View.INVISIBLE);
            TextView userView;
            StringBuilder builder;
            String suffix;
            if (getBoolean("UserEnabled")) {
                userView = JedList.textViewPozadie;
                builder = new StringBuilder("U\u017e\u00edvate\u013e: ");
                builder.append(getString("Name"));
                builder.append(" ");
                suffix = getString("Surname");
            } else {
                userView = JedList.textViewPozadie;
                builder = new StringBuilder("U\u017e\u00edvate\u013e: ");
                builder.append(getString("Name"));
                builder.append(" ");
                builder.append(getString("Surname"));
                suffix = "-obj. vypnut\u00e9";
            }
            userView.setText(builder.append(suffix).toString());
        }
    }

    public static void updateConfirmation(int flags, int month) {
        // a set bit for this or the next month means not confirmed
        int nextMonth = month < 11 ? month + 1 : 0;
        int monthBit = 1 << month;
        if ((flags & monthBit) != monthBit) {
            int nextBit = 1 << nextMonth;
            if ((flags & nextBit) != nextBit) {
                JedList.textView6.setText("Potvrde.");
                JedList.textView6.setTextColor(-16715776);
                JedList.linearLayout2.setBackgroundColor(0);
            } else {
                JedList.textView6.setText("Nepotvr.");
                JedList.textView6.setTextColor(-52225);
                JedList.linearLayout2.setBackgroundColor(1442775040);
            }
        } else {
            JedList.textView6.setText("Nepotvr.");
            JedList.textView6.setTextColor(-52225);
            JedList.linearLayout2.setBackgroundColor(1442775040);
        }
    }

    /**
     * Returns the position of the first meal whose name starts with "Obed", counting only
     * non-empty names, the same order getVisibleMealIndexes fills. Example: names non-empty at 0,
     * empty at 1 and "Obed…" at 2 give 1. With no match it returns the number of non-empty meals.
     */
    public static int getLunchIndex() {
        int index = 0;
        for (int meal = 0; meal < 9; meal++) {
            String[] names = MainActivity.mealNames;
            if (!names[meal].equals("")) {
                if (names[meal].startsWith("Obed")) {
                    return index;
                }
                index++;
            }
        }
        return index;
    }

    public static void finishActivities() {
        // onResume is cleared before finishing, and an exception stops the loop at the failing
        // activity.
        JedList.onResume = false;
        try {
            for (Activity activity : JedList.activityList) {
                activity.finish();
            }
        } catch (Exception ignored) {}
    }

    /**
     * kind 0 ignores the notice; any other kind writes one debug line.
     */
    @Override
    public void onCompressed() {
        switch (kind) {
            case 0:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }

    @Override
    public void onResult(int resultCode, Serializable data) {
        switch (kind) {
            case 0:
                break;
            default: {
                String name;
                switch (resultCode) {
                    case 1: name = "RESULT_INSTALL_SUCCESS"; break;
                    case 2: name = "RESULT_ALREADY_INSTALLED"; break;
                    case 3: name = "RESULT_UNSUPPORTED_ART_VERSION"; break;
                    case 4: name = "RESULT_NOT_WRITABLE"; break;
                    case 5: name = "RESULT_DESIRED_FORMAT_UNSUPPORTED"; break;
                    case 6: name = "RESULT_BASELINE_PROFILE_NOT_FOUND"; break;
                    case 7: name = "RESULT_IO_EXCEPTION"; break;
                    case 8: name = "RESULT_PARSE_EXCEPTION"; break;
                    case 10: name = "RESULT_INSTALL_SKIP_FILE_SUCCESS"; break;
                    case 11: name = "RESULT_DELETE_SKIP_FILE_SUCCESS"; break;
                    default: name = ""; break;
                }
                if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
                    Log.e("ProfileInstaller", name, (Throwable) data);
                } else {
                    Log.d("ProfileInstaller", name);
                }
                break;
            }
        }
    }
}
