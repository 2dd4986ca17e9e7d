/*
 * Start screen: up to SLOTS saved logins, a city and school picker, and the code that loads data
 * from the canteen server. onCreate fills the per-slot arrays from SharedPreferences, wires the
 * widgets and starts LoadDataTask in mode 0; the connect button later starts it again in mode 0 or
 * 3. sync(mode) sends one GET through request, which reads the answer's key=value lines into a map
 * of lists, and copies the parsed values into static fields that other screens read. Modes other
 * than 0 read the widgets, siteIds and selectedPos, so the spinners must be filled and a school
 * chosen before them.
 */
package com.veldalor.ejedalen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.profile.ProfileInstallHelper;
import app.ui.ButtonStateWatcher;
import app.ui.CancelClickListener;
import app.ui.ColoredSpinnerAdapter;
import app.ui.ExitClickListener;
import app.ui.LoadDataTask;
import app.ui.SpinnerSelectionListener;
import app.ui.TrustAllSocketFactory;

/**
 * The start screen: city, school and numbered login slots. It holds the state that the other
 * screens share, in static fields, and talks to the canteen server in sync.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * Size of the per-slot arrays and the upper bound of the plus button; dayIndexView shows a
     * slot from 1, while the arrays index from 0.
     */
    public static final int SLOTS = 5;

    /**
     * Set in onCreate; static helpers such as fillSpinners, checkNetwork and request depend on it.
     */
    public static MainActivity activity;
    /**
     * Each instance is added in onCreate and removed in onDestroy.
     */
    public static final ArrayList<Activity> activities = new ArrayList<Activity>();
    public static int activityState;

    public static Spinner citySpinner, siteSpinner;
    public static EditText text1Edit, text2Edit;
    public static TextView dayIndexView, statusView;
    public static Button plusButton, minusButton, connectButton;
    public static ProgressBar progressBar;
    public static Dialog demoDialog, exitDialog;

    // login, password and school id of each slot
    public static String[] text1Values = new String[SLOTS], text2Values = new String[SLOTS], cityIds = new String[SLOTS];
    /**
     * siteNames, fullAddresses and siteIds are parallel arrays that sync(2) replaces together, so
     * index i describes one school in all three.
     */
    public static String[] cityNames = {}, siteNames = {}, fullAddresses = {};
    public static int[] siteIds = {};

    /**
     * selectedPos indexes siteIds and is set when connect starts a mode 3 load; account() reads
     * it.
     */
    public static int loadMode, connectionState, selectedPos, pageYPos, screenWidth, screenHeight;
    public static boolean loadStarted, activityVisible, initialized, navigating, connected, refreshPending, pendingSave, resetTexts,
            spinnerReset, pendingLoad, checkWasChanged, waitForCancelQuery, waitCheckTime;
    public static int red, green, blue, sizeX;
    /** Server time minus device time, in ms. */
    public static long timeOffset;
    /**
     * One list view per meal, matching the nine meals of the week answer.
     */
    public static ListView[] mealListViews = new ListView[9];

    // the week answered by the server
    public static String[] mealNames = { "", "", "", "", "", "", "", "", "" };
    public static String[] dayNames = new String[7], dayDates = new String[7];
    /**
     * One array per meal with seven day texts, each dish on its own line and "" on days without a
     * menu.
     */
    public static String[] mealMenu0, mealMenu1, mealMenu2, mealMenu3, mealMenu4, mealMenu5, mealMenu6, mealMenu7, mealMenu8;
    /**
     * Indexed [meal][day]; orderBits reads it meal by meal.
     */
    public static boolean[][] mealOrdered = new boolean[9][7];
    public static String weekFrom, weekTo;
    public static Date weekStart;
    /**
     * Indexed [month - 1][meal], holding a bit mask of rated days.
     */
    public static int[][] ratingMasks = new int[12][9];
    /**
     * Per-meal counts from the stats request of mode 5.
     */
    public static int[] counts = new int[9];
    public static String monthSummary;

    // the account answered by the server
    public static boolean loginOK, osEnabled, userEnabled, ignoreWeekend, demo;
    public static int accessLevel, userMeals, daysOfWeek, cancelDays, xRefresh;
    public static Date userPay, actDate;
    public static String name = "", surname = "", deadlineTime, alertsTxt = "", newVersion = "";

    public static String appName, version, month = "";

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        activity = this;
        activities.add( this );
        setContentView( R.layout.activity_main );
        new ProfileInstallerInitializer().create( this );

        appName = getString( R.string.app_name );
        // An unreadable versionName leaves version as "".
        try
        {
            version = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
        }
        catch ( Exception e )
        {
            version = "";
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        SharedPreferences prefs = getSharedPreferences( "eJedalen", Context.MODE_PRIVATE );
        // Defaults, used until preferences hold values, are 255, 204, 0 and size 0.
        red = prefs.getInt( "rx", 255 );
        green = prefs.getInt( "gx", 204 );
        blue = prefs.getInt( "bx", 0 );
        sizeX = prefs.getInt( "sizex", 0 );
        JedList.pathBackPicture = prefs.getString( "pathBackPicture", "DefaultBG" );
        for ( int i = 0; i < SLOTS; i++ )
        {
            // Keys are numbered from 1, so slot index 0 reads "login1", "password1" and "school1".
            text1Values[i] = prefs.getString( "login" + ( i + 1 ), "" );
            text2Values[i] = prefs.getString( "password" + ( i + 1 ), "" );
            cityIds[i] = prefs.getString( "school" + ( i + 1 ), "" );
        }

        citySpinner = (Spinner) findViewById( R.id.citySpinner );
        siteSpinner = (Spinner) findViewById( R.id.siteSpinner );
        text1Edit = (EditText) findViewById( R.id.text1Edit );
        text2Edit = (EditText) findViewById( R.id.text2Edit );
        dayIndexView = (TextView) findViewById( R.id.dayIndexView );
        statusView = (TextView) findViewById( R.id.statusView );
        plusButton = (Button) findViewById( R.id.plusButton );
        minusButton = (Button) findViewById( R.id.minusButton );
        connectButton = (Button) findViewById( R.id.connectButton );
        progressBar = (ProgressBar) findViewById( R.id.progressBar );

        // A title-less dialog with a transparent window; its button is handled by onClick.
        demoDialog = new Dialog( this );
        demoDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        demoDialog.setContentView( R.layout.dialogdemo );
        demoDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        demoDialog.findViewById( R.id.buttonDemo ).setOnClickListener( this );

        exitDialog = new Dialog( this );
        exitDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        exitDialog.setContentView( R.layout.dialogexit );
        exitDialog.findViewById( R.id.exitYes ).setOnClickListener( new ExitClickListener( this ) );
        exitDialog.findViewById( R.id.exitNo ).setOnClickListener( new CancelClickListener() );

        // The argument tells the shared listener class which spinner fired.
        citySpinner.setOnItemSelectedListener( new SpinnerSelectionListener( 0 ) );
        siteSpinner.setOnItemSelectedListener( new SpinnerSelectionListener( 1 ) );
        text1Edit.addTextChangedListener( new ButtonStateWatcher( 0 ) );
        text2Edit.addTextChangedListener( new ButtonStateWatcher( 1 ) );
        connectButton.setOnClickListener( this );
        plusButton.setOnClickListener( this );
        minusButton.setOnClickListener( this );

        // the first load shows slot 1
        resetTexts = true;
        loadMode = 0;
        // Set before the task starts so that connect does not start a second load while this one
        // runs.
        loadStarted = true;
        new LoadDataTask().execute( new Void[0] );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        activityVisible = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        activityVisible = false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        activities.remove( this );
    }

    @Override
    public void onBackPressed()
    {
        // Back opens the exit dialog instead of finishing the activity.
        exitDialog.show();
    }

    @Override
    public void onClick( View src )
    {
        // dayIndexView must hold a number, or parseInt throws before any button is handled.
        int slot = Integer.parseInt( dayIndexView.getText().toString() );
        switch ( src.getId() )
        {
        case R.id.buttonDemo:
            demoDialog.dismiss();
            break;
        case R.id.plusButton:
            // The slot stays within 1 to SLOTS; plus on slot 5 shows slot 5 again.
            showSlot( Math.min( slot + 1, SLOTS ) );
            break;
        case R.id.minusButton:
            showSlot( Math.max( slot - 1, 1 ) );
            break;
        case R.id.connectButton:
            // With unsaved edits, connect stores the texts into the shown slot, writes every slot
            // to preferences and re-enables slot switching instead of loading.
            if ( pendingSave )
            {
                text1Values[slot - 1] = text1Edit.getText().toString();
                text2Values[slot - 1] = text2Edit.getText().toString();
                saveState();
                pendingSave = false;
                connectButton.setBackgroundResource( R.drawable.buttonpribor );
                plusButton.setEnabled( true );
                minusButton.setEnabled( true );
            }
            else if ( !loadStarted )
            {
                // offline, the cities are loaded again; else the week's menu is opened
                if ( connectionState == 0 )
                    loadMode = 0;
                else
                {
                    selectedPos = siteSpinner.getSelectedItemPosition();
                    loadMode = 3;
                }
                loadStarted = true;
                new LoadDataTask().execute( new Void[0] );
            }
            break;
        }
    }

    /**
     * Shows the slot's login, password and school; navigating keeps ButtonStateWatcher from
     * counting the texts as edits.
     */
    public static void showSlot( int slot )
    {
        // The flag is raised around setText, which fires the text watchers.
        navigating = true;
        dayIndexView.setText( String.valueOf( slot ) );
        text1Edit.setText( text1Values[slot - 1] );
        text2Edit.setText( text2Values[slot - 1] );
        selectSlotSite();
        navigating = false;
    }

    private static void selectSlotSite()
    {
        // The slot's saved school id is compared as text with each loaded id; no match leaves the
        // spinner unchanged, and with several matches the last wins.
        String id = cityIds[Integer.parseInt( dayIndexView.getText().toString() ) - 1];
        for ( int i = 0; i < siteIds.length; i++ )
            if ( String.valueOf( siteIds[i] ).equals( id ) )
                siteSpinner.setSelection( i );
    }

    /**
     * 0 puts the cities into citySpinner, 2 the schools into siteSpinner.
     */
    public static void fillSpinners( int which )
    {
        ArrayAdapter<Object> adapter;
        // 0 fills the city spinner; any other value fills the school spinner.
        if ( which == 0 )
        {
            adapter = new ColoredSpinnerAdapter( activity, android.R.layout.simple_spinner_item, cityNames, 0 );
            adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
            citySpinner.setAdapter( adapter );
        }
        else
        {
            adapter = new ColoredSpinnerAdapter( activity, android.R.layout.simple_spinner_item, siteNames, 1 );
            adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
            siteSpinner.setAdapter( adapter );
            // After a new school list, the shown slot's school is selected again.
            selectSlotSite();
        }
    }

    public void saveState()
    {
        // Every slot is written along with the shown slot number; commit writes synchronously.
        SharedPreferences.Editor editor = getSharedPreferences( "eJedalen", Context.MODE_PRIVATE ).edit();
        for ( int i = 0; i < SLOTS; i++ )
        {
            editor.putString( "login" + ( i + 1 ), text1Values[i] );
            editor.putString( "password" + ( i + 1 ), text2Values[i] );
            editor.putString( "school" + ( i + 1 ), cityIds[i] );
        }
        editor.putString( "slot", dayIndexView.getText().toString() );
        editor.commit();
    }

    public static boolean getCheckBoxState( String key )
    {
        // A key never stored reads as false.
        return activity.getSharedPreferences( "eJedalen", Context.MODE_PRIVATE ).getBoolean( key, false );
    }

    public static boolean checkNetwork()
    {
        NetworkInfo info = ( (ConnectivityManager) activity.getSystemService( CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
        // The result is also kept in the static connected flag.
        connected = info != null && info.isConnected();
        return connected;
    }

    /**
     * Loads what the mode asks for from the canteen server; any failure throws.
     */
    public static void sync( int mode ) throws Exception
    {
        HashMap<String, ArrayList<String>> answer;
        switch ( mode )
        {
        // No "city" lines give an empty array.
        case 0:
            cityNames = request( "cities" ).get( "city" ).toArray( new String[0] );
            return;
        case 2:
            // Needs a selected city; the name is URL-encoded into the query.
            ArrayList<String> schools = request( "schools?city=" + encode( citySpinner.getSelectedItem().toString() ) ).get( "school" );
            String[] names = new String[schools.size()], addresses = new String[schools.size()];
            int[] ids = new int[schools.size()];
            for ( int i = 0; i < ids.length; i++ )
            {
                // Each line is "id\tname\taddress"; the -1 limit keeps a trailing empty field, so
                // "12\tName\t" still gives three fields.
                String[] fields = schools.get( i ).split( "\t", -1 );
                ids[i] = Integer.parseInt( fields[0] );
                names[i] = fields[1];
                addresses[i] = fields[2];
            }
            // Assigned only after every line has parsed, so a bad line leaves the old lists in
            // place.
            siteNames = names;
            fullAddresses = addresses;
            siteIds = ids;
            return;
        case 4:
            // days set while a request runs are sent by the next one, until the server holds the week
            String sent = null;
            // Days toggled during a request change orderBits, so the loop sends again; with A sent
            // and B set meanwhile, a second pass sends B, and the loop ends once a sent string
            // equals the current one.
            for ( String bits = orderBits(); !bits.equals( sent ); bits = orderBits() )
            {
                // Raised for the length of each request; finally lowers it even when the request
                // throws.
                waitForCancelQuery = true;
                try
                {
                    xRefresh = Integer.parseInt( first( request( "order?" + account() + "&from=" + weekFrom + "&bits=" + bits ), "xrefresh" ) );
                }
                finally
                {
                    waitForCancelQuery = false;
                }
                sent = bits;
            }
            return;
        case 5:
            // The month comes from the "Mx" text and the year from characters 6 to 9 of the
            // "textView4" text, the four year digits of a dd.MM.yyyy date.
            answer = request( "stats?" + account() + "&month=" + ProfileInstallHelper.getListString( "Mx" ) + "&year="
                    + ProfileInstallHelper.getListString( "textView4" ).substring( 6, 10 ) );
            int[] mealCounts = new int[9];
            // Fewer than nine "count" lines throw IndexOutOfBoundsException and leave counts
            // unchanged.
            for ( int meal = 0; meal < 9; meal++ )
                mealCounts[meal] = Integer.parseInt( answer.get( "count" ).get( meal ) );
            counts = mealCounts;
            monthSummary = first( answer, "summary" );
            return;
        default:
            // Modes 1, 3 and any other value load the week; an empty from is sent while weekFrom
            // is null.
            answer = request( "week?" + account() + "&from=" + ( weekFrom == null ? "" : weekFrom ) );
        }
        // New arrays are filled and then assigned to the fields, while mealNames is written in
        // place during the loop.
        String[][] menus = new String[9][7];
        boolean[][] ordered = new boolean[9][7];
        for ( int meal = 0; meal < 9; meal++ )
        {
            mealNames[meal] = answer.get( "meal" ).get( meal );
            for ( int day = 0; day < 7; day++ )
                menus[meal][day] = "";
        }
        for ( String line : answer.get( "menu" ) )
        {
            // meal, day and the dishes separated by "|", each shown on its own line
            String[] fields = line.split( "\t", -1 );
            // The line "2\t4\tSoup|Bread" stores "Soup\r\nBread\r\n" for meal 2 on day 4.
            menus[Integer.parseInt( fields[0] )][Integer.parseInt( fields[1] )] = fields[2].replace( "|", "\r\n" ) + "\r\n";
        }
        for ( String line : answer.get( "ordered" ) )
        {
            String[] fields = line.split( "\t" );
            ordered[Integer.parseInt( fields[0] )][Integer.parseInt( fields[1] )] = true;
        }
        // month 1-12, meal and the bits of the days of that month that the account rated
        int[][] masks = new int[12][9];
        for ( String line : answer.get( "rating" ) )
        {
            String[] fields = line.split( "\t" );
            // Month 1 maps to row 0.
            masks[Integer.parseInt( fields[0] ) - 1][Integer.parseInt( fields[1] )] = Integer.parseInt( fields[2] );
        }
        mealMenu0 = menus[0];
        mealMenu1 = menus[1];
        mealMenu2 = menus[2];
        mealMenu3 = menus[3];
        mealMenu4 = menus[4];
        mealMenu5 = menus[5];
        mealMenu6 = menus[6];
        mealMenu7 = menus[7];
        mealMenu8 = menus[8];
        mealOrdered = ordered;
        ratingMasks = masks;
        dayNames = answer.get( "day" ).toArray( new String[0] );
        dayDates = answer.get( "date" ).toArray( new String[0] );
        weekFrom = first( answer, "from" );
        weekTo = first( answer, "to" );
        // valueOf requires yyyy-mm-dd text and throws IllegalArgumentException otherwise.
        weekStart = java.sql.Date.valueOf( weekFrom );

        // Flags are true only for "1"; a missing key makes first throw, so sync fails.
        loginOK = first( answer, "loginOK" ).equals( "1" );
        name = first( answer, "name" );
        surname = first( answer, "surname" );
        accessLevel = Integer.parseInt( first( answer, "access" ) );
        osEnabled = first( answer, "osEnabled" ).equals( "1" );
        userEnabled = first( answer, "userEnabled" ).equals( "1" );
        userMeals = Integer.parseInt( first( answer, "userMeals" ) );
        daysOfWeek = Integer.parseInt( first( answer, "daysOfWeek" ) );
        userPay = java.sql.Date.valueOf( first( answer, "userPay" ) );
        cancelDays = Integer.parseInt( first( answer, "cancelDays" ) );
        deadlineTime = first( answer, "deadline" );
        ignoreWeekend = first( answer, "ignoreWeekend" ).equals( "1" );
        demo = first( answer, "demo" ).equals( "1" );
        xRefresh = Integer.parseInt( first( answer, "xrefresh" ) );
        alertsTxt = first( answer, "alerts" );
        newVersion = first( answer, "newVersion" );

        // "now" is the server's time in ms; a server 1000 ms ahead gives a timeOffset of 1000.
        long now = Long.parseLong( first( answer, "now" ) );
        timeOffset = now - System.currentTimeMillis();
        // Formatting in the device time zone and parsing back yields the server's current day at
        // midnight.
        actDate = java.sql.Date.valueOf( new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date( now ) ) );
    }

    /** The week's orders as the order request sends them: meal by meal, a '1' for each ordered day. */
    private static String orderBits()
    {
        // 63 characters, position meal * 7 + day; meal 1 on day 2 lands at position 9.
        StringBuilder bits = new StringBuilder();
        for ( int meal = 0; meal < 9; meal++ )
            for ( int day = 0; day < 7; day++ )
                bits.append( mealOrdered[meal][day] ? '1' : '0' );
        return bits.toString();
    }

    /** The chosen school and the current slot's login and password. */
    private static String account() throws IOException
    {
        // Uses the shown slot's login and password with the school at selectedPos, which must
        // index siteIds.
        int slot = Integer.parseInt( dayIndexView.getText().toString() ) - 1;
        return "school=" + siteIds[selectedPos] + "&login=" + encode( text1Values[slot] ) + "&password=" + encode( text2Values[slot] );
    }

    private static String encode( String value ) throws IOException
    {
        return URLEncoder.encode( value, "UTF-8" );
    }

    /**
     * A missing key yields an empty list, so get(0) throws IndexOutOfBoundsException.
     */
    private static String first( HashMap<String, ArrayList<String>> answer, String key )
    {
        return answer.get( key ).get( 0 );
    }

    /**
     * One HTTP/1.0 GET over TLS to the server in the server_url setting. The answer's body holds
     * "key=value" lines; a key may repeat, and a key that is not there reads as an empty list.
     */
    private static HashMap<String, ArrayList<String>> request( String path ) throws Exception
    {
        // getPort returns -1 when server_url has no explicit port, and the Socket constructor
        // rejects -1, so the URL needs one.
        Uri server = Uri.parse( activity.getString( R.string.server_url ) );
        String host = server.getHost();
        int port = server.getPort();
        KeyStore keyStore = KeyStore.getInstance( KeyStore.getDefaultType() );
        keyStore.load( null, null );
        // TLS is layered over a plain TCP socket; autoClose true makes closing the outer socket
        // close the inner one.
        Socket socket = new TrustAllSocketFactory( keyStore ).createSocket( new Socket( host, port ), host, port, true );
        try
        {
            OutputStream out = socket.getOutputStream();
            // path is appended to the configured path as given, so it carries its own query and
            // already-encoded values; HTTP/1.0 lets the server close the stream after the body.
            out.write( ( "GET " + server.getPath() + path + " HTTP/1.0\r\nHost: " + host + "\r\n\r\n" ).getBytes( "UTF-8" ) );
            out.flush();
            BufferedReader in = new BufferedReader( new InputStreamReader( socket.getInputStream(), "UTF-8" ) );
            String status = in.readLine();
            // In "HTTP/1.0 200 OK" the second token is "200"; any other status throws.
            if ( status == null || !status.split( " " )[1].equals( "200" ) )
                throw new IOException( "Server answered " + status );
            String line;
            // Skips the headers up to the blank line that ends them.
            while ( ( line = in.readLine() ) != null && !line.isEmpty() )
            {
            }
            // A missing key yields a fresh empty list that is not stored, so the parser below puts
            // a list before adding to it.
            HashMap<String, ArrayList<String>> answer = new HashMap<String, ArrayList<String>>()
            {
                @Override
                public ArrayList<String> get( Object key )
                {
                    ArrayList<String> values = super.get( key );
                    return values == null ? new ArrayList<String>() : values;
                }
            };
            while ( ( line = in.readLine() ) != null )
            {
                // Splitting at the first '=' lets values contain '=', so "a=b=c" gives key a and
                // value "b=c"; lines without '=' are skipped.
                int split = line.indexOf( '=' );
                if ( split < 0 )
                    continue;
                String key = line.substring( 0, split );
                if ( !answer.containsKey( key ) )
                    answer.put( key, new ArrayList<String>() );
                answer.get( key ).add( line.substring( split + 1 ) );
            }
            return answer;
        }
        finally
        {
            // The socket is closed on success and on failure alike.
            socket.close();
        }
    }
}
