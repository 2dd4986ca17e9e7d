/*
 * Activity that shows the selected site's days in a ViewPager and hosts settings, statistics and
 * about dialogs around it. onCreate reads site names and addresses from the launching Intent,
 * packs the non-empty MainActivity.mealNames entries into weekDays, builds the dialogs, starts a
 * PagerTask thread and puts a DayPagerAdapter on the pager. Most views, dialogs and the pager
 * position are static fields, so other classes can reach them and they outlive a single instance.
 * ProfileInstallHelper reads and writes settings values, while MainActivity's static loadStarted
 * and loadMode fields gate the LoadDataTask runs started from onRestart and updateStatistics.
 * saveSettings writes the chosen settings and background image path to SharedPreferences.
 */
package com.veldalor.ejedalen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.profile.ProfileInstallHelper;

import app.ui.DayPagerAdapter;
import app.ui.SliderTouchListener;
import app.ui.PreviousMonthListener;
import app.ui.NextMonthListener;
import app.ui.PreviousPageListener;
import app.ui.NextPageListener;
import app.ui.PageChangeListener;
import app.ui.DismissClickListener;
import app.ui.RetryClickListener;
import app.ui.RefreshClickListener;
import app.ui.ReloadClickListener;
import app.ui.ConfirmClickListener;
import app.ui.CreateShortcutClickListener;
import ui.OpenStoreClickListener;
import app.ui.OpenWebsiteClickListener;
import app.ui.LoadDataTask;
import app.pager.PagerTask;

/**
 * Suppressing deprecation warnings covers calls such as ActivityManager.getRunningTasks in
 * onPause. Each instance adds itself to activityList in onCreate and removes itself in onDestroy.
 */
@SuppressWarnings("deprecation")
public class JedList extends Activity
{
    /**
     * Set once when the class loads, to the same object as ProfileInstallHelper.sSilent, so this
     * field and sSilent share one instance.
     */
    public static final ProfileInstallHelper appState;

    static
    {
        // The null check means the constructor argument 5 is used only when sSilent has not been
        // set before this class loads.
        if ( ProfileInstallHelper.sSilent == null )
            ProfileInstallHelper.sSilent = new ProfileInstallHelper( 5 );
        appState = ProfileInstallHelper.sSilent;
    }

    /**
     * Indexed by actualMonth in updateStatistics, so index 0 is the first month, as Calendar.MONTH
     * counts.
     */
    public final String[] monthNames = { "Január", "Február", "Marec", "Apríl", "Máj", "Jún", "Júl", "August", "September", "Október",
        "November", "December" };
    /**
     * Nine slots, so all nine mealNames entries fit after the packing loop in onCreate; slots from
     * daysCount onward keep their empty strings.
     */
    public final String[] weekDays = { "", "", "", "", "", "", "", "", "" };
    public CheckBox checkBox1s, checkBox2s, checkBox3s, checkBox4s;
    public Button button1a, button1b, button2a, button2b;

    public SeekBar colorBarRSeek, colorBarGSeek, colorBarBSeek, txtSizeSeek;
    /**
     * Static, so each onCreate replaces them with the newest instance's views, and code without a
     * JedList reference can still update them.
     */
    public static TextView textView1, textView2, textView3, textView4, textViewPozadie, textView6, textView5s, colorTxt, sizeTxt;

    public static TextView textView1b, textView2a, textView2b, textView3b, textView4b, textView5b, textView6b, textView61b, textView62b, textView8b, textView9b,
            textView10b;

    /**
     * onCreate decodes this path as the background and falls back to main_back2 on any exception,
     * including a null bitmap; saveSettings writes "DefaultBG" while it is null.
     */
    public static String pathBackPicture;
    /**
     * Static like the views, so each onCreate (and each about selection for dialogAbout) replaces
     * the previous dialog object.
     */
    public static Dialog dialogAbout, dialogProg, demoDialog, dialogStatistic, dialogSettings;
    public static LinearLayout linearLayout1, linearLayout2;
    public static RelativeLayout relativeLayoutJL;
    /**
     * Static, so the enabled state set by onClick and restored by onBackPressed lives on the
     * shared button fields.
     */
    public static ImageButton ButtonPrevWeek, ButtonNextWeek;
    /**
     * Parallel arrays from the Intent's "sname" and "saddress" extras, both indexed by the
     * selected position of MainActivity.siteSpinner.
     */
    public String[] addressStr, sname;

    public static ViewPager pager;
    public static DayPagerAdapter mAdapter;
    public static boolean pageSetNew = false;
    /**
     * selectedWeek is written by updateStatistics with the position of weekDays[startPage] in the
     * unpacked mealNames.
     */
    public static int selectedWeek, selectedDay;
    public static boolean weekLoading;

