package com.database.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cytefen.CommonSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Opens a database that ships prebuilt in the assets and is copied to the local path on first use.
 * onCreate and onUpgrade do nothing, so the schema comes only from the copied file.
 */
public class DataBaseHelper extends SQLiteOpenHelper{

	String TAG = "DataBaseHelper";

	private Context myContext;

	SQLiteDatabase db;

	private DataBaseHelper dbHelper=null;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to
	 * the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		// Version 1 with an empty onUpgrade, so raising it changes nothing on disk.
		super(context, CommonSettings.mSTstrDBNameWithExt , null, 1);
		this.myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Copies only when no file exists at the local path. Errors are logged, not thrown, so the
	 * caller cannot tell whether the copy worked.
	 */
	public void createDatabaseIfNotExists ()
	{
		try
		{
			boolean bExists = doesDatabaseExists();
			Log.i(TAG,"bExists----------" + bExists);

			if (bExists)
			{
				// do nothing - database already exist
				Log.i(TAG,"Database already exists ---------");
			}
			else
			{
				Log.i(TAG,"Database doesn't exists, Creating it NOW ---------");

				// Opening a writable database creates an empty one in the default system path
				// of the application, which is then overwritten with the bundled database.

				if (dbHelper == null)
				{
					dbHelper = new DataBaseHelper(myContext);
				}
				db = dbHelper.getWritableDatabase();

				try 
				{
					copyDataBase();
				} 
				catch (Exception e) 
				{
					Log.i (TAG, "Got Exception in copyDataBase inside createDatabaseIfNotExists:\t" + e);
				}
				// Closing here lets later opens read the copied file rather than this handle.
				db.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, "Got Exception in createDatabaseIfNotExists:\t" + e);
		}			
	}

	private boolean doesDatabaseExists ()
	{
		boolean bReturn = false;
		
		try
		{
			// This must be the same path copyDataBase writes to.
			String strOutFileName = CommonSettings.mSTstrLocalDBPath + CommonSettings.mSTstrDBNameWithExt;
			Log.i(TAG,"doesDatabaseExists: strOutFileName = " + strOutFileName);
			File dbfile = new File(strOutFileName);
	        bReturn = dbfile.exists();
		}
		catch (Exception e)
		{
			Log.i(TAG, "Got Exception in doesDatabaseExists:\t" + e);
		}

        return bReturn;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Open the database, so we can query.
	public DataBaseHelper open() {
		// Each call makes a new helper and keeps its readable handle in db. close() releases only
		// that handle.
		dbHelper = new DataBaseHelper(myContext);    	
		db = dbHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 */
	public void copyDataBase() {

		try {

			//Open your local db as the input stream

			// The asset is picked by screen density. For a name "x", density "hdpi" and extension
			// ".db", the file read is "x_hdpi.db".
			String strSourcePath = CommonSettings.mSTstrDBName + "_" + CommonSettings.mSTstrDeviceDensity + CommonSettings.mSTstrDBExt;
			
			Log.i(TAG,"strSourcePath--------" + strSourcePath);

			InputStream inStream = myContext.getAssets().open(strSourcePath);

			// Path to the just created empty db
			String strOutFileName = CommonSettings.mSTstrLocalDBPath + CommonSettings.mSTstrDBNameWithExt;

			//Open the empty db as the output stream
			OutputStream outStream = new FileOutputStream(strOutFileName);

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read returns -1 at end of stream. FileOutputStream
			// truncates any existing file first.
			while ((length = inStream.read(buffer))>0) {
				outStream.write(buffer, 0, length);
			}

			//Close the streams
			outStream.flush();
			outStream.close();
			inStream.close();
			Log.i(TAG,"New database created...");

		}

		catch (IOException e) 
		{
			Log.e(TAG, "Got Exception in copyDataBase: " + e);
			e.printStackTrace();
			// The empty database made before the copy goes, so the next start copies again.
			SQLiteDatabase.deleteDatabase(new File(CommonSettings.mSTstrLocalDBPath + CommonSettings.mSTstrDBNameWithExt));
		}
	}

	public void openDataBase() throws SQLException {

		//Open the database
		db = SQLiteDatabase.openDatabase(CommonSettings.mSTstrLocalDBPath + CommonSettings.mSTstrDBNameWithExt, null, SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public void close() {
		// db must first have been set by open, openDataBase or createDatabaseIfNotExists.
		db.close();
	}

}
