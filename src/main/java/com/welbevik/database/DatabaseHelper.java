/*
 * Stores the app's local data in SQLite and converts rows to and from the model classes. The data
 * covers ramps, advisories, cameras, five latitude/longitude point tables, license plates,
 * accounts, and generic and custom alerts. The constructor opens the database, so the helper runs
 * onCreate for a new file or onUpgrade for an older version; onUpgrade steps through
 * upgradeDatabase one version at a time. Each data method first calls openDatabase to set the
 * shared mDatabase, then does its work, and on its normal path calls close before returning. Batch
 * loads bind one positional INSERT per item inside a transaction, while readers walk a Cursor into
 * a list of models.
 */
package com.welbevik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.welbevik.WelbeVik;
import com.welbevik.apimodels.RoadCoordinates;
import com.welbevik.models.AccountModel;
import com.welbevik.models.AddPriceAlertModel;
import com.welbevik.models.AdvisoriesModel;
import com.welbevik.models.AlertModel;
import com.welbevik.models.CameraModel;
import com.welbevik.models.CustomAlertModel;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Subclass of SQLiteOpenHelper, so the platform decides whether onCreate or onUpgrade runs
 * whenever a readable or writable database is requested. The helper stores no data of its own
 * besides the shared mDatabase handle.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    private static String DB_PATH;

    /**
     * Serves both as the database file name given to the helper and as the asset name that
     * copyDataBase reads, so renaming it changes both.
     */
    public static final String DB_NAME = "epresslanes";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";

    //Alerts
    public static final String TABLE_GENERIC_ALERTS_MASTER = "generic_alerts_master";
    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_ACTIVE = "active";
    private static final String COLUMN_ALERT_PUSH = "alert_push";
    private static final String COLUMN_ALERT_EMAIL = "alert_email";
    private static final String COLUMN_ALERT_SMS = "alert_sms";

    //Price Alerts
    public static final String TABLE_CUSTOM_ALERTS_MASTER = "custom_alert_master";
    private static final String COLUMN_ENTRY = "entry";
    private static final String COLUMN_EXIT = "exit";
    private static final String COLUMN_DIRECTION = "direction";
    private static final String COLUMN_HOURS = "hour";
    private static final String COLUMN_MINUTES = "minute";
    private static final String COLUMN_START_TIME = "start_time";
    private static final String COLUMN_END_TIME = "end_time";
    private static final String COLUMN_EMAIL_NOTIFY = "email_notify";
    private static final String COLUMN_SMS_NOTIFY = "sms_notify";
    private static final String COLUMN_DAYS = "days";

    //Ramp Points
    public static final String TABLE_RAMP_MASTER = "ramp_master";
    private static final String COLUMN_RAMP_ID = "ramp_id";
    private static final String COLUMN_ENTRY_EXIT = "entry_exit";
    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_LONGITUDE = "longitude";
    private static final String COLUMN_FLAG_ANDROID = "flag_android";
    private static final String COLUMN_FLAG_IPHONE = "flag_iphone";
    private static final String COLUMN_ZOOM_ANDROID = "zoom_android";
    private static final String COLUMN_ZOOM_IPHONE = "zoom_iphone";
    private static final String COLUMN_FLAG_OVERLAP = "flag_overlap";
    private static final String COLUMN_RAMP_COLOR = "ramp_color";
    /**
     * The value is the SQL keyword order. Reads by column name work unchanged, but
     * updateRampDetail has to quote it when it is used as a key in ContentValues.
     */
    private static final String COLUMN_RAMP_ORDER = "order";

    //Advisories
    public static final String TABLE_ADVISORIES_MASTER = "advisories_master";
    private static final String COLUMN_IS_ACTIVE = "isactive";
    private static final String COLUMN_MESSAGE = "message";

    //Camera
    public static final String TABLE_CAMERA_MASTER = "camera_master";
    private static final String COLUMN_VIDEO_LINK = "video_link";

    private Context mContext;
    /**
     * Package-private handle shared by all data methods. It stays null until openDatabase first
     * runs, and after each close() it refers to a closed database until openDatabase replaces it.
     */
    SQLiteDatabase mDatabase;
    /**
     * Passed to the superclass. When an existing file carries a lower version, opening it calls
     * onUpgrade with that version and 4, and upgradeDatabase has steps for old versions 0 to 3.
     */
    private static final int DB_VERSION = 4;
    private static final String TAG = DatabaseHelper.class.getSimpleName();


    /**
     * Seven columns in this order: id, name, value, active, alert_push, alert_email, alert_sms.
     * insertGenericAlerts binds its seven positional parameters in exactly this order, so adding
     * or moving a column breaks that insert.
     */
    public static final String CREATE_TABLE_GENERIC_ALERTS =
            "CREATE TABLE \"generic_alerts_master\" (\n" +
                    "\t`id`\tTEXT,\n" +
                    "\t`name`\tTEXT,\n" +
                    "\t`value`\tTEXT,\n" +
                    "\t`active`\tTEXT,\n" +
                    "\t`alert_push`\tINTEGER,\n" +
                    "\t`alert_email`\tINTEGER,\n" +
                    "\t`alert_sms`\tINTEGER\n" +
                    ");";

    /**
     * Nine columns, with days eighth and alert_push ninth. insertCustomAlerts binds by position in
     * this order. The id column has no key or uniqueness constraint, so repeated ids are possible,
     * and insertOrUpdateCustomAlert counts matches before it chooses between insert and update.
     */
    public static final String CREATE_TABLE_CUSTOM_ALERT =
            "CREATE TABLE `custom_alert_master` (\n" +
                    "\t`id`\tINTEGER,\n" +
                    "\t`entry`\tTEXT,\n" +
                    "\t`exit`\tTEXT,\n" +
                    "\t`hour`\tINTEGER,\n" +
                    "\t`minute`\tINTEGER,\n" +
                    "\t`email_notify`\tINTEGER,\n" +
                    "\t`sms_notify`\tINTEGER,\n" +
                    "\t`days`\tTEXT,\n" +
                    "\t`alert_push`\tINTEGER\n" +
                    ");";

    public static final String TABLE_ROAD_COORDS_95 = "road_coords_95";
    /**
     * NUMERIC affinity turns the text that insertRoadCordinates binds (for example "38.85") back
     * into a number, so the getDouble reads in the getRoad methods return the stored value.
     */
    public static final String CREATED_ROAD_COORDS_95 =
            "CREATE TABLE `road_coords_95` (\n" +
                    "\t`latitude`\tNUMERIC,\n" +
                    "\t`longitude`\tNUMERIC\n" +
                    ");";

    /**
     * The table name string and the constant name differ in their number parts; both are used as
     * they stand by the create, insert and read code below.
     */
    public static final String TABLE_ROAD_COORDS_495NORTH = "road_coords_95North";
    public static final String CREATED_ROAD_COORDS_495NORTH =
            "CREATE TABLE `road_coords_95North` (\n" +
                    "\t`latitude`\tNUMERIC,\n" +
                    "\t`longitude`\tNUMERIC\n" +
                    ");";

    public static final String TABLE_ROAD_COORDS_495SOUTH = "road_coords_95South";
    public static final String CREATED_ROAD_COORDS_495SOUTH =
            "CREATE TABLE `road_coords_95South` (\n" +
                    "\t`latitude`\tNUMERIC,\n" +
                    "\t`longitude`\tNUMERIC\n" +
                    ");";

    public static final String TABLE_ROAD_COORDS_395NORTH = "road_coords_395North";
    public static final String CREATED_ROAD_COORDS_395NORTH =
            "CREATE TABLE `road_coords_395North` (\n" +
                    "\t`latitude`\tNUMERIC,\n" +
                    "\t`longitude`\tNUMERIC\n" +
                    ");";

    public static final String TABLE_ROAD_COORDS_395SOUTH = "road_coords_395South";
    public static final String CREATED_ROAD_COORDS_395SOUTH =
            "CREATE TABLE `road_coords_395South` (\n" +
                    "\t`latitude`\tNUMERIC,\n" +
                    "\t`longitude`\tNUMERIC\n" +
                    ");";

    /**
     * getWritableDatabase runs onCreate or onUpgrade as needed before DB_PATH is set. Its result
     * is not kept in mDatabase, so the data methods still obtain the handle through openDatabase.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
        getWritableDatabase();
        DB_PATH = getDataBasePath(context);
    }

    //Account
    public static final String TABLE_ACCOUNT = "account";
    private static final String COLUMN_ACCOUNT_NUMBER = "account_number";
    private static final String COLUMN_TRIP_NUMBER = "trip_number";

    /**
     * Two text columns with no key, so the same account and trip pair can be stored more than
     * once; getEntryCountInAccountTable lets a caller check for a pair before calling
     * insertAccountItem.
     */
    private static final String CREATE_ACCOUNT =
            "CREATE TABLE \"account\" (\n" +
                    "\t`account_number`\tTEXT,\n" +
                    "\t`trip_number`\tTEXT\n" +
                    ");";


    private static final String COLUMN_PLATE_NUMBER = "plate_number";
    private static final String COLUMN_STATE = "state";
    public static final String TABLE_LICENSE_MASTER = "license_plate";

    /**
     * Three columns: id, plate_number, state. insertLicesePlate binds exactly these three by
     * position. Plates are matched by plate_number and state, not by id, in deleteLicensePlate and
     * getEntryCountInLicensePlateTable.
     */
    public static final String CREATE_TABLE_LICENSE_PLATE =
            "CREATE TABLE `license_plate` (\n" +
                    "\t`id`\tINTEGER,\n" +
                    "\t`plate_number`\tTEXT,\n" +
                    "\t`state`\tTEXT\n" +
                    ");";

    /**
     * Eight columns in the order insertCameraData binds them. The defaults of 0 apply only to
     * inserts that name their columns, and the positional insert names none.
     */
    public static final String CREATE_TABLE_CAMERA_MASTER =
            "CREATE TABLE \"camera_master\" (\n" +
                    "\t`name`\tTEXT,\n" +
                    "\t`message`\tTEXT,\n" +
                    "\t`video_link`\tTEXT,\n" +
                    "\t`latitude`\tNUMERIC DEFAULT 0,\n" +
                    "\t`longitude`\tNUMERIC DEFAULT 0,\n" +
                    "\t`flag_android`\tINTEGER DEFAULT 0,\n" +
                    "\t`zoom_android`\tINTEGER DEFAULT 0,\n" +
                    "\t`direction`\tTEXT\n" +
                    ");";

    /**
     * Eight columns, with isactive first and direction last. insertAllAdvisoriesData relies on
     * this order. The message column holds the message list as one text value, which
     * getAllAdvisoriesPoints splits again.
     */
    private static final String CREATE_TABLE_ADVISORIES_MASTER =
            "CREATE TABLE \"advisories_master\" (\n" +
                    "\t`isactive`\tINTEGER DEFAULT 0,\n" +
                    "\t`name`\tTEXT,\n" +
                    "\t`message`\tTEXT,\n" +
                    "\t`latitude`\tNUMERIC,\n" +
                    "\t`longitude`\tNUMERIC,\n" +
                    "\t`flag_android`\tINTEGER DEFAULT 0,\n" +
                    "\t`zoom_android`\tINTEGER DEFAULT 0,\n" +
                    "\t`direction`\tTEXT\n" +
                    ");";

    /**
     * Twelve columns matched by the twelve placeholders of insertAllRampsData. No column is a key,
     * so updateRampDetail identifies a ramp by ramp_id, name and entry_exit together. The upgrade
     * from version 3 drops this table and recreates it from this definition.
     */
    private static final String CREATE_TABLE_RAMP_MASTER =
                    "CREATE TABLE \"ramp_master\" (\n" +
                    "\t`ramp_id`\tTEXT,\n" +
                    "\t`entry_exit`\tINTEGER,\n" +
                    "\t`name`\tTEXT,\n" +
                    "\t`latitude`\tNUMERIC DEFAULT 0,\n" +
                    "\t`longitude`\tNUMERIC DEFAULT 0,\n" +
                    "\t`flag_android`\tINTEGER,\n" +
                    "\t`flag_iphone`\tINTEGER,\n" +
                    "\t`zoom_android`\tINTEGER,\n" +
                    "\t`zoom_iphone`\tINTEGER,\n" +
                    "\t`flag_overlap`\tINTEGER,\n" +
                    "\t`ramp_color`\tTEXT,\n" +
                    "\t`order`\tINTEGER DEFAULT 0\n" +
                    ");";


    /**
     * Runs only when the helper opens a database file with no stored version. It creates twelve
     * empty tables, the case 0 set of upgradeDatabase plus the two 395 tables that the case 1 and
     * 2 step adds.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.i(TAG, "***onCreate()***");

        db.execSQL(CREATE_TABLE_RAMP_MASTER);
        db.execSQL(CREATE_TABLE_ADVISORIES_MASTER);
        db.execSQL(CREATE_TABLE_CAMERA_MASTER);
        db.execSQL(CREATE_TABLE_LICENSE_PLATE);
        db.execSQL(CREATE_TABLE_GENERIC_ALERTS);
        db.execSQL(CREATE_TABLE_CUSTOM_ALERT);
        db.execSQL(CREATED_ROAD_COORDS_95);
        db.execSQL(CREATED_ROAD_COORDS_495NORTH);
        db.execSQL(CREATED_ROAD_COORDS_495SOUTH);
        db.execSQL(CREATED_ROAD_COORDS_395NORTH);
        db.execSQL(CREATED_ROAD_COORDS_395SOUTH);
        db.execSQL(CREATE_ACCOUNT);
    }

    /**
     * Reuses mDatabase while it is open. After close(), isOpen is false, so the next call gets a
     * fresh writable handle from the helper.
     */
    private void openDatabase() {
        AppLog.e(TAG, "Open db");
        if (mDatabase == null || !mDatabase.isOpen())
            mDatabase = this.getWritableDatabase();
    }

    /**
     * Synchronized like the superclass method. super.close closes the database the helper opened,
     * which is what leaves mDatabase closed between method calls.
     */
    @Override
    public synchronized void close() {
        AppLog.e(TAG, "close db");
        super.close();
    }


    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {
        // Relies on DB_PATH having been set by a constructor. If the file is present, nothing is
        // copied and the existing data is kept.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // By calling this method an empty database will be created into the default system path
            // of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                AppLog.e(TAG, "Error copying database...");
                // The IOException is rethrown as an Error, which is unchecked, so a caller that
                // catches only Exception does not stop it.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Checks only that a file exists at DB_PATH plus DB_NAME. It does not open the file or
        // look at its tables or version.
        String myPath = DB_PATH + DB_NAME;
        File file = new File(myPath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        // Holds how many bytes the last read returned. The loop ends when read returns -1 at the
        // end of the asset. For example, a 2500-byte asset is written as chunks of 1024, 1024 and
        // 452 bytes.
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        // The output is flushed and closed before the input. Both closes are reached only when the
        // copy loop finishes without an exception.
        myOutput.close();
        myInput.close();
    }

    /**
     * The loop calls upgradeDatabase with each single step, and each call falls through its
     * switch. Traced from 2 to 4: the call for version 2 creates the two 395 tables and then drops
     * and recreates ramp_master, and the call for version 3 drops and recreates ramp_master again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return; // No need to upgrade the database
        }

        // Apply the upgrade one version step at a time
        for (int version = oldVersion; version < newVersion; ++version) {
            // Fetched on every pass and passed to upgradeDatabase. The database changes themselves
            // go through db.
            Context context = WelbeVik.getAppInstance();
            upgradeDatabase(context, db, version, version + 1);
        }
    }

    /**
     * Dispatches on oldVersion only. An exception in the version 0 step or the version 1 and 2
     * step is printed and ends the method, so the steps for later versions are skipped for that
     * call. In the version 3 step, the exception is printed and the method ends anyway.
     */
    private void upgradeDatabase(final Context context, final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Each step falls through to the steps of the later versions
        switch (oldVersion) {
            // Builds the same tables as onCreate except the two 395 tables, which the next step
            // adds once control falls through.
            case 0:
                try {
                    db.execSQL(CREATE_TABLE_RAMP_MASTER);
                    db.execSQL(CREATE_TABLE_ADVISORIES_MASTER);
                    db.execSQL(CREATE_TABLE_CAMERA_MASTER);
                    db.execSQL(CREATE_TABLE_LICENSE_PLATE);
                    db.execSQL(CREATE_TABLE_GENERIC_ALERTS);
                    db.execSQL(CREATE_TABLE_CUSTOM_ALERT);
                    db.execSQL(CREATED_ROAD_COORDS_95);
                    db.execSQL(CREATED_ROAD_COORDS_495NORTH);
                    db.execSQL(CREATED_ROAD_COORDS_495SOUTH);
                    db.execSQL(CREATE_ACCOUNT);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            // Versions 1 and 2 share this step. It adds the two 395 tables only, because the other
            // tables already exist from earlier steps.
            case 1:
            case 2:
                try {
                    db.execSQL(CREATED_ROAD_COORDS_395NORTH);
                    db.execSQL(CREATED_ROAD_COORDS_395SOUTH);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            // Dropping ramp_master deletes every stored ramp. The recreated table is empty until
            // something such as insertAllRampsData fills it again.
            case 3:
                try {
                    db.execSQL("DROP TABLE \"ramp_master\";");
                    db.execSQL(CREATE_TABLE_RAMP_MASTER);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        }


    }

    /**
     * Returns the directory that holds the application's databases.
     *
     * @param context
     */
    public static String getDataBasePath(final Context context) {
        // Builds the directory from a fixed prefix plus the package name. The result ends with a
        // separator, which checkDataBase and copyDataBase need when they append DB_NAME.
        return "/data/data/" + context.getPackageName() + "/databases/";
    }

    /**
     * Asks the platform for the location of DB_NAME instead of building the path as a string, and
     * returns it as a File.
     */
    public static File getDataBaseFile(final Context context) {

        //Obtener una base de datos
        return context.getDatabasePath(DB_NAME);

    }

    /**
     * A null model throws a checked Exception before the database is opened. Otherwise it inserts
     * one row and returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    public long insertLicensePLate(final LicensePlateModel mLicensePlateModel) throws Exception {

        if (mLicensePlateModel == null) {
            throw new Exception("License Plate Detail are  not valid");
        } else {
            AppLog.e(TAG, "insertLicensePLate -> openDatabase");
            openDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(COLUMN_ID, mLicensePlateModel.getMiid());
            contentValues.put(COLUMN_PLATE_NUMBER, mLicensePlateModel.getMsLicensePlateNo());
            contentValues.put(COLUMN_STATE, mLicensePlateModel.getState());

            long rowid = mDatabase.insert(TABLE_LICENSE_MASTER, null, contentValues);
            close();
            return rowid;
        }
    }

    /**
     * Returns how many plates were inserted. If any item fails, for example with a null plate
     * number that bindString rejects, the method returns 0 and no plate from that call is stored.
     * A null list also ends in the catch block and returns 0.
     */
    public long insertLicesePlate(ArrayList<LicensePlateModel> mLicenseMasterList) {

        long rows = 0;
        try {
            AppLog.e(TAG, "insertLicesePlate -> openDatabase");
            openDatabase();
            // The positional VALUES list depends on license_plate having exactly three columns in
            // the order id, plate_number, state.
            String sqlQuery = "INSERT INTO " + TABLE_LICENSE_MASTER + " VALUES(?,?,?);";
            SQLiteStatement statement = mDatabase.compileStatement(sqlQuery);

            // Putting all executes in one transaction lets a single commit store the whole batch,
            // and lets the catch block roll back everything when one item fails.
            mDatabase.beginTransaction();
            for (LicensePlateModel item : mLicenseMasterList) {
                // clearBindings resets the compiled statement so no value from the previous item
                // carries over.
                statement.clearBindings();
                statement.bindLong(1, item.getMiid());
                statement.bindString(2, item.getMsLicensePlateNo());
                statement.bindString(3, item.getState());
                statement.execute();
                rows++;
            }

            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();
            close();
        } catch (Exception mEx) {
            mEx.printStackTrace();
            // The batch is rolled back, so none of its rows is stored.
            if (mDatabase.inTransaction()) mDatabase.endTransaction();
            close();
            rows = 0;
        }
        return rows;
    }

    /**
     * Inserts one account and trip pair with no duplicate check and returns the new row id, or -1
     * on failure. A null model throws before the database is opened.
     */
    public long insertAccountItem(final AccountModel accountModel) throws Exception {

        if (accountModel == null) {
            throw new Exception("License Plate Detail are  not valid");
        } else {
            AppLog.e(TAG, "insertAccountItem -> openDatabase");
            openDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(COLUMN_ACCOUNT_NUMBER, accountModel.getMsAccountNumber());
            contentValues.put(COLUMN_TRIP_NUMBER, accountModel.getMsAccountTripNumber());

            long rowid = mDatabase.insert(TABLE_ACCOUNT, null, contentValues);
            close();
            return rowid;
        }
    }

    /**
     * Returns the first custom alert row whose id equals the argument, or null when there is none.
     * The int id is passed as text, and the INTEGER affinity of the id column converts it so that
     * 5 matches a stored 5.
     */
    public AlertModel getCustomAlert(int id) throws Exception {

        AlertModel alertModel = null;
        AppLog.e(TAG, "getCustomAlert -> openDatabase");
        openDatabase();

        String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};

        final Cursor cursor = mDatabase.query(TABLE_CUSTOM_ALERTS_MASTER, null, selection, selectionArgs, null, null, null, null);
        if (cursor != null) {
            // An id with no row gives null.
            if (!cursor.moveToFirst()) {
                cursor.close();
                close();
                return null;
            }
            alertModel = new AlertModel();
            // Both fields come from the same id column: a stored 5 is read once as the text "5"
            // and once as the int 5.
            alertModel.setAlertID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)));
            alertModel.setCustomAlertID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
            alertModel.setEntryPoint((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ENTRY))));
            alertModel.setExitPoint((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXIT))));
            // Only a stored 1 counts as enabled. Values of 0, 2 or null (getInt returns 0 for
            // null) all become false.
            alertModel.setNotifyEmail(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_EMAIL_NOTIFY)) == 1 ? true : false);
            alertModel.setNotifySMS(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SMS_NOTIFY)) == 1 ? true : false);
            alertModel.setMlAlertPush(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_PUSH)));
            // Hours and minutes are stored as integers but read with getString, so 7 is returned
            // as "7" without zero padding.
            alertModel.setHours((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HOURS))));
            alertModel.setMinutes((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MINUTES))));
            alertModel.setDay((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DAYS))));
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return alertModel;
    }

    /**
     * A null model throws before any database work. Otherwise one row is inserted into
     * custom_alert_master and its row id is returned, or -1 if the insert fails.
     */
    public long insertSettingPriceAlert(final AddPriceAlertModel mPriceAlertModel) throws Exception {
        if (mPriceAlertModel == null) {
            throw new Exception("Price Alert model is not valid");
        } else {
            SimpleDateFormat mTimeFmt = new SimpleDateFormat("h:m a");
            AppLog.e(TAG, "insertSettingPriceAlert -> openDatabase");
            openDatabase();
            ContentValues contentValues = new ContentValues();

            // Only the columns of custom_alert_master are written; the model's name, direction,
            // start and end time have no column there.
            contentValues.put(COLUMN_ID, mPriceAlertModel.getMiAlertPriceId());
            contentValues.put(COLUMN_ENTRY, mPriceAlertModel.getMsEntry());
            contentValues.put(COLUMN_EXIT, mPriceAlertModel.getMsExit());
            contentValues.put(COLUMN_HOURS, mPriceAlertModel.getMiHours());
            contentValues.put(COLUMN_MINUTES, mPriceAlertModel.getMiMinutes());
            contentValues.put(COLUMN_EMAIL_NOTIFY, mPriceAlertModel.getMiEmailNotify());
            contentValues.put(COLUMN_SMS_NOTIFY, mPriceAlertModel.getMiSMSNotify());
            contentValues.put(COLUMN_DAYS, mPriceAlertModel.getMsDays());

            // The insert names its columns, so alert_push is left out and stored as null here.
            long rowid = mDatabase.insert(TABLE_CUSTOM_ALERTS_MASTER, null, contentValues);
            close();
            return rowid;
        }
    }

    /**
     * Leaves id and alert_push unchanged and overwrites the other seven columns of every row with
     * the given id.
     */
    public long upDateSettingPriceAlert(final AddPriceAlertModel mPriceAlertModel, final int mPriceAlertID) throws Exception {

        if (mPriceAlertModel == null) {
            throw new Exception("Price Alert model is not valid");
        } else {
            AppLog.e(TAG, "upDateSettingPriceAlert -> openDatabase");
            openDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(COLUMN_ENTRY, mPriceAlertModel.getMsEntry());
            contentValues.put(COLUMN_EXIT, mPriceAlertModel.getMsExit());
            contentValues.put(COLUMN_HOURS, mPriceAlertModel.getMiHours());
            contentValues.put(COLUMN_MINUTES, mPriceAlertModel.getMiMinutes());
            contentValues.put(COLUMN_EMAIL_NOTIFY, mPriceAlertModel.getMiEmailNotify());
            contentValues.put(COLUMN_SMS_NOTIFY, mPriceAlertModel.getMiSMSNotify());
            contentValues.put(COLUMN_DAYS, mPriceAlertModel.getMsDays());

            // SQLiteDatabase.update returns the number of rows changed, not a row id. An id with
            // no stored row gives 0.
            long rowid = mDatabase.update(TABLE_CUSTOM_ALERTS_MASTER, contentValues, COLUMN_ID + " = ?", new String[]{String.valueOf(mPriceAlertID)});
            close();
            return rowid;
        }
    }

    /**
     * Reads every row of custom_alert_master into models. An empty table gives an empty list, not
     * null. The alert_push column is not copied into the result.
     */
    public ArrayList<AddPriceAlertModel> getAllPriceAlerts() {

        ArrayList<AddPriceAlertModel> alertList = null;
        AppLog.e(TAG, "getAllPriceAlerts -> openDatabase");
        openDatabase();
        final Cursor cursor = mDatabase.query(TABLE_CUSTOM_ALERTS_MASTER, null, null, null, null, null, null);
        if (cursor != null) {
            alertList = new ArrayList<>();
            AddPriceAlertModel priceAlertModel;
            // The moveToNext loop starts from the position before the first row, so an empty
            // cursor skips the loop and no explicit moveToFirst is needed.
            while (cursor.moveToNext()) {
                priceAlertModel = new AddPriceAlertModel();
                priceAlertModel.setMiAlertPriceId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                priceAlertModel.setMsEntry((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ENTRY))));
                priceAlertModel.setMsExit((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXIT))));
                priceAlertModel.setMiHours((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_HOURS))));
                priceAlertModel.setMiMinutes((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MINUTES))));
                priceAlertModel.setMiEmailNotify((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_EMAIL_NOTIFY))));
                priceAlertModel.setMiSMSNotify((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SMS_NOTIFY))));
                priceAlertModel.setMsDays((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DAYS))));

                alertList.add(priceAlertModel);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return alertList;
    }


    /**
     * Returns every stored account and trip pair, including duplicates, in the order the unsorted
     * query returns them. An empty table gives an empty list.
     */
    public ArrayList<AccountModel> getAllAccountModels() {

        ArrayList<AccountModel> accountList = null;
        AppLog.e(TAG, "getAllAccountModels -> openDatabase");
        openDatabase();
        final Cursor cursor = mDatabase.query(TABLE_ACCOUNT, null, null, null, null, null, null);
        if (cursor != null) {
            accountList = new ArrayList<>();
            AccountModel accountModel;
            while (cursor.moveToNext()) {
                accountModel = new AccountModel();
                accountModel.setMsAccountNumber((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_NUMBER))));
                accountModel.setMsAccountTripNumber((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRIP_NUMBER))));
                accountList.add(accountModel);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }
        close();
        return accountList;
    }


    /**
     * Deletes every row with this id, since the id is not unique, and returns how many were
     * removed; 0 means nothing matched.
     */
    public int deleteCustomAlert(int id) {
        AppLog.e(TAG, "deleteCustomAlert -> openDatabase");
        openDatabase();
        int deletedRows = 0;
        String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};
        deletedRows = mDatabase.delete(TABLE_CUSTOM_ALERTS_MASTER, selection, selectionArgs);
        close();
        return deletedRows;
    }

    /**
     * Matches by plate number and state together and ignores the model's id, so every duplicate of
     * that pair is removed. The return value is the number of deleted rows.
     */
    public int deleteLicensePlate(final LicensePlateModel mLicensePlateModel) throws Exception {
        int deleteLicensePlate = 0;
        if (mLicensePlateModel == null) {
            throw new Exception("License Plate Detail are  not valid");
        } else {
            AppLog.e(TAG, "deleteLicensePlate -> openDatabase");
            openDatabase();
            deleteLicensePlate = mDatabase.delete(TABLE_LICENSE_MASTER, "plate_number=? and state=?", new String[]{mLicensePlateModel.getMsLicensePlateNo(), mLicensePlateModel.getState()});
            close();
        }
        return deleteLicensePlate;
    }

    /**
     * Builds a model for each license_plate row, including duplicates. An empty table gives an
     * empty list.
     */
    public ArrayList<LicensePlateModel> getAllLicensePlates() {
        ArrayList<LicensePlateModel> licensePlateModelArrayList = null;
        AppLog.e(TAG, "getAllLicensePlates -> openDatabase");
        openDatabase();
        final Cursor cursor = mDatabase.query(TABLE_LICENSE_MASTER, null, null, null, null, null, null);
        if (cursor != null) {
            licensePlateModelArrayList = new ArrayList<>();
            LicensePlateModel licensePlateModel;
            while (cursor.moveToNext()) {
                licensePlateModel = new LicensePlateModel();
                licensePlateModel.setMiid(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                licensePlateModel.setMsLicensePlateNo((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PLATE_NUMBER))));
                licensePlateModel.setState((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STATE))));
                licensePlateModelArrayList.add(licensePlateModel);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return licensePlateModelArrayList;
    }


    /**
     * Loads a list of ramps into ramp_master in one transaction and returns how many rows were
     * executed. A parse failure in any item, such as a non-numeric entry/exit value, propagates
     * after the finally block has rolled back the whole batch.
     */
    public long insertAllRampsData(final ArrayList<RampsModel> mRampsList) throws Exception {

        if (mRampsList == null && mRampsList.size() == 0) {
            throw new Exception("Ramps Data is not available in provided list.");
        } else {
            AppLog.e(TAG, "insertAllRampsData -> openDatabase");
            openDatabase();
            long rows = 0;

            // Twelve placeholders for the twelve ramp_master columns in table order. Because no
            // column names are listed, the order keyword does not need quoting here.
            String sqlQuery = "INSERT INTO " + TABLE_RAMP_MASTER + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?);";
            SQLiteStatement statement = mDatabase.compileStatement(sqlQuery);
            mDatabase.beginTransaction();
            // A ramp that cannot be bound ends the transaction without commit and leaves the
            // database closed before the exception reaches the caller.
            try {
                for (RampsModel mRampsModel : mRampsList) {
                    statement.clearBindings();
                    // A ramp with a null id is stored with the text No_ID instead, since
                    // bindString does not accept null.
                    statement.bindString(1, (mRampsModel.getRampID() == null ? "No_ID" : mRampsModel.getRampID()));
                    // Entry/exit arrives as text and is stored as an integer, so "1" becomes 1.
                    // Readers compare it against String.valueOf of an int, which the column
                    // affinity converts back to a number.
                    statement.bindLong(2, Long.parseLong(mRampsModel.getEntryExit()));
                    statement.bindString(3, mRampsModel.getName());
                    // Coordinates also arrive as text. Double.parseDouble throws
                    // NumberFormatException for text such as an empty string, and that exception
                    // ends the batch.
                    statement.bindDouble(4, Double.parseDouble(mRampsModel.getLatitude()));
                    statement.bindDouble(5, Double.parseDouble(mRampsModel.getLongitude()));
                    statement.bindLong(6, mRampsModel.getMiFlagAndroid());
                    statement.bindLong(7, mRampsModel.getMiFlagIphone());
                    statement.bindLong(8, mRampsModel.getMiZoomAndroid());
                    statement.bindLong(9, mRampsModel.getMiZoomIphone());
                    statement.bindLong(10, mRampsModel.getMiFlagOverlap());
                    statement.bindString(11, mRampsModel.getMsColor());
                    statement.bindLong(12, mRampsModel.getOrder());
                    statement.execute();
                    rows++;
                }
                // Marking success inside the try means the finally block commits only when every
                // ramp was executed. Any earlier exception skips this call, and endTransaction
                // then rolls back.
                mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
                close();
            }
            return rows;
        }
    }

    /**
     * Loads advisories in one transaction and returns how many rows were executed. Unlike the ramp
     * loader, there is no try block, so an exception from any item goes straight to the caller.
     */
    public long insertAllAdvisoriesData(final ArrayList<AdvisoriesModel> mAdvisoriesList) throws Exception {

        if (mAdvisoriesList == null && mAdvisoriesList.size() == 0) {
            throw new Exception("Advisories Data is not available in provided list.");
        } else {
            AppLog.e(TAG, "insertAllAdvisoriesData -> openDatabase");
            openDatabase();
            long rows = 0;
            // Eight placeholders for the eight advisories_master columns in table order, starting
            // with isactive.
            String sqlQuery = "INSERT INTO " + TABLE_ADVISORIES_MASTER + " VALUES(?,?,?,?,?,?,?,?);";
            SQLiteStatement statement = mDatabase.compileStatement(sqlQuery);
            mDatabase.beginTransaction();
            for (AdvisoriesModel mAdvisoriesModel : mAdvisoriesList) {
                statement.clearBindings();
                // The active flag arrives as text and must parse as a whole number, so "1" is
                // stored as 1 and a value such as "Y" throws NumberFormatException.
                statement.bindLong(1, Long.parseLong(mAdvisoriesModel.getActive()));
                statement.bindString(2, mAdvisoriesModel.getName());
                // Stores the text form of the message object. getAllAdvisoriesPoints expects that
                // text to start with [ and end with ] and splits it on commas.
                statement.bindString(3, mAdvisoriesModel.getMessage().toString());
                statement.bindDouble(4, Double.parseDouble(mAdvisoriesModel.getLatitude()));
                statement.bindDouble(5, Double.parseDouble(mAdvisoriesModel.getLongitude()));
                // Flag and zoom are bound as doubles into INTEGER columns. SQLite stores a double
                // with no fraction, such as 1.0, as the integer 1, so getInt reads it back
                // unchanged.
                statement.bindDouble(6, mAdvisoriesModel.getFlagAndroid());
                statement.bindDouble(7, mAdvisoriesModel.getZoomLevelAndroid());
                statement.bindString(8, mAdvisoriesModel.getDirection());
                statement.execute();
                rows++;
            }
            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();
            close();
            return rows;
        }
    }

    /**
     * Loads cameras in one transaction and returns how many rows were executed. Each camera gets
     * at most one video link chosen from its list of streams.
     */
    public long insertCameraData(final ArrayList<CameraModel> mCameraList) throws Exception {

        if (mCameraList == null && mCameraList.size() == 0) {
            throw new Exception("Camera Data is not available in provided list.");
        } else {
            AppLog.e(TAG, "insertCameraData -> openDatabase");
            openDatabase();
            long rows = 0;
            String sqlQuery = "INSERT INTO " + TABLE_CAMERA_MASTER + " VALUES(?,?,?,?,?,?,?,?);";
            SQLiteStatement statement = mDatabase.compileStatement(sqlQuery);
            mDatabase.beginTransaction();
            for (CameraModel mCameraModel : mCameraList) {
                statement.clearBindings();
                statement.bindString(1, mCameraModel.getName());
                statement.bindString(2, mCameraModel.getMessage());
                // Starts empty, so a camera with no list, or with no stream of type hls, is stored
                // with an empty link rather than null.
                String videoLink = "";
                if (mCameraModel.getVideoLinkList() != null) {
                    for (CameraModel.VideoStream mVideoStream : mCameraModel.getVideoLinkList()) {
                        // Every stream is checked, so when several are of type hls, the last one
                        // in the list is the one stored.
                        if (mVideoStream.getType().equals("hls")) {
                            videoLink = mVideoStream.getVideoLink();
                        }
                    }
                }

                statement.bindString(3, videoLink);
                // Latitude and longitude are parsed from text and stored as numbers.
                // getAllCameraLocations reads them back with getString, so they return as the
                // number's text form.
                statement.bindDouble(4, Double.parseDouble(mCameraModel.getLatitude()));
                statement.bindDouble(5, Double.parseDouble(mCameraModel.getLongitude()));
                statement.bindDouble(6, mCameraModel.getFlagAndroid());
                statement.bindDouble(7, mCameraModel.getZoomLevelAndroid());
                statement.bindString(8, mCameraModel.getDirection());
                statement.execute();
                rows++;
            }
            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();
            close();
            return rows;
        }
    }


    /**
     * Fills the five coordinate tables from one RoadCoordinates object and returns the total point
     * count across all of them. For example, lists of 3, 2, 0, 0 and 4 points return 9.
     */
    public long insertRoadCordinates(final RoadCoordinates mCoordinates) throws Exception {

        if (mCoordinates == null) {
            throw new Exception("No Road Cordinates found in the list.");
        } else {
            AppLog.e(TAG, "insertRoadCordinates -> openDatabase");
            openDatabase();
            long rows = 0;
            // Two placeholders, one for latitude and one for longitude, in the column order of the
            // coordinate tables.
            String sqlQuery = "INSERT INTO " + TABLE_ROAD_COORDS_95 + " VALUES(?,?);";
            SQLiteStatement statement = mDatabase.compileStatement(sqlQuery);
            mDatabase.beginTransaction();
            // Each entry is one point held as a two-element list: index 0 is latitude and index 1
            // is longitude. A null list skips the table but still opens and commits an empty
            // transaction.
            ArrayList<ArrayList<Double>> lstSubList = mCoordinates.getCoordinatesList95().getMalCoordinates();

            if (lstSubList != null) {
                for (ArrayList<Double> arrayList : lstSubList) {
                    statement.clearBindings();
                    // The double is bound as text, and the NUMERIC column turns it back into a
                    // number. For example, 38.85 becomes "38.85" and is stored as a real.
                    statement.bindString(1, arrayList.get(0) + "");
                    statement.bindString(2, arrayList.get(1) + "");
                    statement.execute();
                    rows++;
                }
            }


            // Each table is committed on its own, so points already written to earlier tables
            // remain stored even if a later table's insert throws.
            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();


            // The statement is recompiled for each table because the table name is part of the SQL
            // text and cannot be bound as a parameter.
            sqlQuery = "INSERT INTO " + TABLE_ROAD_COORDS_495NORTH + " VALUES(?,?);";
            statement = mDatabase.compileStatement(sqlQuery);
            mDatabase.beginTransaction();
            lstSubList = mCoordinates.getNorthCoordinatesList495().getMalCoordinates();
            if (lstSubList != null) {
                for (ArrayList<Double> arrayList : lstSubList) {
                    statement.clearBindings();
                    statement.bindString(1, arrayList.get(0) + "");
                    statement.bindString(2, arrayList.get(1) + "");
                    statement.execute();
                    rows++;
                }
            }


            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();


            sqlQuery = "INSERT INTO " + TABLE_ROAD_COORDS_495SOUTH + " VALUES(?,?);";
            statement = mDatabase.compileStatement(sqlQuery);
            mDatabase.beginTransaction();
            lstSubList = mCoordinates.getSouthCoordinatesList495().getMalCoordinates();

            if (lstSubList != null) {
                for (ArrayList<Double> arrayList : lstSubList) {
                    statement.clearBindings();
                    statement.bindString(1, arrayList.get(0) + "");
                    statement.bindString(2, arrayList.get(1) + "");
                    statement.execute();
                    rows++;
                }
            }

            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();


            sqlQuery = "INSERT INTO " + TABLE_ROAD_COORDS_395NORTH + " VALUES(?,?);";
            statement = mDatabase.compileStatement(sqlQuery);
            mDatabase.beginTransaction();
            lstSubList = mCoordinates.getNorthCoordinatesList395().getMalCoordinates();

            if (lstSubList != null) {
                for (ArrayList<Double> arrayList : lstSubList) {
                    statement.clearBindings();
                    statement.bindString(1, arrayList.get(0) + "");
                    statement.bindString(2, arrayList.get(1) + "");
                    statement.execute();
                    rows++;
                }
            }


            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();


            sqlQuery = "INSERT INTO " + TABLE_ROAD_COORDS_395SOUTH + " VALUES(?,?);";
            statement = mDatabase.compileStatement(sqlQuery);
            mDatabase.beginTransaction();
            lstSubList = mCoordinates.getSouthCoordinatesList395().getMalCoordinates();

            if (lstSubList != null) {
                for (ArrayList<Double> arrayList : lstSubList) {
                    statement.clearBindings();
                    statement.bindString(1, arrayList.get(0) + "");
                    statement.bindString(2, arrayList.get(1) + "");
                    statement.execute();
                    rows++;
                }
            }

            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();

            // rows has been accumulated across all five tables, so the caller cannot tell from it
            // how many points went to each table.
            close();
            return rows;

        }
    }

    /**
     * Reads every point of road_coords_95 as a LatLng in the order the query yields them, with no
     * ORDER BY. An empty table gives an empty list.
     */
    public ArrayList<LatLng> getRoad95Coordinates() throws Exception {
        final Cursor cursor;
        AppLog.e(TAG, "getRoad95Coordinates -> openDatabase");
        openDatabase();
        ArrayList<LatLng> lsRoad = new ArrayList<>();
        cursor = mDatabase.rawQuery("Select * from " + DatabaseHelper.TABLE_ROAD_COORDS_95, null);
        if (cursor != null) {
            LatLng latLng;
            while (cursor.moveToNext()) {
                latLng = new LatLng(cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LATITUDE)), cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LONGITUDE)));
                lsRoad.add(latLng);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lsRoad;
    }

    /**
     * Same reading loop as getRoad95Coordinates, over the table named by
     * TABLE_ROAD_COORDS_495NORTH. Each row's numeric columns become one LatLng.
     */
    public ArrayList<LatLng> getRoad495NorthCoordinates() throws Exception {
        final Cursor cursor;
        AppLog.e(TAG, "getRoad495NorthCoordinates -> openDatabase");
        openDatabase();
        ArrayList<LatLng> lsRoad = new ArrayList<>();
        cursor = mDatabase.rawQuery("Select * from " + DatabaseHelper.TABLE_ROAD_COORDS_495NORTH, null);
        if (cursor != null) {
            LatLng latLng;
            while (cursor.moveToNext()) {
                latLng = new LatLng(cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LATITUDE)), cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LONGITUDE)));
                lsRoad.add(latLng);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lsRoad;
    }

    /**
     * Reads the table named by TABLE_ROAD_COORDS_495SOUTH. The list order depends on the query
     * without an ORDER BY, not on any stored sequence column.
     */
    public ArrayList<LatLng> getRoad495SouthCoordinates() throws Exception {
        final Cursor cursor;
        AppLog.e(TAG, "getRoad495SouthCoordinates -> openDatabase");
        openDatabase();
        ArrayList<LatLng> lsRoad = new ArrayList<>();
        cursor = mDatabase.rawQuery("Select * from " + DatabaseHelper.TABLE_ROAD_COORDS_495SOUTH, null);
        if (cursor != null) {
            LatLng latLng;
            while (cursor.moveToNext()) {
                latLng = new LatLng(cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LATITUDE)), cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LONGITUDE)));
                lsRoad.add(latLng);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lsRoad;
    }


    /**
     * Reads road_coords_395North into LatLng points. On a database upgraded from version 0, this
     * table exists only once the version 1 and 2 step has run.
     */
    public ArrayList<LatLng> getRoad395NorthCoordinates() throws Exception {
        final Cursor cursor;
        AppLog.e(TAG, "getRoad395NorthCoordinates -> openDatabase");
        openDatabase();
        ArrayList<LatLng> lsRoad = new ArrayList<>();
        cursor = mDatabase.rawQuery("Select * from " + DatabaseHelper.TABLE_ROAD_COORDS_395NORTH, null);
        if (cursor != null) {
            LatLng latLng;
            while (cursor.moveToNext()) {
                latLng = new LatLng(cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LATITUDE)), cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LONGITUDE)));
                lsRoad.add(latLng);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lsRoad;
    }

    /**
     * Reads road_coords_395South the same way. An empty or newly created table returns an empty
     * list rather than null.
     */
    public ArrayList<LatLng> getRoad395SouthCoordinates() throws Exception {
        final Cursor cursor;
        AppLog.e(TAG, "getRoad395SouthCoordinates -> openDatabase");
        openDatabase();
        ArrayList<LatLng> lsRoad = new ArrayList<>();
        cursor = mDatabase.rawQuery("Select * from " + DatabaseHelper.TABLE_ROAD_COORDS_395SOUTH, null);
        if (cursor != null) {
            LatLng latLng;
            while (cursor.moveToNext()) {
                latLng = new LatLng(cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LATITUDE)), cursor.getDouble(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_LONGITUDE)));
                lsRoad.add(latLng);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lsRoad;
    }

    /**
     * Returns the ramps for a selector: rows of the requested entry/exit type, plus rows of any
     * other type marked as overlapping, limited to rows with flag_android set to 1. An optional
     * placeholder comes first.
     */
    public ArrayList<RampsModel> getAllRampsEntryExitPoints(final int miEntryExit, final boolean mbAddDefaultItemAtBeginning) {

        final Cursor cursor;
        AppLog.e(TAG, "getAllRampsEntryExitPoints -> openDatabase");
        openDatabase();

        String selection = COLUMN_ENTRY_EXIT + " = ?";
        String selection1 = COLUMN_ENTRY_EXIT + " <> ?";

        // Ramps of the requested type, plus overlapping ramps of the other type, shown on Android
        String selection_plus = "(" + selection + " OR (" + selection1 + " AND " + COLUMN_FLAG_OVERLAP + " = 1" + ")) AND " + COLUMN_FLAG_ANDROID + " = 1";
        // The same value fills both placeholders. For 1, the filter keeps rows with entry_exit 1,
        // and rows with entry_exit 0 or 2 only when flag_overlap is 1; every kept row also needs
        // flag_android 1.
        String[] selectionArgs = {String.valueOf(miEntryExit), String.valueOf(miEntryExit)};
        cursor = mDatabase.query(TABLE_RAMP_MASTER, null, selection_plus, selectionArgs, null, null, null);

        ArrayList<RampsModel> lstRampsEntryExit = null;
        if (cursor != null) {
            lstRampsEntryExit = new ArrayList<>();
            RampsModel rampsModel;

            // The placeholder has ramp id -1 and no coordinates, so callers can recognise it by
            // that id. It is only added when the query returned a cursor.
            if (mbAddDefaultItemAtBeginning) {
                rampsModel = new RampsModel();
                rampsModel.setRampID("-1");
                // Only the value 1 gets the entry label. Any other value, such as 0 or 2, gets the
                // exit label.
                rampsModel.setName((miEntryExit == 1 ? "Select entry" : "Select exit"));
                lstRampsEntryExit.add(rampsModel);
            }


            while (cursor.moveToNext()) {
                rampsModel = new RampsModel();
                rampsModel.setRampID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RAMP_ID)));
                rampsModel.setEntryExit(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ENTRY_EXIT)));
                rampsModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                rampsModel.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE)));
                rampsModel.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE)));
                rampsModel.setMiFlagAndroid(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FLAG_ANDROID)));
                rampsModel.setMiFlagIphone(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FLAG_IPHONE)));
                rampsModel.setMiZoomAndroid(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ZOOM_ANDROID)));
                rampsModel.setMiZoomIphone(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ZOOM_IPHONE)));
                rampsModel.setMiFlagOverlap(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FLAG_OVERLAP)));
                rampsModel.setMsColor(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RAMP_COLOR)));
                // Read by the plain column name; quoting is only needed where order is written as
                // a ContentValues key.
                rampsModel.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RAMP_ORDER)));

                lstRampsEntryExit.add(rampsModel);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lstRampsEntryExit;
    }

    /**
     * Unlike getAllRampsEntryExitPoints, this list has no overlap or flag_android filter and
     * returns only names. The label is always the first element, so index 0 never refers to a
     * ramp.
     */
    public ArrayList<String> getAllRampsEntryExitPointsNames(final int miEntryExit) {
        final Cursor cursor;
        AppLog.e(TAG, "getAllRampsEntryExitPointsNames -> openDatabase");
        openDatabase();
        String columns[] = {COLUMN_NAME};
        String selection = COLUMN_ENTRY_EXIT + " = ?";
        String[] selectionArgs = {String.valueOf(miEntryExit)};
        cursor = mDatabase.query(TABLE_RAMP_MASTER, columns, selection, selectionArgs, null, null, null);

        ArrayList<String> lstRampsEntryExit = null;
        if (cursor != null) {
            lstRampsEntryExit = new ArrayList<>();
            // Follows the same rule as the full-model method: 1 gives the entry label, and every
            // other value gives the exit label.
            lstRampsEntryExit.add((miEntryExit == 1 ? "Select entry" : "Select exit"));
            while (cursor.moveToNext()) {
                lstRampsEntryExit.add(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lstRampsEntryExit;
    }

    /**
     * Builds each advisory from its row. The stored message text is split back into a list of
     * strings, and an empty message list is stored as the text [].
     */
    public ArrayList<AdvisoriesModel> getAllAdvisoriesPoints() {

        final Cursor cursor;
        ArrayList<AdvisoriesModel> lstAdvisoriesModels = null;
        AppLog.e(TAG, "getAllAdvisoriesPoints -> openDatabase");
        openDatabase();

        cursor = mDatabase.query(TABLE_ADVISORIES_MASTER, null, null, null, null, null, null);

        if (cursor != null) {
            lstAdvisoriesModels = new ArrayList<>();
            AdvisoriesModel mAdvisoriesModel;
            while (cursor.moveToNext()) {
                ArrayList<String> listMessage = new ArrayList<>();
                mAdvisoriesModel = new AdvisoriesModel();
                mAdvisoriesModel.setActive(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IS_ACTIVE)));
                mAdvisoriesModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                // The message column holds the list's "[a,b,...]" form
                if (!cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE)).equals("[]")) {
                    // Splitting "[a,b]" on [ gives "" and "a,b]", splitting the second part on ]
                    // gives "a,b", and splitting that on commas gives a and b. A space after a
                    // comma stays at the start of the next element.
                    String[] strings = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE)).split("\\[");
                    String[] strings1 = strings[1].split("\\]");
                    String[] messageStrings = strings1[0].split(",");
                    Collections.addAll(listMessage, messageStrings);
                }
                mAdvisoriesModel.setMessage(listMessage);
                // Logs the raw message text under a Name label. The value written to the log is
                // the message column, not the name.
                AppLog.e(TAG, "Name : " + cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE)));
                mAdvisoriesModel.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE)));
                mAdvisoriesModel.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE)));
                mAdvisoriesModel.setFlagAndroid(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FLAG_ANDROID)));
                mAdvisoriesModel.setZoomLevelAndroid(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ZOOM_ANDROID)));
                mAdvisoriesModel.setDirection(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DIRECTION)));

                lstAdvisoriesModels.add(mAdvisoriesModel);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lstAdvisoriesModels;
    }

    /**
     * Returns one CameraModel per camera_master row, with the single stored link in place of the
     * stream list used when inserting.
     */
    public ArrayList<CameraModel> getAllCameraLocations() {

        final Cursor cursor;
        ArrayList<CameraModel> lstCameraModel = null;
        AppLog.e(TAG, "getAllCameraLocations -> openDatabase");
        openDatabase();

        cursor = mDatabase.query(TABLE_CAMERA_MASTER, null, null, null, null, null, null);

        if (cursor != null) {
            lstCameraModel = new ArrayList<>();
            CameraModel mCameraModel;
            while (cursor.moveToNext()) {
                mCameraModel = new CameraModel();
                mCameraModel.setName((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME))));
                mCameraModel.setMessage((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE))));

                // This is the link chosen at insert time, or an empty string when no hls stream
                // was found.
                mCameraModel.setVideoLink((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_LINK))));

                mCameraModel.setLatitude((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE))));
                mCameraModel.setLongitude((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE))));
                mCameraModel.setFlagAndroid((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FLAG_ANDROID))));
                mCameraModel.setZoomLevelAndroid((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ZOOM_ANDROID))));
                mCameraModel.setDirection((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DIRECTION))));

                lstCameraModel.add(mCameraModel);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        close();
        return lstCameraModel;
    }

    /**
     * Inserts generic alerts in one transaction. On any item failure it rolls back and returns 0;
     * otherwise it returns the number of alerts stored.
     */
    public long insertGenericAlerts(final ArrayList<AlertModel> mArrayList_Alerts) throws Exception {
        long rows = 0;
        if (mArrayList_Alerts == null && mArrayList_Alerts.size() == 0) {
            throw new Exception("Alert List is Empty or  NULL");
        } else {
            AppLog.e(TAG, "insertGenericAlerts -> openDatabase");
            openDatabase();
            try {
                String sqlQuery = "INSERT INTO " + TABLE_GENERIC_ALERTS_MASTER + " VALUES(?,?,?,?,?,?,?);";
                SQLiteStatement statement = mDatabase.compileStatement(sqlQuery);
                mDatabase.beginTransaction();
                for (AlertModel mAlertModel : mArrayList_Alerts) {
                    statement.clearBindings();
                    statement.bindString(1, (mAlertModel.getAlertID()));
                    statement.bindString(2, mAlertModel.getMsSettingName());
                    // The value column is always written as "0", whatever the model holds.
                    statement.bindString(3, "0");
                    statement.bindString(4, mAlertModel.getIsActive());
                    // Each channel flag arrives as text and must parse as a whole number, so "1"
                    // is stored as 1. Non-numeric text throws, and the whole batch is rolled back.
                    statement.bindLong(5, Long.parseLong(mAlertModel.getValue().getMiPushActive()));
                    statement.bindLong(6, Long.parseLong(mAlertModel.getValue().getMiEmailActive()));
                    statement.bindLong(7, Long.parseLong(mAlertModel.getValue().getMiSmsActive()));
                    statement.execute();
                    rows++;
                }
                mDatabase.setTransactionSuccessful();
                mDatabase.endTransaction();
            } catch (Exception mEX) {
                mEX.printStackTrace();
                // The batch is rolled back, so none of its rows is stored.
                if (mDatabase.inTransaction()) mDatabase.endTransaction();
                rows = 0;
            }
        }

        close();
        return rows;
    }

    /**
     * A null or empty list throws before the database is opened. Otherwise it inserts all alerts
     * in one transaction and returns their count, or 0 after a rollback.
     */
    public long insertCustomAlerts(final ArrayList<AlertModel> mArrayList_Alerts) throws Exception {
        long rows = 0;
        if (mArrayList_Alerts == null || mArrayList_Alerts.size() == 0) {
            throw new Exception("Alert List is Empty or  NULL");
        } else {
            AppLog.e(TAG, "insertCustomAlerts -> openDatabase");
            openDatabase();
            try {
                // Always true here, because an empty list already threw above.
                if (mArrayList_Alerts.size() > 0) {
                    String sqlQuery = "INSERT INTO " + TABLE_CUSTOM_ALERTS_MASTER + " VALUES(?,?,?,?,?,?,?,?,?);";
                    SQLiteStatement statement = mDatabase.compileStatement(sqlQuery);
                    mDatabase.beginTransaction();
                    for (AlertModel mAlertModel : mArrayList_Alerts) {
                        statement.clearBindings();
                        // The id is bound as text into the INTEGER id column, and affinity stores
                        // a numeric id such as "12" as the integer 12.
                        statement.bindString(1, (mAlertModel.getAlertID()));
                        statement.bindString(2, mAlertModel.getEntryPoint());
                        statement.bindString(3, mAlertModel.getExitPoint());
                        // Hours and minutes must parse as numbers. A value of 7 is bound as 7.0
                        // and stored as the integer 7 because of the column's INTEGER affinity.
                        statement.bindDouble(4, Double.parseDouble(mAlertModel.getHours()));
                        statement.bindDouble(5, Double.parseDouble(mAlertModel.getMinutes()));
                        // Without channel settings, email, SMS and push are all stored as 0. Push
                        // goes to position 9 because alert_push is the last column of the table.
                        if (mAlertModel.getmAlert() != null) {
                            statement.bindDouble(6, Double.parseDouble(mAlertModel.getmAlert().getMiEmailActive()));
                            statement.bindDouble(7, Double.parseDouble(mAlertModel.getmAlert().getMiSmsActive()));
                            statement.bindDouble(9, Double.parseDouble(mAlertModel.getmAlert().getMiPushActive()));
                        } else {
                            statement.bindDouble(6, 0D);
                            statement.bindDouble(7, 0D);
                            statement.bindDouble(9, 0D);
                        }

                        // Days goes to position 8, between sms_notify and alert_push, which
                        // matches the table definition.
                        statement.bindString(8, mAlertModel.getDay());
                        statement.execute();
                        rows++;
                    }
                    mDatabase.setTransactionSuccessful();
                    mDatabase.endTransaction();
                }
            } catch (Exception mEX) {
                mEX.printStackTrace();
                // The batch is rolled back, so none of its rows is stored.
                if (mDatabase.inTransaction()) mDatabase.endTransaction();
                rows = 0;
            }
        }


        close();
        return rows;
    }

    /**
     * Counts rows with the alert's id, inserts a new row when there are none, and otherwise
     * updates the matching rows. The return value is a row id after an insert but a changed-row
     * count after an update.
     */
    public long insertOrUpdateCustomAlert(CustomAlertModel mCustomAlertModel) {

        AppLog.e(TAG, "insertOrUpdateCustomAlert -> openDatabase");
        openDatabase();
        long rows = 0;

        String entryCountQuery = COLUMN_ID + " = ?";
        String[] entryCountSelectionArgs = {String.valueOf(mCustomAlertModel.getCustomAlertID())};
        // queryNumEntries runs a COUNT with the same id filter that the later update uses.
        long count = android.database.DatabaseUtils.queryNumEntries(mDatabase, TABLE_CUSTOM_ALERTS_MASTER, entryCountQuery, entryCountSelectionArgs);

        final ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_ENTRY, mCustomAlertModel.getEntryPoint());
        initialValues.put(COLUMN_EXIT, mCustomAlertModel.getExitPoint());
        initialValues.put(COLUMN_HOURS, mCustomAlertModel.getHours());
        initialValues.put(COLUMN_MINUTES, mCustomAlertModel.getMinutes());
        // Requires the channel settings to be set, since getMiEmailActive and the other two
        // getters are called on the result of getmAlert.
        initialValues.put(COLUMN_EMAIL_NOTIFY, mCustomAlertModel.getmAlert().getMiEmailActive());
        initialValues.put(COLUMN_SMS_NOTIFY, mCustomAlertModel.getmAlert().getMiSmsActive());
        initialValues.put(COLUMN_DAYS, mCustomAlertModel.getDay());
        initialValues.put(COLUMN_ALERT_PUSH, mCustomAlertModel.getmAlert().getMiPushActive());

        // Only a new row gets the id column. An update leaves the stored id unchanged and rewrites
        // the other eight columns.
        if (count == 0) {
            initialValues.put(COLUMN_ID, mCustomAlertModel.getCustomAlertID());
            rows = mDatabase.insert(TABLE_CUSTOM_ALERTS_MASTER, null, initialValues);
        } else {
            String updateQuery = COLUMN_ID + " = ?";
            String[] updateSelectionArgs = {String.valueOf(mCustomAlertModel.getCustomAlertID())};
            rows = mDatabase.update(TABLE_CUSTOM_ALERTS_MASTER, initialValues, updateQuery, updateSelectionArgs);
        }

        close();
        return rows;
    }

    /**
     * Returns one list for a settings screen. It holds the generic alerts first, then two marker
     * entries, then every custom alert row. The list is never null, and with empty tables it
     * contains just the two markers.
     */
    public ArrayList<AlertModel> getAllAlerts() {
        ArrayList<AlertModel> arrayList_AlertList = new ArrayList<>();
        AppLog.e(TAG, "getAllAlerts -> openDatabase");
        openDatabase();
        Cursor cursor = mDatabase.query(TABLE_GENERIC_ALERTS_MASTER, null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AlertModel mAlertModel = new AlertModel();
                mAlertModel.setAlertID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                mAlertModel.setMsSettingName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                mAlertModel.setMlAlertEmail(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ALERT_EMAIL)));
                mAlertModel.setMlAlertSms(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ALERT_SMS)));
                mAlertModel.setMlAlertPush(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ALERT_PUSH)));
                // The row is marked checked only when active is exactly Y. The raw value is kept
                // as well in the next setter.
                mAlertModel.setMbIsSettingChecked(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACTIVE)).equals("Y") ? true : false);
                mAlertModel.setIsActive(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACTIVE)));
                mAlertModel.setIsGenericAlert(true);
                arrayList_AlertList.add(mAlertModel);
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        // Placeholder rows for the license plate button and the price alert header
        AlertModel alertModel;
        alertModel = new AlertModel();
        alertModel.setMbShallShowLicensePlateButton(true);
        alertModel.setIsGenericAlert(true);
        arrayList_AlertList.add(alertModel);

        alertModel = new AlertModel();
        alertModel.setMbShallShowAlertPriceHeader(true);
        alertModel.setIsGenericAlert(false);
        arrayList_AlertList.add(alertModel);

        // Custom alerts are read after the markers, so their positions in the list come right
        // after the price alert header.
        final Cursor cursorCustom = mDatabase.query(TABLE_CUSTOM_ALERTS_MASTER, null, null, null, null, null, null);
        if (cursorCustom != null) {
            while (cursorCustom.moveToNext()) {
                alertModel = new AlertModel();
                alertModel.setAlertID(cursorCustom.getString(cursorCustom.getColumnIndexOrThrow(COLUMN_ID)));
                alertModel.setCustomAlertID(cursorCustom.getInt(cursorCustom.getColumnIndexOrThrow(COLUMN_ID)));
                alertModel.setEntryPoint((cursorCustom.getString(cursorCustom.getColumnIndexOrThrow(COLUMN_ENTRY))));
                alertModel.setExitPoint((cursorCustom.getString(cursorCustom.getColumnIndexOrThrow(COLUMN_EXIT))));
                alertModel.setMlAlertEmail(cursorCustom.getLong(cursorCustom.getColumnIndexOrThrow(COLUMN_EMAIL_NOTIFY)));
                alertModel.setMlAlertSms(cursorCustom.getLong(cursorCustom.getColumnIndexOrThrow(COLUMN_SMS_NOTIFY)));
                // Push comes from alert_push, which stays null for rows written by
                // insertSettingPriceAlert; getLong returns 0 for null.
                alertModel.setMlAlertPush(cursorCustom.getLong(cursorCustom.getColumnIndexOrThrow(COLUMN_ALERT_PUSH)));

                alertModel.setHours((cursorCustom.getString(cursorCustom.getColumnIndexOrThrow(COLUMN_HOURS))));
                alertModel.setMinutes((cursorCustom.getString(cursorCustom.getColumnIndexOrThrow(COLUMN_MINUTES))));
                alertModel.setDay((cursorCustom.getString(cursorCustom.getColumnIndexOrThrow(COLUMN_DAYS))));

                arrayList_AlertList.add(alertModel);
            }
            if(!cursorCustom.isClosed()){
                cursorCustom.close();
            }
        }

        close();
        return arrayList_AlertList;
    }

    /**
     * A null or blank table name returns 0 without running a query, though the database is still
     * opened and closed.
     */
    public long getEntryCountInDatabaseTable(final String mTable) {
        AppLog.e(TAG, "getEntryCountInDatabaseTable -> openDatabase");
        openDatabase();
        long count = 0;

        if (mTable != null && mTable.trim().length() > 0)
            count = DatabaseUtils.queryNumEntries(mDatabase, mTable, null, null);

        close();
        return count;
    }

    /**
     * Counts rows that match both the account number and the trip number exactly, so 0 means this
     * pair is not yet stored.
     */
    public long getEntryCountInAccountTable(final String mAccountNumber, String tripNumber) {
        AppLog.e(TAG, "getEntryCountInAccountTable -> openDatabase");
        openDatabase();
        long count = 0;
        String entryCountQuery = COLUMN_ACCOUNT_NUMBER + " = ?" + " AND " + COLUMN_TRIP_NUMBER + " = ?";
        String[] entryCountSelectionArgs = {mAccountNumber, tripNumber};
        count = android.database.DatabaseUtils.queryNumEntries(mDatabase, TABLE_ACCOUNT, entryCountQuery, entryCountSelectionArgs);
        close();
        return count;
    }

    /**
     * Counts stored plates with the same number and state. Callers can use a non-zero result to
     * skip insertLicensePLate for a duplicate pair.
     */
    public long getEntryCountInLicensePlateTable(final String mLicenseNumber, String mState) {
        AppLog.e(TAG, "getEntryCountInLicensePlateTable -> openDatabase");
        openDatabase();
        long count = 0;
        String entryCountQuery = COLUMN_PLATE_NUMBER + " = ? AND " + COLUMN_STATE + " = ?";
        String[] entryCountSelectionArgs = {mLicenseNumber, mState};
        count = android.database.DatabaseUtils.queryNumEntries(mDatabase, TABLE_LICENSE_MASTER, entryCountQuery, entryCountSelectionArgs);
        close();
        return count;
    }

    /**
     * Deletes all rows of each named table. Null and blank names are skipped. The return value is
     * what the last delete returned, not a sum across tables.
     */
    public int deleteTableRecords(final String...mTable) throws Exception{

        if (mTable == null && mTable.length == 0) {
            throw new Exception("Check Tabe which you have provided");
        } else {
            AppLog.e(TAG, "deleteTableRecords -> openDatabase");
            openDatabase();
            int count = 0;

            // Tables are emptied one at a time with no shared transaction, so tables handled
            // before a failing name stay emptied.
            for(String tableName : mTable) {
                if (tableName != null && tableName.trim().length() > 0)
                    count = mDatabase.delete(tableName, null, null);
            }
            close();
            return count;
        }
    }

    /**
     * Works in two passes: it first reads every stored ramp that matches a given model's ramp_id,
     * name and entry_exit, and then writes the merged rows back. Ramps with no match are not
     * inserted.
     */
    public void updateRampDetail(ArrayList<RampsModel> alRampModel) {
        ArrayList<RampsModel> alUpdateRampList = new ArrayList<>();
        AppLog.e(TAG, "updateRampDetail -> openDatabase");
        openDatabase();

        for (RampsModel model : alRampModel) {
            // The entry/exit text is compared with an INTEGER column, and affinity converts the
            // bound "1" so that it matches a stored 1.
            String entryCountQuery = COLUMN_RAMP_ID + " = ? AND " + COLUMN_NAME + " = ? AND " + COLUMN_ENTRY_EXIT + " = ?";
            String[] entryCountSelectionArgs = {String.valueOf(model.getRampID()), String.valueOf(model.getName()), String.valueOf(model.getEntryExit())};
            Cursor cursor = mDatabase.query(TABLE_RAMP_MASTER, null, entryCountQuery, entryCountSelectionArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    AppLog.e(TAG, "************************************************************************************");
                    AppLog.e(TAG, "Update ramp detail Entry / Exit-> " + cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ENTRY_EXIT)));
                    AppLog.e(TAG, "Update ramp detail -> Name -> " + cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                    AppLog.e(TAG, "Update ramp detail -> id -> " + cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RAMP_ID)));
                    AppLog.e(TAG, "************************************************************************************");


                    // Keep the stored ramp data, take overlap, color and order from the given model
                    RampsModel mModel = new RampsModel();
                    mModel.setRampID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RAMP_ID)));
                    mModel.setEntryExit(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ENTRY_EXIT)));
                    mModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                    mModel.setLatitude((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE))));
                    mModel.setLongitude((cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE))));
                    mModel.setMiFlagAndroid((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FLAG_ANDROID))));
                    mModel.setMiFlagIphone((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FLAG_IPHONE))));
                    mModel.setMiZoomAndroid((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ZOOM_ANDROID))));
                    mModel.setMiZoomIphone((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ZOOM_IPHONE))));
                    mModel.setMiFlagOverlap(model.getMiFlagOverlap());
                    mModel.setMsColor(model.getMsColor());

                    mModel.setOrder(model.getOrder());
                    alUpdateRampList.add(mModel);
                }
                if(!cursor.isClosed()){
                    cursor.close();
                }
            }

        }


        // Runs after every cursor is closed, so each update works from the merged models rather
        // than from an open query on the same table.
        for (RampsModel model : alUpdateRampList) {
            String entryCountQuery = COLUMN_RAMP_ID + " = ? AND " + COLUMN_NAME + " = ? AND " + COLUMN_ENTRY_EXIT + " = ?";
            String[] entryCountSelectionArgs = {String.valueOf(model.getRampID()), String.valueOf(model.getName()), String.valueOf(model.getEntryExit())};
            // Counts the matches again before writing. A merged row whose key no longer matches
            // any row is skipped by the check below.
            long count = android.database.DatabaseUtils.queryNumEntries(mDatabase, TABLE_RAMP_MASTER, entryCountQuery, entryCountSelectionArgs);


            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_RAMP_ID, model.getRampID());
            contentValues.put(COLUMN_ENTRY_EXIT, model.getEntryExit());
            contentValues.put(COLUMN_NAME, model.getName());
            contentValues.put(COLUMN_LATITUDE, model.getLatitude());
            contentValues.put(COLUMN_LONGITUDE, model.getLongitude());
            contentValues.put(COLUMN_FLAG_ANDROID, model.getMiFlagAndroid());
            contentValues.put(COLUMN_FLAG_IPHONE, model.getMiFlagIphone());
            contentValues.put(COLUMN_ZOOM_ANDROID, model.getMiZoomAndroid());
            contentValues.put(COLUMN_ZOOM_IPHONE, model.getMiZoomIphone());
            contentValues.put(COLUMN_FLAG_OVERLAP, model.getMiFlagOverlap());
            contentValues.put(COLUMN_RAMP_COLOR, model.getMsColor());
            // order is an SQL keyword, so the column name is quoted where it is written
            contentValues.put("\"" + COLUMN_RAMP_ORDER + "\"", model.getOrder());

            // The update uses the same three-column filter, so every duplicate row with this key
            // receives the same values.
            if (count != 0) {
                mDatabase.update(TABLE_RAMP_MASTER, contentValues, entryCountQuery, entryCountSelectionArgs);
            }
        }
        close();
    }
}
