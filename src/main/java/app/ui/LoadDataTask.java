/*
 * Runs one network load chosen by MainActivity.loadMode. The background step checks the network,
 * calls MainActivity.sync for that mode and stores the outcome in connectionState: 1 on success, 0
 * when there is no network or an exception occurs. The UI-thread steps disable the inputs before
 * the load; afterwards they dispatch on loadMode to fill spinners, open the JedList menu screen,
 * show monthly details or reset the pager, and then re-enable the inputs. All state is shared
 * through static fields of MainActivity and JedList, and callers set loadMode and loadStarted
 * before execute.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import app.profile.ProfileInstallHelper;
import com.veldalor.ejedalen.JedList;
import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

/**
 * Raw AsyncTask: params and result are unused, and doInBackground returns null on both paths.
 */
public final class LoadDataTask extends AsyncTask {
    @Override
    public final Object doInBackground(Object[] params) {
        try {
            // A sync that throws is recorded like a missing network, so onPostExecute cannot tell
            // the two cases apart.
            if (MainActivity.checkNetwork()) {
                MainActivity.sync(MainActivity.loadMode);
                // connectionState changes only after sync returns, so the UI thread sees the
                // previous value until then.
                MainActivity.connectionState = 1;
            } else {
                MainActivity.connectionState = 0;
            }
            return null;
        } catch (Exception e) {
            MainActivity.connectionState = 0;
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            MainActivity.refreshPending = false;
            MainActivity.loadStarted = false;
            // Both the connected flag and a nonzero connectionState are needed; otherwise only the
            // failure handling below runs, and only when the activity is visible.
            if (MainActivity.connected && MainActivity.connectionState != 0) {
                if (MainActivity.loadMode == 0) {
                    // Mode 0 fills spinner 0 from the synced data; progress is hidden only once
                    // the app is initialized.
                    MainActivity.fillSpinners(0);
                    if (MainActivity.initialized) {
                        ProfileInstallHelper.hideProgress(7);
                    }
                }
                if (MainActivity.loadMode == 1) {
                    if (MainActivity.activityVisible) {
                        ProfileInstallHelper.hideProgress(7);
                        if (MainActivity.connectionState == 0) {
                            MainActivity.connectButton.setBackgroundResource(R.drawable.buttonwifi);
                        } else {
                            MainActivity.connectButton.setBackgroundResource(R.drawable.buttonpribor);
                        }
                    } else {
                        ProfileInstallHelper.refreshPager();
                    }
                }
                // Mode 3 passes the synced week to JedList as intent extras: nine meal arrays,
                // dates, day names, week bounds, site names and addresses, meal names, the user's
                // name and mealOrdered. When the activity is hidden, the pager is refreshed
                // instead.
                if (MainActivity.loadMode == 3) {
                    if (MainActivity.activityVisible) {
                        Intent intent = new Intent(MainActivity.activity, JedList.class);
                        intent.putExtra("strava1", MainActivity.mealMenu0);
                        intent.putExtra("strava2", MainActivity.mealMenu1);
                        intent.putExtra("strava3", MainActivity.mealMenu2);
                        intent.putExtra("strava4", MainActivity.mealMenu3);
                        intent.putExtra("strava5", MainActivity.mealMenu4);
                        intent.putExtra("strava6", MainActivity.mealMenu5);
                        intent.putExtra("strava7", MainActivity.mealMenu6);
                        intent.putExtra("strava8", MainActivity.mealMenu7);
                        intent.putExtra("strava9", MainActivity.mealMenu8);
                        intent.putExtra("datum", MainActivity.dayDates);
                        intent.putExtra("week", MainActivity.dayNames);
                        intent.putExtra("MondayDate", MainActivity.weekFrom);
                        intent.putExtra("SundayDate", MainActivity.weekTo);
                        intent.putExtra("sname", MainActivity.siteNames);
                        intent.putExtra("saddress", MainActivity.fullAddresses);
                        intent.putExtra("jedlo", MainActivity.mealNames);
                        intent.putExtra("Name", MainActivity.name);
                        intent.putExtra("Surname", MainActivity.surname);
                        intent.putExtra("obj", MainActivity.mealOrdered);
                        MainActivity.activity.startActivity(intent);
                    } else {
                        ProfileInstallHelper.refreshPager();
                    }
                    // When weekLoading is set, JedList's week buttons are re-enabled and its
                    // progress dialog dismissed, whether the activity is visible or not.
                    if (JedList.weekLoading) {
                        JedList.ButtonPrevWeek.setEnabled(true);
                        JedList.ButtonNextWeek.setEnabled(true);
                        JedList.dialogProg.dismiss();
                    }
                }
                if (MainActivity.loadMode == 2) {
                    MainActivity.fillSpinners(2);
                    if (MainActivity.initialized) {
                        ProfileInstallHelper.hideProgress(7);
                    } else {
                        // The first successful mode 2 load marks the app initialized. With the
                        // checkBox2s preference set, it chains straight into a mode 3 menu load
                        // for the selected site, whose own onPostExecute then clears the flags and
                        // re-enables the inputs.
                        MainActivity.initialized = true;
                        if (MainActivity.getCheckBoxState("checkBox2s")) {
                            MainActivity.loadMode = 3;
                            MainActivity.loadStarted = true;
                            // selectedPos is also written by SpinnerSelectionListener's default
                            // mode when the user picks a site.
                            MainActivity.selectedPos = MainActivity.siteSpinner.getSelectedItemPosition();
                            new LoadDataTask().execute(new Void[0]);
                            return;
                        } else {
                            ProfileInstallHelper.hideProgress(7);
                        }
                    }
                }
                if (MainActivity.loadMode == 5) {
                    // Mode 5 hands counts and monthSummary to showDetails. Mode 4, or any unlisted
                    // mode, matches no branch and runs only the common tail.
                    ProfileInstallHelper.showDetails(MainActivity.counts, MainActivity.monthSummary);
                }
                if (MainActivity.loadMode == 6) {
                    // Mode 6 re-attaches JedList's adapter and restores actualPage, so the pager
                    // rebuilds its pages at the remembered position.
                    JedList.pager.setAdapter(JedList.mAdapter);
                    JedList.pager.setCurrentItem(JedList.actualPage);
                }
            } else if (MainActivity.activityVisible) {
                // Failure path: a red "chyba spojenia..." status and hideProgress(3). With
                // connectionState 1 but connected false, only the button is reset.
                if (MainActivity.connectionState == 0) {
                    MainActivity.connectButton.setBackgroundResource(R.drawable.buttonwifi);
                    MainActivity.statusView.setText("chyba spojenia...");
                    MainActivity.statusView.setTextColor(Color.RED);
                    ProfileInstallHelper.hideProgress(3);
                } else {
                    MainActivity.connectButton.setBackgroundResource(R.drawable.buttonpribor);
                }
            }
        } catch (Exception ignored) {
            // A UI exception above skips the re-enable block, so the inputs disabled in
            // onPreExecute stay disabled.
            MainActivity.loadStarted = false;
            MainActivity.navigating = false;
            return;
        }
        boolean reloading = false;
        try {
            // Reading MainActivity.pendingLoad is isolated so that a failure there still lets the
            // visible-activity part run.
            try {
                reloading = MainActivity.pendingLoad;
            } catch (Exception ignored) {
            }
            // When pendingLoad is set, this hides the loading indicator, updates the clock as
            // connected, dismisses JedList's progress dialog and re-enables plus and minus.
            if (reloading) {
                ProfileInstallHelper.showLoading(false);
                ProfileInstallHelper.updateClock(true);
                JedList.dialogProg.dismiss();
                MainActivity.plusButton.setEnabled(true);
                MainActivity.minusButton.setEnabled(true);
            }
            if (MainActivity.activityVisible) {
                MainActivity.text1Edit.setEnabled(true);
                MainActivity.text2Edit.setEnabled(true);
                MainActivity.citySpinner.setEnabled(true);
                MainActivity.siteSpinner.setEnabled(true);
                // resetTexts restores the first entries of text1Values and text2Values and sets
                // the day index to "1", which SpinnerSelectionListener reads as cityIds slot 0;
                // clearing the flag makes the reset happen once.
                if (MainActivity.resetTexts) {
                    MainActivity.text1Edit.setText(MainActivity.text1Values[0]);
                    MainActivity.text2Edit.setText(MainActivity.text2Values[0]);
                    MainActivity.dayIndexView.setText("1");
                    MainActivity.resetTexts = false;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached on every path except the early returns above: the catch clears the same flags
        // itself, and a chained load leaves them to its own task.
        MainActivity.loadStarted = false;
        MainActivity.navigating = false;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        try {
            // While set, StatusRunnable hides the progress on its next run if connectionState is
            // nonzero, then clears the flag.
            MainActivity.refreshPending = true;
            // When the activity is hidden, only refreshPending is set and no views are touched.
            if (MainActivity.activityVisible) {
                MainActivity.progressBar.setVisibility(View.VISIBLE);
                MainActivity.statusView.setTextColor(Color.WHITE);
                MainActivity.statusView.setVisibility(View.VISIBLE);
                MainActivity.statusView.setText("");
                MainActivity.connectButton.setBackgroundResource(R.drawable.buttonpribor);
                MainActivity.text1Edit.setEnabled(false);
                MainActivity.text2Edit.setEnabled(false);
                MainActivity.plusButton.setEnabled(false);
                MainActivity.minusButton.setEnabled(false);
                MainActivity.connectButton.setEnabled(false);
                MainActivity.citySpinner.setEnabled(false);
                MainActivity.siteSpinner.setEnabled(false);
                // When connectionState is 0, the mode-specific texts are skipped, so any mode
                // shows "overuje sa spojenie..." and mode 1 keeps pendingLoad.
                if (MainActivity.connectionState == 0) {
                    MainActivity.statusView.setText("overuje sa spojenie...");
                    return;
                }
                if (MainActivity.loadMode == 0) {
                    MainActivity.statusView.setText("načítavajú sa mestá...");
                }
                if (MainActivity.loadMode == 1) {
                    // Clearing pendingLoad here stops onPostExecute's pendingLoad block from
                    // running for this mode 1 load unless the flag is set again in the meantime.
                    MainActivity.pendingLoad = false;
                }
                if (MainActivity.loadMode == 2) {
                    MainActivity.statusView.setText("načítavajú sa školy...");
                }
                if (MainActivity.loadMode == 3) {
                    MainActivity.statusView.setText("načítava sa jedálny lístok...");
                }
            }
        } catch (Exception ignored) {
        }
    }
}
