/*
 * Creates the schema from the contract's names when the database file is first made.
 */
package com.welrinia.events.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Opens welrinia.db and creates the response and request tables the first time the database is
 * created.
 */
public class WelriniaSqlHelper extends SQLiteOpenHelper {

    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String DATABASE_NAME = "welrinia.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade instead of onCreate on databases
     * that already exist.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The UNIQUE constraint on path allows at most one stored response per API path.
     */
    private static final String CREATE_RESPONSE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + WelriniaSchemaContract.ResponseDataTable.TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + WelriniaSchemaContract.ResponseDataTable.API_PATH + " STRING UNIQUE, "
            + WelriniaSchemaContract.ResponseDataTable.RESPONSE_DATA + " TEXT)";
    /**
     * Each row is one pending request; cansend is a STRING column that holds "true" or "false"
     * text, and error holds the failure text written when a post fails.
     */
    private static final String CREATE_REQUEST_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + WelriniaSchemaContract.RequestDataTable.TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + WelriniaSchemaContract.RequestDataTable.API_PATH + " STRING, "
            + WelriniaSchemaContract.RequestDataTable.HEADERS + " TEXT, "
            + WelriniaSchemaContract.RequestDataTable.PARAMETERS + " TEXT, "
            + WelriniaSchemaContract.RequestDataTable.CAN_SEND + " STRING, "
            + WelriniaSchemaContract.RequestDataTable.LOCAL_ID + " INTEGER, "
            + WelriniaSchemaContract.RequestDataTable.ERROR_RESULT + " STRING, "
            + WelriniaSchemaContract.RequestDataTable.METHOD_TYPE + " INTEGER)";

    public WelriniaSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so editing these
        // statements does not change tables on installed databases.
        db.execSQL(CREATE_RESPONSE_TABLE_SQL);
        db.execSQL(CREATE_REQUEST_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
