/*
 * Syncs the app's local data with a server as an Android AsyncTask. doInBackground may first
 * register the device, then posts for an XML summary that says whether a new database exists, then
 * downloads and swaps in the zipped SQLite database and a body image when flagged, publishing a
 * percentage after each step. The step methods share state through instance fields (refresh flag,
 * dates, download URL, app version, status) and through static CommonSettings values that they
 * also save. The summary call must run before the database download because it fills the URL and
 * dates. onPostExecute reports the outcome, or a newer version, to the parent and removes a local
 * medicine folder.
 */
package com.dorrolin;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.cytefen.CGlobal;
import com.cytefen.CommonSettings;
import com.cytefen.XMLParser;
import com.database.android.DataBaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MedsSyncManager extends AsyncTask<String, Integer, ArrayList<String>> 
{
	static String TAG = "MedsSyncManager";
	/**
	 * Receives the final result through doNextFunctionality and supplies the Context used to open
	 * the database in downloadAndReplaceNewImage.
	 */
	MedsActivityManager mParent;
	ProgressBar mProgressBar;
	ProgressDialog mProgressDialog;
	/**
	 * miRegisterStatus stays 0 unless the summary call fails: 1 when the server status is
	 * "Expired", 2 for any other non-success status; it picks the error text in doInBackground.
	 */
	int miTotalProcesses, miCurrentProcess, miRegisterStatus = 0;
	/**
	 * mbStatus is written in doInBackground and read in onPostExecute, which AsyncTask runs on the
	 * UI thread after the background work ends; false means the result list holds a title and a
	 * message.
	 */
	boolean mbRefreshDatabase, mbStatus;
	/**
	 * Filled by getDBUpdateSummaryData and consumed later: the two dates and URL by
	 * downloadAndReplaceNewDatabase, the app version by onPostExecute.
	 */
	String mstrLastRefreshedDate = "", mstrLastDBDate = "", mstrDownloadURL = "", mstrAppVersion = "";
	
	public MedsSyncManager(MedsActivityManager parent, ProgressBar progress, ProgressDialog progressDialog)
	{
		mParent = parent;
		mProgressBar = progress; 
		mProgressDialog = progressDialog;
		// Four steps assume registration is needed; doInBackground drops this to 3 when it is
		// skipped, so the bar still reaches 100.
		miTotalProcesses = 4;
		miCurrentProcess = 0;
		mbRefreshDatabase = false;
		mbStatus = false;
	}
	
	@Override
	protected ArrayList<String> doInBackground(String... params) 
	{
		ArrayList<String> arrReturnStringList = new ArrayList<String>();
		String strTitle = "", strMessage = "";
		boolean bRC = false;
		try
		{
			CommonSettings.updateExternalStorageState();
			// Registration runs only while the saved flag is "YES"; a successful registration sets
			// it to "NO", so later runs skip this step.
			if(CommonSettings.mSTSharedValueShouldRegisterToServer.compareToIgnoreCase("YES") == 0)
			{
				bRC = RegisterDeviceToServer();
				Log.i(TAG, "RegisterDeviceToServer --" + bRC);
				if(bRC == false)
				{
					strTitle = "Unable To Register";
					strMessage = "Failed to register this device in server, Switching to offline.";
					arrReturnStringList.add(0, strTitle);
					arrReturnStringList.add(1, strMessage);
					mbStatus = false;
					return arrReturnStringList;
				}
				miCurrentProcess ++;
				Thread.sleep(100);
				// Progress is a whole percentage of completed steps, e.g. with 4 steps: 25, 50,
				// 75, 100; with 3 steps integer division gives 33, 66, 100. Skipped optional steps
				// leave the bar short of 100.
				publishProgress(miCurrentProcess * 100/miTotalProcesses );
			}
			else
				miTotalProcesses = 3;
			bRC = getDBUpdateSummaryData();
			if(bRC == false)
			{
				// An "Expired" status from the server gets its own message; any other failure,
				// including no reply, is treated as a communication problem.
				if(miRegisterStatus == 1)
				{
					strTitle = "Data Refresh Error";
					strMessage = "Unable to refresh the data. Please contact support@vendor.example.";
				}
				else
				{
					strTitle = "Communication Error";
					strMessage = "Failed to get the data summary, Switching to offline mode.";
				}
				arrReturnStringList.add(0, strTitle);
				arrReturnStringList.add(1, strMessage);
				mbStatus = false;
			}
			else
			{
				miCurrentProcess ++;
				Thread.sleep(100);
				publishProgress(miCurrentProcess * 100/miTotalProcesses );
				// Set only when the summary reply asked to replace the database; otherwise the
				// current local database is kept.
				if(mbRefreshDatabase)
				{
					bRC = downloadAndReplaceNewDatabase();
					if(bRC == false)
					{
						strTitle = "Unable To Download";
						strMessage = "Failed to download the updated data, Switching to offline.";
						arrReturnStringList.add(0, strTitle);
						arrReturnStringList.add(1, strMessage);
						mbStatus = false;
						return arrReturnStringList;
					}
					miCurrentProcess ++;
					Thread.sleep(100);
					publishProgress(miCurrentProcess * 100/miTotalProcesses );
				}
				// This flag is set to "YES" by the summary call whenever a new database is
				// requested, and is set back to "NO" only after an image download succeeds, so a
				// failed download is retried on the next sync.
				if(CommonSettings.mSTSharedValueShouldDownloadImg.compareToIgnoreCase("YES") == 0)
				{
					// Runs after the database swap because the image URL is read from the local
					// database's settings table.
					bRC = downloadAndReplaceNewImage();
					if(bRC == false)
					{
						strTitle = "Unable To Download";
						strMessage = "Failed to download the latest body image.";
						arrReturnStringList.add(0, strTitle);
						arrReturnStringList.add(1, strMessage);
						mbStatus = false;
						return arrReturnStringList;
					}
					miCurrentProcess ++;
					Thread.sleep(100);
					publishProgress(miCurrentProcess * 100/miTotalProcesses );
				}
				mbStatus = true;
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			Log.w(TAG, "Got Exception in doInBackground:\t" + e);
		}
		return arrReturnStringList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> result) 
	{
		super.onPostExecute(result);
		if(mbStatus == false)
		{
			// Index 0 is the title and index 1 the message, as added in doInBackground on each
			// failure path.
			mParent.doNextFunctionality(mbStatus, result.get(0), result.get(1));
		}
		else
		{
			if((mstrAppVersion != null) && (mstrAppVersion.trim().length() > 0))
			{
				// The versions are compared as strings, character by character with case ignored,
				// so a server value greater in that order is reported as a new version.
				if(mstrAppVersion.compareToIgnoreCase(CommonSettings.mSTstrVersionNumber) > 0)
				{
					mParent.doNextFunctionality(mbStatus, "New Version Found", "Please download the latest version(" + mstrAppVersion + ") of MEDS.");
				}
				else
					mParent.doNextFunctionality(mbStatus, null, null);
			}
			else
				mParent.doNextFunctionality(mbStatus, null, null);
		}
		// Runs after every outcome, success or failure.
		deleteDir(new File(CommonSettings.mSTstrLocalMedicineBasePath + CommonSettings.mSTstrLocalMedicinePath));
	}
	
	/**
	 * Deletes depth-first: each child, file or directory, is removed before its parent, and the
	 * walk stops at the first child that cannot be deleted, returning false. For a plain file it
	 * just deletes the file.
	 */
	public static boolean deleteDir(File dir) 
	{
		try
		{
			if(dir.isDirectory()) 
			{
			    String[] children = dir.list();
			    for (int i = 0; i < children.length; i++) 
			    {
			        boolean success = deleteDir(new File(dir, children[i]));
			        if(!success) 
			        {
			            return false;
			        }
			    }
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.w(TAG, "Got exception in deleteDir:\t" + e);
		}
	    // The directory is now empty so delete it
	    return dir.delete();
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		super.onProgressUpdate();
		// values[0] is the percentage computed in doInBackground; the bar may be absent, in which
		// case the value is only logged.
		Log.i(TAG, "values[0] = " + values[0]);
		if(mProgressBar != null)
			mProgressBar.setProgress(values[0]);
	}

	@Override
	protected void onCancelled() 
	{
		super.onCancelled();
	}
	
	
	public boolean RegisterDeviceToServer()
	{
		boolean bReturn = false;
		String strParameters = "", strResult = "", strURL = "";
		
		// Sent as a form-style body, each pair prefixed with "&".
		strParameters =     "&device_type=Android_" + CommonSettings.mSTstrDeviceDensity 
				    		+ "&device_model=" + CommonSettings.mSTstrDeviceModel
				    		+ "&uuid=" + CommonSettings.mSTstrDeviceUniqueID;
		
	    strURL = CommonSettings.mSTstrPostActionURL  +  CommonSettings.mSTstrPostParamForRegister;
	    
		try 
		{
			// A null or blank reply counts as failure without parsing.
			strResult = CGlobal.doPostConnection(strURL, strParameters);
			
            if((strResult != null) && (strResult.trim().length() > 0))
            {
	            SAXParserFactory saxpfRegister = SAXParserFactory.newInstance();
	            saxpfRegister.setNamespaceAware(true);
	            SAXParser saxpRegister = saxpfRegister.newSAXParser();
	            XMLReader xrRegister = saxpRegister.getXMLReader();
	            // never load external entities
	            xrRegister.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
	            
	            // create XMLHandler instance for parsing
	            XMLParser myXMLParser = new XMLParser();
	            xrRegister.setContentHandler( myXMLParser );
	            InputSource objXmlSource = new InputSource( new StringReader( strResult ) );
	            xrRegister.parse( objXmlSource );
	            // Only a status of "Success" counts; anything else, including a reply without that
	            // element, leaves the result false.
	            if(myXMLParser.m_ststr_Status_Value.compareToIgnoreCase("Success") != 0) 
	                bReturn = false;
	            else
	            {
	            	// SET SHOULD REGISTER VALUE TO "NO" AND UPDATE THE KEY
	            	CommonSettings.mSTSharedValueShouldRegisterToServer = "NO";
	            	// Saves the changed flag so the registration step is skipped from now on.
	            	CommonSettings.setCommonSettingsXML();
	            	bReturn = true;
	            }
            }
            else
            	bReturn = false;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			Log.w(TAG, "***** ParserConfigurationException in RegisterDeviceToServer: " + e);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			Log.w(TAG, "***** MalformedURLException in RegisterDeviceToServer: " + e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.w(TAG, "***** IOException in RegisterDeviceToServer: " + e);
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			Log.w(TAG, "***** SAXException in RegisterDeviceToServer: " + e);
		}
		// Every exception is logged and turned into false, so doInBackground sees one failure
		// path.
		return bReturn;
	}
	
	
	public boolean getDBUpdateSummaryData()
	{
		// Reset first so a failed or "no replace" reply never leaves a stale request to download.
		mbRefreshDatabase = false;
		boolean bReturn = false;
		String strParameters = "", strResult = "", strURL = "";
		
		// fromdate is the database date saved after the last successful replacement, so the server
		// can tell whether the device already has current data.
		strParameters =     "&fromdate=" + CommonSettings.mSTSharedValueDBDate
							+ "&device_type=Android_" + CommonSettings.mSTstrDeviceDensity 
				    		+ "&device_model=" + CommonSettings.mSTstrDeviceModel
				    		+ "&uuid=" + CommonSettings.mSTstrDeviceUniqueID
				    		+ "&version=" + CommonSettings.mSTstrVersionNumber;
		
	    strURL = CommonSettings.mSTstrPostActionURLForGetData;
	    
		try 
		{
			strResult = CGlobal.doPostConnection(strURL, strParameters);
			
            if((strResult != null) && (strResult.trim().length() > 0))
            {
	            SAXParserFactory saxpfGetData = SAXParserFactory.newInstance();
	            saxpfGetData.setNamespaceAware(true);
	            SAXParser saxpGetData = saxpfGetData.newSAXParser();
	            XMLReader xrGetData = saxpGetData.getXMLReader();
	            // never load external entities
	            xrGetData.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
	            
	            // create XMLHandler instance for parsing
	            XMLParser myXMLParser = new XMLParser();
	            xrGetData.setContentHandler( myXMLParser );
	            InputSource objXmlSource = new InputSource( new StringReader( strResult ) );
	            xrGetData.parse( objXmlSource );
	            // Taken before the status check, so the version is recorded even when the reply
	            // reports a failure.
	            mstrAppVersion = myXMLParser.m_strAppVersion;
	            if(myXMLParser.m_ststr_Status_Value.compareToIgnoreCase("Success") != 0)
            	{ 
            		if(myXMLParser.m_ststr_Status_Value.compareToIgnoreCase("Expired") == 0)
            			miRegisterStatus = 1;
            		else
            			miRegisterStatus = 2;
            		bReturn = false;
            	}
	            else
	            {
	            	// A successful reply that does not ask to replace the database still returns
	            	// true, and the sync then goes on to the optional image step.
	            	if(myXMLParser.m_ststr_Replace_Mode.compareToIgnoreCase("yes") == 0)
	        		{
	        			mbRefreshDatabase = true;
	        			mstrLastRefreshedDate = myXMLParser.m_ststr_Date_Updated;
	        			mstrLastDBDate = myXMLParser.m_ststrDB_time;
	        			// The file path in the reply is relative and is joined to the base URL.
	        			mstrDownloadURL = CommonSettings.mSTstrBaseURL + myXMLParser.m_ststr_File_URL;
	        		
	        			// SET SHOULD DOWNLOAD IMAGE VALUE TO "YES" AND UPDATE THE KEY
	        			CommonSettings.mSTSharedValueShouldDownloadImg = "YES";
	        			CommonSettings.setCommonSettingsXML();
	        		}
	        		bReturn = true;
	            }
            }
            else
            	bReturn = false;
			
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			Log.w(TAG, "***** ParserConfigurationException in getDBUpdateSummaryData: " + e);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			Log.w(TAG, "***** MalformedURLException in getDBUpdateSummaryData: " + e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.w(TAG, "***** IOException in getDBUpdateSummaryData: " + e);
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			Log.w(TAG, "***** SAXException in getDBUpdateSummaryData: " + e);
		}
		
		return bReturn;
	}
	
	public boolean downloadAndReplaceNewDatabase()
	{
		boolean bReturn = false;
		try
		{
			// Download and unzip go to temporary names so the live database is removed only after
			// a complete unzip.
			String strLocalZipFileWithPath = CommonSettings.mSTstrLocalFilesPath + "otcm_db_temp.zip";
			String strLocalUnzipFileWithPath = CommonSettings.mSTstrLocalDBPath + "otcm_db_temp.sqlite";
			if(downloadFile(mstrDownloadURL, strLocalZipFileWithPath) == false)
				return bReturn;
			
			if(CGlobal.unzipTheFile(strLocalZipFileWithPath, strLocalUnzipFileWithPath) == false)
				return bReturn;
			
			// Delete the zip file
			CGlobal.deleteFile(strLocalZipFileWithPath);
			
			String strLocalDBFileWithPath = CommonSettings.mSTstrLocalDBPath + CommonSettings.mSTstrDBNameWithExt;
			// The old database is deleted just before the rename; if the rename then fails, the
			// method returns false.
			CGlobal.deleteFile(strLocalDBFileWithPath);
			
			if(CGlobal.renameFile(strLocalUnzipFileWithPath, strLocalDBFileWithPath) == false)
				return bReturn;
			
			// SET DB DATE AND LAST UPDATED DATE
			CommonSettings.mSTSharedValueDBDate = mstrLastDBDate;
			CommonSettings.mSTSharedValueLastUpdatedDate = mstrLastRefreshedDate;
			CommonSettings.setCommonSettingsXML();
			bReturn = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.w(TAG, "Got Exception in downloadAndReplaceNewDatabase:\t" + e);
		}
		return bReturn;
	}
	
	public boolean downloadAndReplaceNewImage()
	{
		boolean bReturn = false;
		
		try
		{
			DataBaseHelper dbHelper = null;
			SQLiteDatabase dbMeds = null;
			String strQuery = "select image_url from tbl_settings";
			
			dbHelper = new DataBaseHelper(mParent.getBaseContext());
			dbHelper.open();
			dbMeds = dbHelper.getReadableDatabase();
			
			Log.i(TAG, "downloadAndReplaceNewImage:strQuery = " + strQuery);
			String strImageURL = "";
			// Only the first row's image_url is used; with no rows the URL stays empty and the
			// method returns false below.
			Cursor cursor = dbMeds.rawQuery(strQuery, null);
	        if(cursor != null && cursor.getCount()>0 && cursor.moveToFirst())
	        {
	        	strImageURL = CommonSettings.mSTstrBaseURL + cursor.getString(0);
	        	Log.i(TAG, "downloadAndReplaceNewImage:strImageURL" + strImageURL);
	        }
	        cursor.close();
			
	        dbMeds.close();
			dbHelper.close();
			if((strImageURL == null) || (strImageURL.trim().length() <= 0))
				return bReturn;
			
			// Downloads to a temporary name first so the existing image is replaced only after the
			// full file has arrived.
			String strLocalTempImagePath = CommonSettings.mSTstrLocalFilesPath + "bodyImage_temp.png";
			if(downloadFile(strImageURL, strLocalTempImagePath) == false)
				return bReturn;
			
			String strLocalImagePath = CommonSettings.mSTstrLocalFilesPath + "bodyImage.png";
			CGlobal.deleteFile(strLocalImagePath);
			
			if(CGlobal.renameFile(strLocalTempImagePath, strLocalImagePath) == false)
				return bReturn; 
			
			// SET SHOULD DOWNLOAD VALUE TO "NO" AND UPDATE THE KEY
			CommonSettings.mSTSharedValueShouldDownloadImg = "NO";
			CommonSettings.setCommonSettingsXML();
			bReturn = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.w(TAG, "Got Exception in downloadAndReplaceNewImage:\t" + e);
		}
		return bReturn;
	}
	
	public boolean downloadFile(String IN_strURL, String IN_strLocalPath) 
	{
		boolean bReturn = false;
		int x = 0;
		BufferedInputStream objBufferedInput = null;
		FileOutputStream objFileOutput = null;
		BufferedOutputStream objBufferOutput = null;
		byte data[] = new byte[1024];
		
		Log.i(TAG, "-------- Downloading the file --------");
		Log.i(TAG, "IN_strURL       = " + IN_strURL);
		Log.i(TAG, "IN_strLocalPath = " + IN_strLocalPath);
		try 
		{
			File objNewFile = new File(IN_strLocalPath);
			if(objNewFile.exists() == false)
			{
				Log.i(TAG, "Creating the file ---");
				// The file is created if missing; opening a FileOutputStream on it below truncates
				// any old content.
				objNewFile.createNewFile();
			}
			
			URL url = new URL(IN_strURL);
			objBufferedInput = new BufferedInputStream(url.openStream());
			objFileOutput = new FileOutputStream(objNewFile);
			objBufferOutput = new BufferedOutputStream(objFileOutput, 1024);
			
			// copy the downloaded data into the local file
			while(true)
			{
				// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
				// loop, and a 0-byte read simply writes nothing.
				x = objBufferedInput.read(data, 0, 1024);
				if(x < 0)
					break;
				objBufferOutput.write(data, 0, x);
			}
			objFileOutput.flush();
			objBufferOutput.flush();
			
			objFileOutput.close();
			objBufferOutput.close();
			objBufferedInput.close();
			Log.i(TAG, "Downloaded the file");
			// True only when the whole stream was copied and the streams closed without an
			// exception.
			bReturn = true;
		} 
		catch (IOException e) 
		{
			Log.w(TAG, "IOException in downloadFile:\t" + e);
		}
		catch (Exception ex) 
		{
			Log.w(TAG, "Exception in downloadFile:\t" + ex);
		}
		
		return bReturn;
	}
}
