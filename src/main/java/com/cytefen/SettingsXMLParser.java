/*
 * Reads a settings XML document through SAX callbacks. startElement and endElement raise and lower
 * a flag for each meds or settings element. Each settings element's attributes are copied into
 * static string fields that any class can read once parsing ends. The attribute names come from
 * CommonSettings constants, and tag names match without regard to case.
 */
package com.cytefen;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SettingsXMLParser extends DefaultHandler{

	/**
	 * Static, so values from the last parsed settings element outlive this handler. A second
	 * settings element overwrites all five, and a missing attribute leaves null because
	 * Attributes.getValue returns null for an absent name.
	 */
	public static String mSTstrshould_register_to_server, 
	mSTstrinstalled_date, 
	mSTstrlast_updated_date,
	mSTstrshould_download_image, 
	mSTstrDB_time;
	
	final String TAG = "SettingsXMLParser";

	boolean bFoundTagMeds,
	bFoundTagSettings;

	/**
	 * Both flags start false, so a new handler counts no element as open until startElement sees
	 * one.
	 */
	public SettingsXMLParser() {
		
		bFoundTagSettings = false;
		bFoundTagMeds = false;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		Log.i(TAG, "Inside End Element\t\tlocalName\t=\t" + localName);
		// A closing tag clears the flag set by its matching start tag, so MEDS and meds both clear
		// bFoundTagMeds.
		if (localName.equalsIgnoreCase("meds")) {
			bFoundTagMeds = false;
			Log.i(TAG, "bFoundTagMeds\t=\t" + bFoundTagMeds);
		}
		else if (localName.equalsIgnoreCase("settings")) {
			bFoundTagSettings = false;
			Log.i(TAG, "bFoundTagSettings\t=\t" + bFoundTagSettings);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);
		Log.i(TAG, "Inside Start Element\t\tlocalName\t=\t" + localName);
		if (localName.equalsIgnoreCase("meds")) {
			bFoundTagMeds= true;
			Log.i(TAG, "bFoundTagMeds\t=\t" + bFoundTagMeds);
		}
		else if (localName.equalsIgnoreCase("settings")) {

			bFoundTagSettings = true;
			Log.i(TAG, "bFoundTagSettings\t=\t" + bFoundTagSettings);
			
			// The five values are read together, so they always come from the same settings
			// element.
			mSTstrshould_register_to_server	= attributes.getValue(CommonSettings.mSTSharedFieldShouldRegisterToServer);
			mSTstrinstalled_date			= attributes.getValue(CommonSettings.mSTSharedFieldInstalledDate);
			mSTstrlast_updated_date			= attributes.getValue(CommonSettings.mSTSharedFieldLastUpdatedDate);
			mSTstrshould_download_image		= attributes.getValue(CommonSettings.mSTSharedFieldShouldDownloadImg);
			mSTstrDB_time					= attributes.getValue(CommonSettings.mSTSharedFieldDBDate);

			Log.i(TAG,"Parsing Settings XML\t=\t" + 
					"\n\nshould_register_to_server\t=\t" 	+ mSTstrshould_register_to_server + 
					"\ninstalled_date\t\t\t\t=\t" 		+ mSTstrinstalled_date +
					"\nlast_updated_date\t\t\t=\t"		+ mSTstrlast_updated_date +
					"\nshould_download_image\t\t=\t" 		+ mSTstrshould_download_image +  
					"\nDB_time\t\t\t\t\t\t=\t"				+ mSTstrDB_time);
		}
	}

}