    public static boolean onStopCalled = true;
    /**
     * Current pager position; rowsCurrent uses it as an index into getVisibleMealIndexes, and
     * onCreate restores the pager to it.
     */
    public static int actualPage = 0;
    /**
     * onCreate adds each instance and onDestroy removes it, so the list holds the JedList
     * instances created and not yet destroyed.
     */
    public static final ArrayList<Activity> activityList = new ArrayList<Activity>();

    /**
     * Holds 1 only until onCreate replaces it with the month of the current time plus
     * MainActivity.timeOffset.
     */
    public static int actualMonth = 1;
    /**
     * Snapshot of getVisibleMealIndexes taken in onCreate; rowsCurrent fetches its own fresh copy
     * instead of reading this field.
     */
    public static int[] HomeListArray;
    public static ProgressBar progressBar1;

    /**
     * Counts the non-empty entries among the first nine of MainActivity.mealNames. That array must
     * already hold at least nine non-null entries when the activity is constructed.
     */
    public final int daysCount;
    /**
     * Index into the packed weekDays, taken from getLunchIndex at construction and read by
     * updateStatistics.
     */
    public int startPage;

    /**
     * Runs before any lifecycle callback, so mealNames is read at construction; daysCount uses the
     * same non-empty test as onCreate's packing loop, so it equals the number of filled weekDays
     * slots when mealNames is unchanged in between.
     */
    public JedList()
    {
        int count = 0;
        for ( int k = 0; k < 9; k++ )
        {
            // For example, entries {"A","","B","","","","","",""} give a count of 2.
            if ( !MainActivity.mealNames[k].equals( "" ) )
                count++;
        }
        daysCount = count;
        startPage = ProfileInstallHelper.getLunchIndex();
    }

    /**
     * actualPage must be a valid index into the array from getVisibleMealIndexes, which is fetched again
     * on every call.
     */
    public static int rowsCurrent()
    {
        // Returns the current page's entry, e.g. with {2,5,7} and actualPage 1 the result is 5; an
        // actualPage past the end throws ArrayIndexOutOfBoundsException.
        int[] arr = ProfileInstallHelper.getVisibleMealIndexes();
        return arr[actualPage];
    }

    /**
     * One outer try wraps every step, so an exception stops setup at that step and leaves the
     * later fields unset without closing the activity.
     */
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Registered before any setup that can throw, so the list holds this instance even when
        // setup stops early; onDestroy removes it.
        activityList.add( this );
        setContentView( R.layout.activity_jedlist );

