/*
 * Reads an update-status XML document through SAX and copies attributes from status, time and
 * db_file elements into public instance fields, which the caller reads after parsing. Each start
 * tag sets its flag and copies its attributes, and the matching end tag clears the flag. Element
 * names match without regard to case. A repeated element overwrites the values from the earlier
 * one.
 */
package com.cytefen;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler{
	
	/**
	 * Each field starts as an empty string. Once its element is seen, a missing attribute replaces
	 * it with null, so callers must handle both.
	 */
	public String 	m_ststr_Date_Updated = "";
	public String 	m_ststr_Status_Value = "";
	public String 	m_ststr_Change_Found = "";
	public String 	m_ststr_Replace_Mode = "";
	public String 	m_ststr_File_URL = "";
	public String 	m_ststrDB_time = "";
	public String	m_strAppVersion = "";
	
	boolean bFoundTagOtcm = false,
			bFoundTagStatus = false,
			bFoundDbFile = false,
			bFoundTagLastUpdated = false;

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("otcm")) {
			bFoundTagOtcm = false;
		} else if (localName.equalsIgnoreCase("status")) {
			bFoundTagStatus = false;
		} else if (localName.equalsIgnoreCase("time")) {
			bFoundTagLastUpdated = false;
		} else if (localName.equalsIgnoreCase("db_file")) {
			bFoundDbFile = false;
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
		// Only attributes are read. characters just calls the superclass, so element text is
		// ignored.
		if (localName.equalsIgnoreCase("otcm")) {
			bFoundTagOtcm = true;
		} else if (localName.equalsIgnoreCase("status")) {
			bFoundTagStatus = true;
			m_ststr_Status_Value = attributes.getValue("value");
			Log.i("XMLParser", "Value..........." + m_ststr_Status_Value);
		} else if (localName.equalsIgnoreCase("time")) {
			bFoundTagLastUpdated = true;
			m_ststr_Date_Updated = attributes.getValue("last_updated");
			m_strAppVersion = attributes.getValue("app_version");
			Log.i("XMLParser", "last_updated\t=\t" + m_ststr_Date_Updated + "App Version\t=\t" + m_strAppVersion);
		} else if (localName.equalsIgnoreCase("db_file")) {
			bFoundDbFile = true;
			m_ststr_Change_Found = attributes.getValue("change_found");
			Log.i("INSIDE PARSER", "Replace Mode = " + attributes.getValue("replace_mode"));
			m_ststr_Replace_Mode = attributes.getValue("replace_mode");
			m_ststr_File_URL = attributes.getValue("file_url");
			m_ststrDB_time = attributes.getValue("db_time");
			Log.i("INSIDE PARSER", 
					"CHANGE_FOUND--------------" + m_ststr_Change_Found + 
					"\nREPLACE_MODE-----------------" + m_ststr_Replace_Mode + 
					"\n FILE_URL----------------" + m_ststr_File_URL + 
					"\nDB_time----------" + m_ststrDB_time);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}
}
