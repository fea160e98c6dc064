/*
 * Shows the date the database was last updated, read from CommonSettings.mSTSharedValueDBDate, as
 * a "DB Version" label in a 12-hour format with the month spelled out, and leads on to the
 * disclaimer screen. onCreate styles the label, fills it once through
 * setDbVersionFromCommonSettingsXML, then wires the Disclaimer button, which replaces this screen
 * with MedsDisclaimer.
 */
package com.dorrolin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cytefen.CommonSettings;

import java.util.Calendar;

public class MedsDB_Version extends Activity
{
	TextView m_ctrltxtDBVersion;
	Button   m_ctrlbtnDisclaimer;
	
	String TAG = "DorroLin";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        m_ctrlbtnDisclaimer = (Button)findViewById(R.id.btn_Disclaimer);
        m_ctrltxtDBVersion = (TextView)findViewById(R.id.txtDbVersion);
        
        Typeface typeface = Typeface.createFromAsset(getAssets(),
				"font/Helvetica.ttf");
		m_ctrltxtDBVersion.setTypeface(typeface);
		m_ctrltxtDBVersion.setTextColor(Color.rgb(7, 122, 109));
		
         setDbVersionFromCommonSettingsXML();
         
         m_ctrlbtnDisclaimer.setOnClickListener(btnDisclaimerListener);
    }
    
    /**
	 * Function to fetch last updated db date from sharedPreference and set it to text view
	 *
	 */
	public void setDbVersionFromCommonSettingsXML()
	{
		try
		{
			// Indexed by month number minus one, so month 7 picks "July"; a month outside 1 to 12
			// throws and ends in the catch below.
			String[] ArrayOfMonths = new String[]{"Jan", "Feb", "March", "April", "May", "June", "July", "August", "Sep", "Oct", "Nov", "Dec"};
			String strCombinedNew_Date;
			String strDBDateFromCommonSettingsXML = CommonSettings.mSTSharedValueDBDate.trim();
			if (strDBDateFromCommonSettingsXML == null ||
					strDBDateFromCommonSettingsXML.trim().length() <= 0)
			{
				// With no stored date, the current time is built in the same "year-month-day
				// hour:minute:second" form, unpadded and with a 24-hour hour, so the parsing below
				// treats both sources alike.
				Calendar calender = Calendar.getInstance();
				
				strDBDateFromCommonSettingsXML = calender.get(Calendar.YEAR) +"-"+ (calender.get(Calendar.MONTH)+1)+"-"+
				calender.get(Calendar.DAY_OF_MONTH)+" "+calender.get(Calendar.HOUR_OF_DAY)+":"+calender.get(Calendar.MINUTE)+":"+calender.get(Calendar.SECOND);
			}
			
			Log.i(TAG, "Last Updated Date-----"+strDBDateFromCommonSettingsXML);
			String[] strSplitted_DateAndTime = strDBDateFromCommonSettingsXML.split(" ");
			
			Log.i(TAG, "Length of array = "+strSplitted_DateAndTime.length);
			
			// Only the last two space-separated tokens are read, so anything before the date is
			// ignored; fewer than two tokens throws into the catch.
			String[] strSplitted_Date = strSplitted_DateAndTime[strSplitted_DateAndTime.length-2].split("-");
			String[] strSplitted_Time = strSplitted_DateAndTime[strSplitted_DateAndTime.length-1].split(":");
				
			
			for (int i=0; i<3; i++)
			{
				Log.i(TAG, "Splitted time----"+strSplitted_Time[i]);
			}
				
				String strMonth = ArrayOfMonths[Integer.valueOf(strSplitted_Date[strSplitted_Date.length-2])-1];
				// When the date has three parts this index is 0, which picks the hour.
				int iTime = Integer.valueOf(strSplitted_Time[strSplitted_Date.length-3]);
				
				String strCombinedNew_Time = "";
				// Hour 14 gives "2:mm PM", hour 12 stays "12:mm PM", and hours 0 to 11 keep their
				// number with AM; seconds are dropped.
				if (iTime > 12)
				{
					int actualTime = iTime-12;
					strCombinedNew_Time = actualTime+":"+strSplitted_Time[strSplitted_Time.length-2] +" PM";
				}
				else if (iTime == 12)
				{
					strCombinedNew_Time = strSplitted_Time[strSplitted_Time.length-3] +
					":"+strSplitted_Time[strSplitted_Time.length-2] +" PM";
				}
				else if (iTime < 12)
				{
					strCombinedNew_Time = strSplitted_Time[strSplitted_Time.length-3] +
					":"+strSplitted_Time[strSplitted_Time.length-2] +" AM";
				}
				
				// Reorders year-month-day to day-month name-year, so parts "yyyy", "7", "4" with
				// hour 14 and minute "05" give "4-July-yyyy 2:05 PM".
				strCombinedNew_Date = strSplitted_Date[strSplitted_Date.length-1]+"-"+strMonth+"-"+
				strSplitted_Date[strSplitted_Date.length-3]+ " " +strCombinedNew_Time ;
				Log.i(TAG, "New Date in Alphabets---------"+strCombinedNew_Date);
				
			
			m_ctrltxtDBVersion.setText("DB Version: "+strCombinedNew_Date);
		}
		catch (Exception e)
		{
			// Any parse or index failure is only logged, and the label keeps the text the layout
			// gave it.
			e.printStackTrace();
			Log.w(TAG, "Got Exception in setDbVersionFromCommonSettingsXML:\t"+e);
		}
		
		
	}
	
    
/**
 * Listener for Disclaimer button
 */
    View.OnClickListener btnDisclaimerListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Intent to start new activity (MedsDisclaimer)
			Intent intent = new Intent(MedsDB_Version.this, MedsDisclaimer.class);
			startActivity(intent);
			
			// finish removes this screen, so Back from the disclaimer does not return here.
			finish();
		}
	};
	
}