        try
        {
            // With the "Demo" flag the title becomes name, " S ", version; otherwise name, a
            // space, version.
            setTitle( ProfileInstallHelper.getBoolean( "Demo" ) ? ProfileInstallHelper.getString( "AppName" ) + " S "
                    + ProfileInstallHelper.getString( "Version" ) : ProfileInstallHelper.getString( "AppName" ) + " "
                    + ProfileInstallHelper.getString( "Version" ) );

            // Not cancellable, so back or a tap outside does not close it; onRestart shows it
            // before reloading.
            dialogProg = new Dialog( JedList.this );// vytvor progress Dialog
            dialogProg.requestWindowFeature( Window.FEATURE_NO_TITLE );
            dialogProg.setContentView( R.layout.dialogprog );
            dialogProg.setCancelable( false );
            dialogProg.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

            // Also not cancellable, so only buttonDemo with its DismissClickListener closes it;
            // the announcement below reuses this same dialog.
            demoDialog = new Dialog( JedList.this );
            demoDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            demoDialog.setContentView( R.layout.dialogdemo );
            demoDialog.setCancelable( false );
            demoDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            Button buttonOK = (Button) demoDialog.findViewById( R.id.buttonDemo );
            buttonOK.setOnClickListener( new DismissClickListener() );

            ButtonPrevWeek = (ImageButton) findViewById( R.id.PrevWeek );
            ButtonNextWeek = (ImageButton) findViewById( R.id.NextWeek );
            ImageButton AllButton = (ImageButton) findViewById( R.id.AllButton );
            linearLayout1 = (LinearLayout) findViewById( R.id.linearLayout1 );
            linearLayout2 = (LinearLayout) findViewById( R.id.linearLayout2 );
            LinearLayout linearLayout4 = (LinearLayout) findViewById( R.id.linearLayout4 );
            LinearLayout linearLayout5 = (LinearLayout) findViewById( R.id.linearLayout5 );
            relativeLayoutJL = (RelativeLayout) findViewById( R.id.relativeLayoutJL );

            try
            {// vytvor bitmap
                // decodeFile gives null for a missing or unreadable path, and createScaledBitmap
                // then throws into the catch below; a decoded image is stretched to 480 by 692
                // without filtering, whatever its own proportions.
                Bitmap bmp = BitmapFactory.decodeFile( pathBackPicture );

                // nastav velkost bitmapy
                Bitmap scaledBitmap = Bitmap.createScaledBitmap( bmp, 480, 692, false );

                // prenes bitmap do drawable e
                Drawable dr = new BitmapDrawable( getResources(), scaledBitmap );

                // SET DRAWABLE
                relativeLayoutJL.setBackground( dr );
            }
            catch ( Exception e )
            {
                // Fallback background whenever the stored picture cannot be decoded or scaled,
                // including when pathBackPicture is null.
                relativeLayoutJL.setBackgroundResource( R.drawable.main_back2 );
            }

            progressBar1 = (ProgressBar) findViewById( R.id.progressBar1 );
            textView1 = (TextView) findViewById( R.id.textView1 );
            textView2 = (TextView) findViewById( R.id.textView2 );
            textView3 = (TextView) findViewById( R.id.textView3 );
            textView4 = (TextView) findViewById( R.id.textView4 );
            textViewPozadie = (TextView) findViewById( R.id.textViewPozadie );
            textView6 = (TextView) findViewById( R.id.textView6 );
            // Hidden until the login check below shows it for a logged-in user.
            textView6.setVisibility( View.INVISIBLE );
            pager = (ViewPager) findViewById( R.id.viewpager1 );

            Intent intent = getIntent();
            // If either extra is missing the array is null, and the lookups at the spinner
            // position below throw, ending setup in the outer catch.
            sname = intent.getStringArrayExtra( "sname" );
            addressStr = intent.getStringArrayExtra( "saddress" );

            // Compacts the first nine entries of MainActivity.mealNames into weekDays, skipping empty
            // ones and keeping their order. For example, {"A","","B"} yields weekDays {"A","B"},
            // and j ends equal to daysCount.
            for ( int i = 0, j = 0; i < 9; i++ )
            {
                if ( !MainActivity.mealNames[i].equals( "" ) )
                {
                    weekDays[j] = MainActivity.mealNames[i];
                    j++;
                }
            }

            {
                // nastavenia
                dialogSettings = new Dialog( JedList.this );
                dialogSettings.setTitle( "Nastavenia" );
                dialogSettings.requestWindowFeature( Window.FEATURE_NO_TITLE );
                dialogSettings.setContentView( R.layout.dialogsettings );
                dialogSettings.setCancelable( true );
                dialogSettings.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                // Filled with the newest version text each time the settings menu item opens the
                // dialog.
                textView5s = (TextView) dialogSettings.findViewById( R.id.textView5s );

                // A view in the settings dialog, separate from the static textViewPozadie of the
                // main layout, though both use the id that onClick matches.
                TextView textViewPozadieSettings = (TextView) dialogSettings.findViewById( R.id.textViewPozadie );
                checkBox1s = (CheckBox) dialogSettings.findViewById( R.id.checkBox1s );
                checkBox2s = (CheckBox) dialogSettings.findViewById( R.id.checkBox2s );
                checkBox3s = (CheckBox) dialogSettings.findViewById( R.id.checkBox3s );
                checkBox4s = (CheckBox) dialogSettings.findViewById( R.id.checkBox4s );

                // Each listener gets this activity; their checked states are saved by saveSettings
                // and reloaded from the helper when the settings item is chosen.
                checkBox1s.setOnClickListener( new RetryClickListener( this ) );
                checkBox2s.setOnClickListener( new RefreshClickListener( this ) );
                checkBox3s.setOnClickListener( new ReloadClickListener( this ) );
                checkBox4s.setOnClickListener( new ConfirmClickListener( this ) );

                Button button4s = (Button) dialogSettings.findViewById( R.id.button4s );
                button4s.setOnClickListener( new CreateShortcutClickListener( this ) );

                Button buttonGooglePlay = (Button) dialogSettings.findViewById( R.id.buttonGooglePlay );
                buttonGooglePlay.setOnClickListener( new OpenStoreClickListener( this ) );

                Button buttonForum = (Button) dialogSettings.findViewById( R.id.buttonForum );
                buttonForum.setOnClickListener( new OpenWebsiteClickListener( this ) );

                colorTxt = (TextView) dialogSettings.findViewById( R.id.colorTxt );
                // The preview colour is built from the stored Rx, Gx and Bx values, the same
                // values that set the three sliders below.
                colorTxt.setTextColor( ProfileInstallHelper.toColor( ProfileInstallHelper.getInt( "Rx" ), ProfileInstallHelper.getInt( "Gx" ),
                        ProfileInstallHelper.getInt( "Bx" ) ) );
                sizeTxt = (TextView) dialogSettings.findViewById( R.id.sizeTxt );

                colorBarRSeek = (SeekBar) dialogSettings.findViewById( R.id.colorBarR );
                colorBarRSeek.setProgress( ProfileInstallHelper.getInt( "Rx" ) );
                // Each slider listener gets its own code: 3 here, 0 for G, 1 for B and 2 for text
                // size.
                colorBarRSeek.setOnTouchListener( new SliderTouchListener( this, 3 ) );

                colorBarGSeek = (SeekBar) dialogSettings.findViewById( R.id.colorBarG );
                colorBarGSeek.setProgress( ProfileInstallHelper.getInt( "Gx" ) );
                colorBarGSeek.setOnTouchListener( new SliderTouchListener( this, 0 ) );

                colorBarBSeek = (SeekBar) dialogSettings.findViewById( R.id.colorBarB );
                colorBarBSeek.setProgress( ProfileInstallHelper.getInt( "Bx" ) );
                colorBarBSeek.setOnTouchListener( new SliderTouchListener( this, 1 ) );

                txtSizeSeek = (SeekBar) dialogSettings.findViewById( R.id.txtSizeBar );
                txtSizeSeek.setProgress( ProfileInstallHelper.getInt( "SizeX" ) );
                // The label is set before the range check, so a stored SizeX of 12 shows "26"
                // here, while the reset to 0 below makes the font size 14.
                sizeTxt.setText( String.valueOf( ProfileInstallHelper.getInt( "SizeX" ) + 14 ) );
                // Valid values are 0 to 8, giving font sizes 14 to 22 after the +14 offset.
                if ( ProfileInstallHelper.getInt( "SizeX" ) < 0 || ProfileInstallHelper.getInt( "SizeX" ) > 8 )
                    ProfileInstallHelper.setInt( "SizeX", 0 );

                sizeTxt.setTextSize( ProfileInstallHelper.getInt( "SizeX" ) + 14 );
                txtSizeSeek.setOnTouchListener( new SliderTouchListener( this, 2 ) );
            }
            {
                // statistika
                dialogStatistic = new Dialog( JedList.this );
                dialogStatistic.setTitle( "Štatistika" );
                dialogStatistic.requestWindowFeature( Window.FEATURE_NO_TITLE );
                dialogStatistic.setContentView( R.layout.dialogstatistic );
                dialogStatistic.setCancelable( true );
                dialogStatistic.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

                textView1b = (TextView) dialogStatistic.findViewById( R.id.textView1b );
                textView2a = (TextView) dialogStatistic.findViewById( R.id.textView2a );
                textView2b = (TextView) dialogStatistic.findViewById( R.id.textView2b );
                textView3b = (TextView) dialogStatistic.findViewById( R.id.textView3b );
                textView4b = (TextView) dialogStatistic.findViewById( R.id.textView4b );
                textView5b = (TextView) dialogStatistic.findViewById( R.id.textView5b );
                textView6b = (TextView) dialogStatistic.findViewById( R.id.textView6b );
                textView61b = (TextView) dialogStatistic.findViewById( R.id.textView61b );
                textView62b = (TextView) dialogStatistic.findViewById( R.id.textView62b );
                textView8b = (TextView) dialogStatistic.findViewById( R.id.textView8b );
                textView9b = (TextView) dialogStatistic.findViewById( R.id.textView9b );
                textView10b = (TextView) dialogStatistic.findViewById( R.id.textView10b );

                button1a = (Button) dialogStatistic.findViewById( R.id.button1a );
                button1b = (Button) dialogStatistic.findViewById( R.id.button1b );
                button2a = (Button) dialogStatistic.findViewById( R.id.button2a );
                button2b = (Button) dialogStatistic.findViewById( R.id.button2b );

                // Month and page buttons each get this activity; updateStatistics fills the views
                // they act on.
                button1a.setOnClickListener( new PreviousMonthListener( this ) );
                button1b.setOnClickListener( new NextMonthListener( this ) );
                button2a.setOnClickListener( new PreviousPageListener( this ) );
                button2b.setOnClickListener( new NextPageListener( this ) );

            }

            // If the try below fails, date stays null and cal.setTime(null) throws, so setup stops
            // in the outer catch.
            Date date = null;
            try
            {
                Calendar c = Calendar.getInstance();
                // timeOffset is a millisecond offset added to the current time. actualMonth is
                // 0-based, matching monthNames.
                c.setTimeInMillis( System.currentTimeMillis() + MainActivity.timeOffset );
                date = c.getTime();
            }
            catch ( Exception e )
            {
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime( date );
            actualMonth = cal.get( Calendar.MONTH );
            // PagerTask runs on its own thread with argument 1, alongside the rest of this method
            // on the UI thread.
            new Thread( new PagerTask( this, 1 ) ).start();
            // The same spinner position indexes sname and addressStr, so both arrays must be at
            // least that long.
            textView1.setText( sname[MainActivity.siteSpinner.getSelectedItemPosition()] );
            textView2.setText( addressStr[MainActivity.siteSpinner.getSelectedItemPosition()] );
            if ( ProfileInstallHelper.getBoolean( "loginOK" ) )
            {
                textViewPozadie.setTextColor( Color.WHITE );
                // When "UserEnabled" is false the user line gets the "-obj. vypnuté" suffix after
                // the surname.
                textViewPozadie.setText( ProfileInstallHelper.getBoolean( "UserEnabled" ) ? "Užívateľ: " + ProfileInstallHelper.getString( "Name" ) + " "
                        + ProfileInstallHelper.getString( "Surname" ) : "Užívateľ: " + ProfileInstallHelper.getString( "Name" ) + " "
                        + ProfileInstallHelper.getString( "Surname" ) + "-obj. vypnuté" );
                textView6.setVisibility( View.VISIBLE );

                // Runs only for a logged-in user, passing the stored "xrefresh" value and the
                // month just computed, then starts the helper's refresh task.
                ProfileInstallHelper.updateConfirmation( ProfileInstallHelper.getInt( "xrefresh" ), actualMonth );
                ProfileInstallHelper.startRefreshTask();
            }
            else
            {
                textViewPozadie.setTextColor( Color.RED );
                textViewPozadie.setText( "Neprihlásený užívateľ" );
            }
            // Each onCreate builds a new adapter and stores it in the static mAdapter, replacing
            // any earlier one.
            mAdapter = new DayPagerAdapter();
            pager.setAdapter( mAdapter );

            // pageSetNew is static, so actualPage starts at getLunchIndex only on the first creation
            // in the process. Later recreations reopen the last viewed page.
            if ( pageSetNew == false )
            {
                pageSetNew = true;

                actualPage = ProfileInstallHelper.getLunchIndex();
            }
            // Taken after actualPage is settled, as a snapshot of the visible indexes at creation.
            HomeListArray = ProfileInstallHelper.getVisibleMealIndexes();
            // Set after setAdapter, so the pager has items to position on.
            pager.setCurrentItem( actualPage );

            // Added after setCurrentItem, so the initial positioning is not reported to
            // PageChangeListener.
            pager.addOnPageChangeListener( new PageChangeListener() );

            // The announcement reuses the demo dialog's views and is shown only when
            // AlertsTxt is not empty.
            if ( !ProfileInstallHelper.getString( "AlertsTxt" ).equals( "" ) )
            {
                // info_text gets the fixed title and legal_text the alert text, replacing whatever
                // the demo layout showed.
                TextView info_text = (TextView) demoDialog.findViewById( R.id.info_text );
                info_text.setText( "Oznam" );
                TextView legal_text = (TextView) demoDialog.findViewById( R.id.legal_text );
                legal_text.setText( ProfileInstallHelper.getString( "AlertsTxt" ) );
                demoDialog.show();
            }
        }
        catch ( Exception e )
        {
        }
    }

