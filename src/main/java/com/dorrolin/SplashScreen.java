package com.dorrolin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ProgressBar;

import com.cytefen.CGlobal;
import com.cytefen.CommonSettings;
import com.database.android.DataBaseHelper;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Splash screen which loads initially for every open.
 * 
 * This screen displays as the initial screen of the application. 
 * When online, it starts the sync manager to load the common settings data.
 */
 

public class SplashScreen extends MedsActivityManager


{

	String TAG = "SplashScreen";
	SQLiteDatabase db;
	ProgressBar m_ctrlprogressDataBase;
	
	/*
	 * doNextFunctionality(boolean IN_bStatus, String IN_strTitle, String IN_strMessage) is an overriden call back handler from 
	 * MedsActivityManager, called with the result of the sync
	 */
	@Override
	public void doNextFunctionality(boolean IN_bStatus, String IN_strTitle, String IN_strMessage)
	{
		if(IN_bStatus == false)
		{
			
			alertbox(IN_strTitle, IN_strMessage);
			
		}
		else
		{
			// A title on success (a new version) shows the alert and navigation waits for its OK.
			// A null or blank title navigates at once.
			if(IN_strTitle != null && IN_strTitle.trim().length()>0)
			{
				alertbox(IN_strTitle, IN_strMessage);
				
			}
			else
			{
				navigateToNextActivity();
			}			
			
		}
	}
	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.start_up);
		m_ctrlprogressDataBase = (ProgressBar)findViewById(R.id.Progress);
		/*
		 * below line calling get the screen density
		 */
		getDensityAndModelOfDevice();
		
		/*
		 * below 2 lines are creating the folders in internal storage if they are not exists
		 */
		CGlobal.createFolderIfNotExists(CommonSettings.mSTstrLocalDBPath);
		// Folders are created before the settings are read and before the database and image are
		// copied into them.
		CGlobal.createFolderIfNotExists(CommonSettings.mSTstrLocalFilesPath);
		
		CommonSettings.getCommonSettingsXML();
		/*
		 * below line is calling to copy the default.db if its not exists and the background image from resources to the internal storage
		 */
		CopyDefaultDBAndImage();
	
		/*
		 * below block for getting network status
		 */
		if(!isOnline())
		{
			String strTitle = "No Network";
			String strMessage = "There is no network in your device, Switching to offline mode.";
			// Offline means no sync. Pressing OK still moves on to the next screen.
			alertbox(strTitle, strMessage);
		}
		else
		{
			//	Initializing Sync Manager Task and Executing it to sync common data
			new  MedsSyncManager(SplashScreen.this, m_ctrlprogressDataBase, null).execute("");
			
		}
		
		
		
	}	// End of onCreate
	
	/*
	 * getDensityAndModelOfDevice() is the function to get the density bucket, model and unique id of the device
	 */
	public  void getDensityAndModelOfDevice()
	{
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		/*
		 * Following code is to determine the device density bucket
		 */
		if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW)
		{
							
			CommonSettings.mSTstrDeviceDensity = "ldpi";
		}
		else if(metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
		{
					
			CommonSettings.mSTstrDeviceDensity = "mdpi";
		}
		else if(metrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
		{
					
			CommonSettings.mSTstrDeviceDensity = "hdpi";
		}
				
		else if(metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
		{

			CommonSettings.mSTstrDeviceDensity = "xhdpi";
		}
		
		
		/*
		 * following line to get the device model
		 */
		String strModel = Build.MODEL;
		String strManuFacture = Build.MANUFACTURER;
		CommonSettings.mSTstrDeviceModel = strManuFacture +"-" + strModel; 
		// ANDROID_ID can come back null or empty, which the check below replaces.
		CommonSettings.mSTstrDeviceUniqueID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
		/* 
		 * we are using following string *0123456789* , whenever the unique id not returned from device
		 * 
		 * if we dont get device unique id, it may cause issue while doing inserting in the tables, its just used as identification number in the local device
		 */
		if(CommonSettings.mSTstrDeviceUniqueID == null || (CommonSettings.mSTstrDeviceUniqueID != null && CommonSettings.mSTstrDeviceUniqueID.trim().length() <= 0))
		{
			CommonSettings.mSTstrDeviceUniqueID = "0123456789";
		}
		
	}
	
	
	/*
	 * CopyDefaultDBAndImage() function is to do calling DataBaseHelper function and check the medsapp database exists in local storage or not
	 * if exists, user application data still resides in the local storage. if not exists, creates the database.
	 */
	
	public void CopyDefaultDBAndImage()
	{
				
		try
		{
			DataBaseHelper objDBHelper = new DataBaseHelper(getBaseContext());
			objDBHelper.createDatabaseIfNotExists();
		}
		catch(Exception e)
		{
			Log.w( TAG, "Got Exception in CopyDefaultDBAndImage:\t" + e);
			
		}
	
		
		
		/*
		 * Here calling funtion to copy the body image to the local folder
		 */
		
		copyImageToLocal();
	}
	
	private void copyImageToLocal()
	{
		/*
		 * below lines of code check if bodyImage.png exists in the local folder or not, 
		 * if exists, it doesn't copy again, if not exists it copies again.
		 */
		
		String strImageFullPath = CommonSettings.mSTstrLocalFilesPath+"bodyImage.png";
		// An existing file is never rewritten, so a density change later keeps the first image.
		if(CGlobal.doesFileExists(strImageFullPath))
		{
			return;
		}
		/*
		 * below lines copy the density specific image resource to internal storage
		 */
		
		String strBodyImage = "img_body_"+CommonSettings.mSTstrDeviceDensity;
		// getIdentifier returns 0 when no drawable has this name. openRawResource then throws and
		// the catch below only logs it.
		int iResourceID = getResources().getIdentifier(strBodyImage, "drawable", getPackageName());
		Log.i(TAG, "strBodyImage = "+strBodyImage);
		Log.i(TAG, "iResourceID  = "+iResourceID);
		
		try {

			//	Copy image from source to destination
			InputStream inStream = getBaseContext().getResources().openRawResource(iResourceID);
			// A failed decode gives null, and compress below then throws into the same catch.
			Bitmap objBitmap =  BitmapFactory.decodeStream(inStream);

			FileOutputStream foutStream = openFileOutput("bodyImage.png", MODE_PRIVATE); // save
			// PNG is lossless, so the quality value of 100 has no effect.
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, foutStream);
			
			foutStream.flush();
			foutStream.close();
			inStream.close();
			
		} catch (Exception e) {
			Log.w(TAG, "Got Exception in copyImageToLocal ------" + e);
			
		}

	}
		
	
	/*
	 * Network check function.
	 * 
	 * Need ACCESS_NETWORK_STATE permission.
	 */
	public Boolean isOnline()
	{
		boolean bisOnline = false;
		try
		{
		    ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE );
		    NetworkInfo ni = cm.getActiveNetworkInfo();
		    if (ni != null && ni.isConnected())
		    {
		        bisOnline = true;
		    }
		    else
		        bisOnline = false;
		    
		}
		catch (Exception e) 
		{
			// On any exception bisOnline stays false, so onCreate takes the offline path.
			Log.w(TAG, "Got Exception in isOnline:" + "\t" + e);
				
		}
		Log.i(TAG, "NetWork Status\t=\t"+bisOnline);
		return bisOnline;
	}
	
	
	/*
	 * navigate to version screen 
	 */
	public void navigateToNextActivity()
	{
		Intent intent = new Intent(SplashScreen.this,MedsDB_Version.class);
		// Suppresses the transition animation when leaving the splash screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack, so Back does not return to it.
		finish();
	}

	
	/*
	 * alertbox(String IN_strTitle, String IN_strMessage) is the function to show the message in the alert box
	 * and navigate to the next screen when OK is clicked, or when Back cancels it
	 */
	public void alertbox(String IN_strTitle,String IN_strMessage) {
		new AlertDialog.Builder(this).setTitle(IN_strTitle).setMessage(
				IN_strMessage).setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						navigateToNextActivity();
					}
				})
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Every alert here, error or not, leads on to the version screen once OK
						// is pressed (or Back, through the cancel listener).
						navigateToNextActivity();
						
					}
				}).show();
	}

}
