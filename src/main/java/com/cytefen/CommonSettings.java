/*
 * Holds the app's shared configuration in public static fields and keeps part of it in an XML
 * settings file inside mSTstrLocalFilesPath. getCommonSettingsXML loads that file. If the file is
 * absent, it first creates it and fills it through setCommonSettingsXML. It then parses the file
 * with SAX into SettingsXMLParser's static fields and copies those into the mSTSharedValue fields.
 * setCommonSettingsXML does the reverse, writing the five shared values as attributes of one
 * settings element, while updateExternalStorageState separately sets the two storage flags and
 * picks mSTstrLocalMedicineBasePath, so those three fields keep their defaults until it runs.
 */
package com.cytefen;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CommonSettings {
	// Common settings for all activities
	public static String mSTstrDeviceDensity = "ldpi";
	public static String mSTstrDeviceModel = "";
	public static String mSTstrDeviceUniqueID = "00000000000000000000000";

	public static String mSTstrBaseURL = "http://meds-server.example/meds/";
	public static String mSTstrLocalFilesPath = "/data/data/com.dorrolin/files/";
	public static String mSTstrLocalDBPath = "/data/data/com.dorrolin/databases/";
	public static String mSTstrLocalMedicinePath = "/data/com.dorrolin/meds/";

	
	public static String mSTstrDBNameWithExt = "otcm_db.sqlite";
	public static String mSTstrDBName = "otcm_db";
	public static String mSTstrDBExt = ".sqlite";
	public static String mSTstrCommonSettingsPath = "meds_settings.xml";

	/**
	 * Built once during class initialisation from the initial base URL, so assigning a new
	 * mSTstrBaseURL later leaves this and the get-data URL unchanged.
	 */
	public static String mSTstrPostActionURL = mSTstrBaseURL + "index.php?do=";
	public static String mSTstrPostActionURLForGetData = mSTstrBaseURL + "get_data.php";
	public static String mSTstrPostParamForRegister = "register";
	public static String mSTstrPostParamForGetData = "get_data";
	public static String mSTstrPostParamForSaveCriteria = "savecriteria";

	public static String mSTstrVersionNumber = "1.0";

	/**
	 * Each mSTSharedField name is the XML attribute under which the matching mSTSharedValue is
	 * written and read back, so renaming one changes the file format and old files stop supplying
	 * that value.
	 */
	public static String mSTSharedFieldInstalledDate = "installed_date";
	/**
	 * While this is null or blank, setCommonSettingsXML replaces it with the current time before
	 * writing.
	 */
	public static String mSTSharedValueInstalledDate = "";

	public static String mSTSharedFieldLastUpdatedDate = "last_updated_date";
	public static String mSTSharedValueLastUpdatedDate = "2011-11-01 12:24:44";

	public static String mSTSharedFieldDBDate= "DB_time";
	public static String mSTSharedValueDBDate= "2011-11-01 12:24:44";

	public static String mSTSharedFieldShouldDownloadImg = "should_download_image";
	public static String mSTSharedValueShouldDownloadImg= "YES";

	public static String mSTSharedFieldShouldRegisterToServer = "should_register_to_server";
	public static String mSTSharedValueShouldRegisterToServer= "YES";

	public static double mSTdblLongitude = 0;	
	public static double mSTdblLatitude = 0;
	
	public static boolean mbSTExternalStorageAvailable = false;
	public static boolean mbSTExternalStorageWriteable = false;

	public static String mSTstrLocalMedicineBasePath = "";

	/**
	 * A mounted state sets both flags true, a read-only mount sets only the available flag, and
	 * any other state clears both. The external directory is chosen only when both are true, so a
	 * read-only card still falls back to the data directory.
	 */
	public static final void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		try {
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mbSTExternalStorageAvailable = mbSTExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				mbSTExternalStorageAvailable = true;
				mbSTExternalStorageWriteable = false;
			} else {
				mbSTExternalStorageAvailable = mbSTExternalStorageWriteable = false;
			}

			if(mbSTExternalStorageAvailable && mbSTExternalStorageWriteable) {
				mSTstrLocalMedicineBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();			
			} else {
				mSTstrLocalMedicineBasePath = Environment.getDataDirectory().getAbsolutePath();			
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("CommonSettings",	"Exception in CommonSettings::updateExternalStorageState:\t"+ e);
		}
	}
	
	/**
	 * Regenerates the install date when it is null or blank, builds the XML from the current
	 * static values and overwrites the settings file. It writes only when that file already exists
	 * and leaves a missing file missing, which is why getCommonSettingsXML creates it first.
	 */
	public static void setCommonSettingsXML() {
		if (mSTSharedValueInstalledDate == null || mSTSharedValueInstalledDate.trim().length() <= 0) {
			Calendar calender = Calendar.getInstance();
			// MONTH is zero-based, hence the +1. HOUR_OF_DAY is the 24-hour field, and nothing is
			// zero-padded, so 14:05:09 is written as "14:5:9".
			mSTSharedValueInstalledDate = (new StringBuilder())
					.append(calender.get(Calendar.YEAR)).append("-")
					.append(1 + calender.get(Calendar.MONTH)).append("-")
					.append(calender.get(Calendar.DATE)).append(" ")
					.append(calender.get(Calendar.HOUR_OF_DAY)).append(":")
					.append(calender.get(Calendar.MINUTE)).append(":")
					.append(calender.get(Calendar.SECOND)).toString();
		}
		String strXMLsettingsData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<meds>\n"
				+ "<settings\t"
				+ mSTSharedFieldShouldRegisterToServer + "=\"" + mSTSharedValueShouldRegisterToServer + "\" "
				+ mSTSharedFieldInstalledDate + "=\"" + mSTSharedValueInstalledDate + "\" "
				+ mSTSharedFieldLastUpdatedDate + "=\"" + mSTSharedValueLastUpdatedDate + "\" "
				+ mSTSharedFieldShouldDownloadImg + "=\"" + mSTSharedValueShouldDownloadImg + "\" "
				+ mSTSharedFieldDBDate + "=\"" + mSTSharedValueDBDate + "\"/> \n"
				+ "</meds>";

		Log.i("CommonSettings",	"Inside setCommonSettingsXML, strXMLsettingsData\t=\t"
				+ strXMLsettingsData);

		// mSTstrLocalFilesPath ends in a slash, so plain concatenation gives the full path of the
		// settings file.
		String strFilePath = mSTstrLocalFilesPath + mSTstrCommonSettingsPath;
		File file = new File(strFilePath);
		if (file.exists()) {
			try {
				// FileWriter opened without append truncates, so each call replaces the whole file
				// rather than adding to it.
				FileWriter fWriter = new FileWriter(file);
				fWriter.write(strXMLsettingsData);
				fWriter.flush();
				fWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.w("CommonSettings",	"Exception in setCommonSettingsXML()\t:\t" + e);
			}
		}
	}

	public static final void getCommonSettingsXML() {
		Log.i("CommonSettings", "Inside getCommonSettingsXML");
		File file = new File(mSTstrLocalFilesPath + mSTstrCommonSettingsPath);
		boolean bFileExist = file.exists();
		FileReader fReader;
		StringBuffer strXMLContent = new StringBuffer();

		try {
			// If stored location file is not present in local storage then create a file and
			// write common settings parameters to the xml file.
			if (!bFileExist)
			{
				// createNewFile must come before setCommonSettingsXML, because that method writes
				// only to an existing file; the fresh file then receives the defaults together
				// with a newly generated install date.
				file.createNewFile();
				Log.i("CommonSettings",	"meds_settings.xml file  does not Exist and Size <= 0");
				setCommonSettingsXML();
			}
			Log.i("CommonSettings",	"meds_settings.xml file Exist and Size >	0");
			fReader = new FileReader(file);

			BufferedReader br = new BufferedReader(fReader);
			String strLine = null;
			while ((strLine = br.readLine()) != null) {
				strXMLContent.append(strLine + "\n");
			}
			br.close();
			String strXMLContentFromCommonSettings = strXMLContent.toString();
			Log.i("CommonSettings",	"Settings XML Content =\t" + strXMLContentFromCommonSettings);
			// An empty or whitespace-only file skips parsing and leaves every shared value as it
			// was.
			if (strXMLContentFromCommonSettings != null	&& strXMLContentFromCommonSettings.trim().length() > 0) {
				String strInstalledDate = "";
				SAXParserFactory saxpfRegister = SAXParserFactory.newInstance();
				saxpfRegister.setNamespaceAware(true);
				SAXParser saxpRegister = saxpfRegister.newSAXParser();
				XMLReader xrRegister = saxpRegister.getXMLReader();
				SettingsXMLParser myXMLParser = new SettingsXMLParser();
				xrRegister.setContentHandler(myXMLParser);
				InputSource objXmlSource = new InputSource(new StringReader(strXMLContentFromCommonSettings));
				// The parse fills static fields on SettingsXMLParser rather than fields of the
				// handler instance, and the lines below read them through the class.
				xrRegister.parse(objXmlSource);
				
				strInstalledDate = SettingsXMLParser.mSTstrinstalled_date;

				// These four are overwritten without a null or blank check, unlike the install
				// date below, so whatever the parser's fields hold after the parse replaces the
				// defaults.
				mSTSharedValueLastUpdatedDate = SettingsXMLParser.mSTstrlast_updated_date;
				mSTSharedValueDBDate = SettingsXMLParser.mSTstrDB_time;
				mSTSharedValueShouldDownloadImg = SettingsXMLParser.mSTstrshould_download_image;
				mSTSharedValueShouldRegisterToServer = SettingsXMLParser.mSTstrshould_register_to_server;
				// A missing install date is regenerated, and the file is written again with the
				// values just read.
				if (strInstalledDate == null || strInstalledDate.trim().length() <= 0)	{ 
					setCommonSettingsXML();
					strInstalledDate = mSTSharedValueInstalledDate;
				}
				mSTSharedValueInstalledDate = strInstalledDate;

				Log.i("CommonSettings---getCommonSettingsXML--------",
						"\nmSTSharedValueLastUpdatedDate\t\t=\t" + mSTSharedValueLastUpdatedDate
						+ "\nmSTSharedValueDBDate\t\t\t\t\t=\t" + mSTSharedValueDBDate
						+ "\nmSTSharedValueShouldDownloadImg\t\t=\t" + mSTSharedValueShouldDownloadImg
						+ "\nmSTSharedValueShouldRegisterToServer\t=\t" + mSTSharedValueShouldRegisterToServer
						+ "\nmSTSharedValueInstalledDate\t\t\t=\t" + mSTSharedValueInstalledDate);
			}
		} catch (Exception e) {
			// Any failure, whether in file creation, reading or malformed XML, is logged and
			// swallowed, so callers see no error and any values already copied stay in place.
			e.printStackTrace();
			Log.w("CommonSettings", "Exception in getCommonSettingsXML()\t: "
					+ e);
		}
	}

}