    /**
     * Both week buttons are disabled and the helper is marked busy before shiftWeek runs.
     * onBackPressed enables them again. Any exception closes the activity.
     */
    public void onClick( View src )
    {
        // Matches the clicked view's id against four ids; any other id does nothing.
        switch ( src.getId() )
        {
        case R.id.NextWeek:
            try
            {
                if ( textView3.getText().equals( "chyba" ) )
                    this.finish();
                else
                {

                    ButtonPrevWeek.setEnabled( false );
                    ButtonNextWeek.setEnabled( false );
                    ProfileInstallHelper.setBusy( true );
                    // shiftWeek gets 1 for the NextWeek button and 0 for the PrevWeek button.
                    ProfileInstallHelper.shiftWeek( 1 );
                }
            }
            catch ( Exception e )
            {
                this.finish();
            }
            break;
        case R.id.PrevWeek:
            try
            {
                if ( textView3.getText().equals( "chyba" ) )
                    this.finish();
                else
                {
                    ButtonPrevWeek.setEnabled( false );
                    ButtonNextWeek.setEnabled( false );
                    ProfileInstallHelper.setBusy( true );
                    ProfileInstallHelper.shiftWeek( 0 );
                }
            }
            catch ( Exception e )
            {
                this.finish();
            }
            break;
        // Request code 1 is the one onActivityResult handles to load the picked image as
        // background.
        case R.id.textViewPozadie:
            // the settings dialog's background line: pick an image for request 1
            startActivityForResult( new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ), 1 );
            break;
        case R.id.AllButton:
            try
            {
                // setMealOrdered runs for indices 0 to 4 on the current page's rows, and the pager
                // is refreshed once, after all five.
                ProfileInstallHelper.setMealOrdered( true, rowsCurrent(), 0 );
                ProfileInstallHelper.setMealOrdered( true, rowsCurrent(), 1 );
                ProfileInstallHelper.setMealOrdered( true, rowsCurrent(), 2 );
                ProfileInstallHelper.setMealOrdered( true, rowsCurrent(), 3 );
                ProfileInstallHelper.setMealOrdered( true, rowsCurrent(), 4 );
                // rowsCurrent is read anew for each call, so the five calls share one row only
                // while actualPage stays unchanged.
                ProfileInstallHelper.refreshPager();
            }
            catch ( Exception e )
            {
            }
            break;
        }
    }

    /**
     * Set true by onStart and onRestart, false by onStop or when onPause finds another package on
     * top; onWindowFocusChanged does nothing while it is false.
     */
    public static boolean onResume = false;

    /**
     * Puts "chyba" into textView3 before reloading. While it stays there, NextWeek and PrevWeek
     * finish the activity instead of navigating. loadStarted keeps a second LoadDataTask from
     * starting while one is running, and loadMode is set before the task starts.
     */
    @Override
    public final void onRestart()
    {
        super.onRestart();
        try
        {
            onResume = true;
            textView3.setText( "chyba" );
            textView4.setText( "spojenia" );
            // Shown on every restart, even when no new LoadDataTask starts below.
            dialogProg.show();
            // Set before the loadStarted check, so it is raised even while a load is already
            // running.
            MainActivity.pendingLoad = true;
            if ( !MainActivity.loadStarted )
            {
                MainActivity.loadMode = 1;
                MainActivity.loadStarted = true;
                // Runs with an empty argument array; loadMode 1 tells the task which load to do.
                new LoadDataTask().execute(new Void[0]);
            }
        }
        catch ( Exception e )
        {
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        onResume = true;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        try
        {
            // Uses MainActivity.activity's ActivityManager; getRunningTasks(1) returns at most the
            // top task.
            ActivityManager am = (ActivityManager) MainActivity.activity.getSystemService( ACTIVITY_SERVICE );
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks( 1 );

            if ( !taskInfo.isEmpty() )
            {
                // Only when another package's activity is on top are activityState set to 0 and
                // onResume cleared; moving between this app's own activities changes neither.
                if ( !taskInfo.get( 0 ).topActivity.getPackageName().equals( MainActivity.activity.getPackageName() ) )
                {
                    MainActivity.activityState = 0;
                    onResume = false;
                }
            }
        }
        catch ( Exception e )
        {
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        onResume = false;
        // Both flags are set on every stop, whatever onPause decided.
        onStopCalled = true;
    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem item )
    {
        // Item ids are the layout resource ids that onCreateOptionsMenu registered.
        switch ( item.getItemId() )
        {
        case R.layout.dialogstatistic:
            updateStatistics( true );
            return true;
        case R.layout.dialogsettings:
            // States are reloaded from the helper on each opening, so the dialog shows the stored
            // values rather than earlier unsaved ticks.
            checkBox1s.setChecked( ProfileInstallHelper.getBoolean( "checkBox1s" ) );
            checkBox2s.setChecked( ProfileInstallHelper.getBoolean( "checkBox2s" ) );
            checkBox3s.setChecked( ProfileInstallHelper.getBoolean( "checkBox3s" ) );
            checkBox4s.setChecked( ProfileInstallHelper.getBoolean( "checkBox4s" ) );
            textView5s.setText( "Posledná verzia k stiahnutiu: " + ProfileInstallHelper.getString( "NewVersion" ) );
            dialogSettings.show();
            return true;
        case R.layout.dialogabout:
            // The about dialog is built again on every selection and stored in the static
            // dialogAbout.
            dialogAbout = new Dialog( JedList.this );
            dialogAbout.setTitle( "Oznam" );
            dialogAbout.requestWindowFeature( Window.FEATURE_NO_TITLE );
            dialogAbout.setContentView( R.layout.dialogabout );
            dialogAbout.setCancelable( true );
            dialogAbout.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            TextView info_text = (TextView) dialogAbout.findViewById( R.id.info_text );

            // Same demo rule as the title in onCreate, but with a line break between name and
            // version.
            info_text.setText( ProfileInstallHelper.getBoolean( "Demo" ) ? ProfileInstallHelper.getString( "AppName" ) + " S\n"
                    + ProfileInstallHelper.getString( "Version" ) : ProfileInstallHelper.getString( "AppName" ) + "\n"
                    + ProfileInstallHelper.getString( "Version" ) );
            dialogAbout.show();
            return true;
        }
        // Returning false lets other menu ids go to the default handling.
        return false;
    }

    public final void updateStatistics( boolean showDialog )
    {
        try
        {

            // Parsing is lenient by default, so a one-digit month such as "3" from actualMonth + 1
            // still parses.
            SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
            // textView4 must hold at least ten chars, with the day at 0 to 1 and the year at 6 to
            // 9, as "DD.MM.YYYY" gives "YYYY-m-DD"; after onRestart it reads "spojenia", eight
            // chars, so substring(6, 10) throws and nothing below runs.
            Date date = dateFormat.parse( textView4
                    .getText()
                    .toString()
                    .substring( 6, 10 )
                    .concat( "-" )
                    .concat( String.valueOf( 1 + actualMonth ) )
                    .concat( "-" )
                    .concat( textView4.getText().toString().substring( 0, 2 ) ) );
            Calendar cal = Calendar.getInstance();
            cal.setTime( date );

            // getActualMaximum gives the parsed month's day count, e.g. 30 for a thirty-day month,
            // and the month name comes from the same actualMonth.
            textView1b.setText( ": " + monthNames[actualMonth] + "(" + String.valueOf( cal.getActualMaximum( Calendar.DATE ) ) + ")" );
            // startPage indexes the compacted weekDays, so it must be below daysCount.
            // selectedWeek is the position of that label in the uncompacted MainActivity.mealNames, and
            // it keeps its old value if no entry matches.
            textView2a.setText( "Spolu - " + weekDays[startPage] );
            for ( int d = 0; d < 9; d++ )
                if ( MainActivity.mealNames[d].equals( weekDays[startPage] ) )
                {
                    selectedWeek = d;
                    break;
                }
            textView2b.setText( ": " );
            textView3b.setText( ": " );
            textView4b.setText( ": " );
            textView5b.setText( ": " );
            textView6b.setText( ": " );
            textView61b.setText( ": " );
            textView62b.setText( ": " );
            textView8b.setText( ": " );
            textView9b.setText( ": " );
            textView10b.setText( ": SK00 0000 0000 0000 0000 0000" );

            // The mode 5 load starts only when no other load holds loadStarted. The dialog itself
            // is shown only when showDialog is true.
            if ( !MainActivity.loadStarted )
            {
                MainActivity.loadMode = 5;
                MainActivity.loadStarted = true;
                new LoadDataTask().execute(new Void[0]);
            }

            // The statistics views and the load run either way; only the dialog's display depends
            // on showDialog.
            if ( showDialog )
                dialogStatistic.show();
        }
        catch ( Exception e )
        {
        }
    }

    @Override
    public final boolean onCreateOptionsMenu( Menu menu )
    {
        try
        {
            // Clearing first keeps the menu at exactly these three items if the callback runs more
            // than once.
            menu.clear();
            // Layout ids are used as item ids, matched in onOptionsItemSelected; the order
            // arguments 0, 1, 2 set their menu order.
            menu.add( 0, R.layout.dialogstatistic, 0, "Štatistika" );
            menu.add( 0, R.layout.dialogsettings, 1, "Nastavenia" );
            menu.add( 0, R.layout.dialogabout, 2, "O programe" );
        }
        catch ( Exception e )
        {
        }
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Balances the add in onCreate, so activityList keeps no reference to a destroyed
            // instance.
            activityList.remove( this );
        }
        catch ( Exception e )
        {
        }
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        try
        {
            super.onActivityResult( requestCode, resultCode, data );
            // Only request 1, the image pick from onClick, is handled; other codes skip to
            // saveSettings.
            switch ( requestCode )
            {
            case 1:
                if ( resultCode == RESULT_OK )
                {
                    // A null data Intent makes this throw, ending the handling in the outer catch.
                    Uri uri = data.getData();

                    String[] filePathColumn =
                    { MediaStore.Images.Media.DATA };

                    // Get the cursor
                    Cursor cursor = getContentResolver().query( uri, filePathColumn, null, null, null );
                    try
                    {
                        // The first row's DATA column gives the picked image's file path; the
                        // finally block closes the cursor even when reading fails.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex( filePathColumn[0] );
                        pathBackPicture = cursor.getString( columnIndex );
                    }
                    finally
                    {
                        cursor.close();
                    }

                    Bitmap bmp = BitmapFactory.decodeFile( pathBackPicture );

                    // Same 480 by 692 unfiltered scaling as in onCreate, so a picked image looks
                    // as it will after a restart.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap( bmp, 480, 692, false );

                    Drawable dr = new BitmapDrawable( getResources(), scaledBitmap );

                    relativeLayoutJL.setBackground( dr );

                }
            }
        }
        catch ( Exception e )
        {
        }
        // Runs after every result, including cancelled picks and other request codes, outside the
        // try.
        saveSettings();
    }

    @Override
    public final void onBackPressed()
    {
        try
        {
            // Re-enables the week buttons that onClick disabled; as static fields they stay
            // enabled for later instances.
            if ( !ButtonPrevWeek.isEnabled() )
            {
                ButtonPrevWeek.setEnabled( true );
            }
            if ( !ButtonNextWeek.isEnabled() )
            {
                ButtonNextWeek.setEnabled( true );
            }
            // The progress bar is hidden before finishing; finish is called in place of the
            // default back handling.
            progressBar1.setVisibility( View.INVISIBLE );
            this.finish();
        }
        catch ( Exception e )
        {
        }
    }

    /**
     * Texts longer than 46 chars are shortened only while linearLayout1 is no wider than
     * screenWidth. The +1 makes that comparison inclusive.
     */
    @Override
    public final void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
        // Nothing is changed while onResume is false, e.g. after onStop.
        if ( !onResume )
            return;
        try
        {
            // A 50-char name becomes its first 46 chars plus "...", 49 chars in all.
            String nameStr = sname[MainActivity.siteSpinner.getSelectedItemPosition()];
            String address = addressStr[MainActivity.siteSpinner.getSelectedItemPosition()];
            // userStr is read back from the view, so a text already cut to 46 chars plus "..."
            // maps to itself on the next focus change.
            String userStr = textViewPozadie.getText().toString();

            // shorten long texts when the layout is not wider than the screen
            if ( nameStr.length() > 46 && linearLayout1.getWidth() < ProfileInstallHelper.getInt( "screenWidth" ) + 1 )
                textView1.setText( nameStr.substring( 0, 46 ) + "..." );
            else
                textView1.setText( nameStr );

            if ( address.length() > 46 && linearLayout1.getWidth() < ProfileInstallHelper.getInt( "screenWidth" ) + 1 )
                textView2.setText( address.substring( 0, 46 ) + "..." );
            else
                textView2.setText( address );

            if ( userStr.length() > 46 && linearLayout1.getWidth() < ProfileInstallHelper.getInt( "screenWidth" ) + 1 )
                textViewPozadie.setText( userStr.substring( 0, 46 ) + "..." );
            else
                textViewPozadie.setText( userStr );
        }
        catch ( Exception e )
        {
        }
    }

    public final void saveSettings()
    {
        try
        {
            // Writes to the private "eJedalen" preferences file of this app.
            SharedPreferences prefs = getSharedPreferences( "eJedalen", Context.MODE_PRIVATE );
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Checkbox keys match the names this class reads through
            // ProfileInstallHelper.getBoolean.
            prefsEditor.putBoolean( "checkBox1s", checkBox1s.isChecked() );
            prefsEditor.putBoolean( "checkBox2s", checkBox2s.isChecked() );
            prefsEditor.putBoolean( "checkBox3s", checkBox3s.isChecked() );
            prefsEditor.putBoolean( "checkBox4s", checkBox4s.isChecked() );
            try
            {
                // A null path is stored as "DefaultBG", so a background always has a stored value.
                if ( pathBackPicture == null )
                    prefsEditor.putString( "pathBackPicture", "DefaultBG" );
                else
                    prefsEditor.putString( "pathBackPicture", pathBackPicture );
            }
            catch ( Exception ex )
            {
            }
            try
            {

                // Stored under lowercase keys rx, gx, bx and sizex, unlike the helper keys Rx, Gx,
                // Bx and SizeX they are read from.
                prefsEditor.putInt( "rx", ProfileInstallHelper.getInt( "Rx" ) );
                prefsEditor.putInt( "gx", ProfileInstallHelper.getInt( "Gx" ) );
                prefsEditor.putInt( "bx", ProfileInstallHelper.getInt( "Bx" ) );
                prefsEditor.putInt( "sizex", ProfileInstallHelper.getInt( "SizeX" ) );
            }
            catch ( Exception e )
            {
            }
            // commit writes synchronously and returns only after the write finishes.
            prefsEditor.commit();
        }
        catch ( Exception ex )
        {
        }
    }
}
