/*
 * Shows the disclaimer text stored in tbl_settings inside a WebView page built from the html.txt
 * asset, and warns in a red banner when the stored last-update date is more than five days from
 * today. onCreate binds the views and calls getDisclaimerTextFromDB, which reads the text, closes
 * the database and passes the text to alignTextAtCenter. That method both renders the page and
 * runs the date check. Accepting opens ViewBodyParts and closes this screen.
 */
package com.dorrolin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytefen.CommonSettings;
import com.database.android.DataBaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class MedsDisclaimer extends Activity{
	
	Button	   m_ctrlbtnAccept;
	TextView   m_ctrltxtDisclaimerTitle, m_ctrltxtUpdateInfo;
	WebView    m_ctrlWebViewDisclaimer;
	LinearLayout m_ctrlLinearLayout;
	
	/**
	 * DB variables
	 */
	SQLiteDatabase db;
	String TAG = "DorroLinDisclaimer";// TAG used to display log on logcat
	/**
	 * Starts empty, so an empty tbl_settings leaves the placeholder replaced by nothing.
	 */
	String m_strDisclaimerText ="";
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 *
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
			/** Called when the activity is first created. */
			super.onCreate(savedInstanceState);
			setContentView(R.layout.disclaimer);
			
			m_ctrlWebViewDisclaimer= (WebView)findViewById(R.id.WebViewDisclaimer);
			m_ctrltxtUpdateInfo = (TextView)findViewById(R.id.txtInfo);
			
			m_ctrltxtDisclaimerTitle = (TextView)findViewById(R.id.textDisclaimer);
			m_ctrlbtnAccept	 = (Button)findViewById(R.id.btnAccept);
			m_ctrlLinearLayout = (LinearLayout)findViewById(R.id.linearLayoutInfo);
			
			
			//set font face for controls
			Typeface typeface = Typeface.createFromAsset(getAssets(),
							             "font/Helvetica.ttf");
			m_ctrltxtDisclaimerTitle.setTypeface(typeface);
			
			m_ctrlbtnAccept.setOnClickListener(btnAcceptListener);

			m_ctrlWebViewDisclaimer.setBackgroundColor(Color.TRANSPARENT);  
			
			getDisclaimerTextFromDB(); 
	}
	
	
	/**
	 * Function to retrieve Disclaimer Text from DB
	 */
	public void getDisclaimerTextFromDB()
	{
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"font/Helvetica.ttf");
		m_ctrltxtUpdateInfo.setTypeface(typeface);
		m_ctrltxtUpdateInfo.setTextColor(Color.RED);
		
		
		DataBaseHelper dbHelper = new DataBaseHelper(getBaseContext());
		dbHelper.open();
		db = dbHelper.getReadableDatabase();
		
		String SQLQuery = "select disclaimer_text from tbl_settings";
		
		Log.i(TAG, "SQL Query----------"+SQLQuery);
		
		try
		{
			 Cursor cursor = db.rawQuery(SQLQuery, null);
			 
			 if(cursor != null && cursor.moveToFirst())
				{
					// Each row overwrites the field, so with several rows only the last row's text
					// is shown.
					do 
					{
						m_strDisclaimerText = cursor.getString(0);
					}while(cursor.moveToNext());
				}
  	
				// Cursor, helper and database are closed before the text is rendered, since
				// alignTextAtCenter needs no database.
				cursor.close();
				dbHelper.close();
				db.close();
				
				alignTextAtCenter(m_strDisclaimerText);
		}
		catch (Exception e)
		{
			// Any exception from the query, or one that alignTextAtCenter does not catch itself,
			// ends here with the alert.
			e.printStackTrace();
			Log.w(TAG, "Got Exception in getDisclaimerTextFromDB:\t"+e);
			alertbox("Failed to fetch data, Please select Back button and try again.");
		}
	
	}
	/**
	 * Function to format Text
	 */
	public void alignTextAtCenter(String strDisclaimerText)
	{
		StringBuffer strBuffer = new StringBuffer();
				String strInputLine=null;
    			String strTemp = null;
	    		try
	    		{
			    	String strText;
			    	// Newlines become <br> so line breaks in the stored text survive in HTML,
			    	// where raw newlines collapse into spaces.
			    	if (strDisclaimerText.contains("\n"))
			    	{
			    		strText = strDisclaimerText.replace("\n", "<br>");
			    	}
			    	else
			    	{
			    		strText = strDisclaimerText;
			    	}

		    		BufferedReader buffReader = new BufferedReader(new InputStreamReader(getAssets().open("html.txt")));

					// Only the template line holding DISCLAIMER_TEXT is kept, and if several hold
					// it the last one wins; no other line of html.txt is copied, which is why the
					// closing body and html tags are appended by hand.
					while((strInputLine = buffReader.readLine()) != null)
					{
						if (strInputLine.contains("DISCLAIMER_TEXT"))
						{
							// replace takes the text as it is, '$' and '\' included.
							strTemp = strInputLine.replace("DISCLAIMER_TEXT", strText);
							strTemp += "\n</body>" + "\n</html>";
						}
					}
					buffReader.close();
					strBuffer.append("\n"+strTemp+"\n");
					m_ctrlWebViewDisclaimer.loadDataWithBaseURL(null, strBuffer.toString(), "text/html", "", "about:blank");
				}
				catch(IOException e)
				{
					e.printStackTrace();
					Log.w(TAG, "Got Exception in alignTextAtCenter():\t"+e);
					alertbox("Failed to fetch data, Please select Back button and try again.");
				}
		
		// The date check below runs after the page is rendered, whether or not the template
		// loaded.
		String[] ArrayOfMonths = new String[]{"Jan", "Feb", "March", "April", "May", "June", "July", "August", "Sep", "Oct", "Nov", "Dec"};
		
		Calendar calender = Calendar.getInstance();
			
		// Only the date part of this string is used below, so the 12-hour HOUR field has no effect
		// on the result.
		String m_strCurrentDate = calender.get(Calendar.YEAR) +"-"+ (calender.get(Calendar.MONTH)+1)+"-"+
			calender.get(Calendar.DAY_OF_MONTH)+" "+calender.get(Calendar.HOUR)+":"+calender.get(Calendar.MINUTE)+":"+calender.get(Calendar.SECOND);

		Log.i(TAG, "Updated Date from sharedPreference\t=\t"+CommonSettings.mSTSharedValueLastUpdatedDate);
        
        String m_StrLastUpdatedDate = CommonSettings.mSTSharedValueLastUpdatedDate.trim();
        
        if (m_StrLastUpdatedDate == null ||
        		m_StrLastUpdatedDate.trim().length() <= 0)
        {
        	// With no stored update date, today is used, which makes the difference zero and keeps
        	// the banner hidden.
        	m_StrLastUpdatedDate = m_strCurrentDate;
        }
        
        // The year is read from the first dash-separated part, month and day from the last two, so
        // "yyyy-7-4 ..." gives month 7 and day 4.
        String[] strLastUpdatedDate = m_StrLastUpdatedDate.split(" ")[0].split("-");
        
        String[] strCurrentDate = m_strCurrentDate.split(" ")[0].split("-");
        
        Log.i(TAG, "Updated Date =\t" +
        		m_StrLastUpdatedDate + "\nCurrent Date = "+m_strCurrentDate);
        
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        
        int iUpdatedYear = Integer.valueOf(strLastUpdatedDate[0]);
        int iUpdatedMonth = Integer.valueOf(strLastUpdatedDate[strLastUpdatedDate.length-2]);
        int iUpdatedDay = Integer.valueOf(strLastUpdatedDate[strLastUpdatedDate.length-1]);
        // Month 7 maps to "July", giving a label such as "4-July-yyyy".
        String StrLastUpdatedDate = iUpdatedDay+"-"+ArrayOfMonths[iUpdatedMonth-1]+"-"+iUpdatedYear;
        Log.i(TAG, "LastUpdatedDate in dd/mm/yyyy format\t=\t" + StrLastUpdatedDate);
        
        int iCurrentYear = Integer.valueOf(strCurrentDate[0]);
        int iCurrentMonth = Integer.valueOf(strCurrentDate[strCurrentDate.length-2]);
        int iCurrentdDay = Integer.valueOf(strCurrentDate[strCurrentDate.length-1]);
        
        Log.i(TAG, "Current Year ="+iCurrentYear+"\n Current Month = "+iCurrentMonth+"\n Current Day = "+iCurrentdDay);
        
        // Both calendars keep the time of day from getInstance and only their dates are reset, so
        // the difference comes out close to whole days.
        cal1.set(iUpdatedYear, iUpdatedMonth-1, iUpdatedDay);//MONTH is 0 based. JANUARY is 0
        cal2.set(iCurrentYear, iCurrentMonth-1, iCurrentdDay);
        long milis1 = cal1.getTimeInMillis();
        long milis2 = cal2.getTimeInMillis();
        
        // calculate the difference in millisecionds
        long diff = milis2-milis1;  
        Log.i(TAG, "Difference in Days = "+diff);
        
        // A day is 86,400,000 ms and the division truncates; an update seven days back gives a
        // diff near 604,800,000 and diffDays 7.
        long diffDays = diff / (24 * 60 * 60 * 1000);
        Log.i(TAG, "Difference in Days = "+diffDays);
        
        // Math.abs shows the banner for a stored date more than five days in either the past or
        // the future; exactly five days stays hidden.
        if (Math.abs(diffDays) > 5)
        {
        	// The banner is only ever made visible here, never hidden, so its starting visibility
        	// comes from the layout file.
        	m_ctrlLinearLayout.setVisibility(View.VISIBLE);
            String strMessage = "DB last updated on "+StrLastUpdatedDate+". Please sync the DB by selecting Sync button on main page.";
            m_ctrltxtUpdateInfo.setText(strMessage);
        }
	}// End of alignTextAtCenter()
	
	
	/**
	 * Method to display a floating message
	 * Specified by the corrosponding message to the user
	 ****************************************************
	 * @description: to diasplay alert message to user
	 ****************************************************/
	protected void alertbox(String mymessage)
	{
		// Cancelable lets Back close the dialog; the OK handler is empty because the neutral
		// button dismisses the dialog on its own.
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setCancelable(true)
		.setNeutralButton("OK",
		   new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton){
		   }
		 })
		.show();
	} // End of alertbox();
	
	
    /**
    * Listener to move to next screen after user accepts the disclaimer
    */
     View.OnClickListener btnAcceptListener = new View.OnClickListener() 
     
     {
     public void onClick(View v)
     { 
			/**
			 * Intent to start the ViewBodyParts activity and close this screen
			 */ 
			Intent intent = new Intent(MedsDisclaimer.this, ViewBodyParts.class); 
			startActivity(intent);  
			// finish drops the disclaimer from the back stack, so Back from ViewBodyParts does not
			// show it again.
			finish(); 
		} //End of OnClick
     };//End of btnAcceptListener
}
