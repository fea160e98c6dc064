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

import com.database.android.DataBaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the disclaimers whose ids are listed in Age_Sedation.m_STstrDisclaimer_Id, with Back,
 * Accept and Main buttons that move to other screens.
 */
public class MedicationDisclaimers extends Activity
{
	Button m_ctrlbtnBack, m_ctrlbtnContinue, m_ctrlbtnMain;
	TextView m_ctrltxtDisclaimerTitle;
	SQLiteDatabase db;
	Cursor cursor;
	LinearLayout m_ctrlLinearLayout;
	WebView m_ctrlWebDisclaimer;
	private String TAG = "MedicineDisclaimer";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.symptom_disclaimer);

		m_ctrlbtnBack		= (Button)findViewById(R.id.btnBack);
		m_ctrlbtnContinue	= (Button)findViewById(R.id.btnAccept);
		m_ctrltxtDisclaimerTitle = (TextView)findViewById(R.id.txtMed_DislaimerTitle);
		m_ctrlWebDisclaimer	= (WebView)findViewById(R.id.WebMed_Disclaimer);
		m_ctrlLinearLayout	= (LinearLayout)findViewById(R.id.linearLayoutInfo);
		m_ctrlbtnMain		= (Button)findViewById(R.id.btnMain);

		m_ctrlbtnBack.setOnClickListener(btnBackListener);
		m_ctrlbtnContinue.setOnClickListener(btnAcceptListener);
		m_ctrlbtnMain.setOnClickListener(btnMainListener);

		// Loading runs after the listeners are set, so the buttons still work if the query fails
		// and only the alert appears.
		getMedicationDisclaimersFromDB();
	}

	/**
	 * Joins the text of every matching disclaimer row, each followed by a blank line, and hands
	 * the result to the WebView. When no rows match, an empty disclaimer is rendered.
	 */
	public void getMedicationDisclaimersFromDB()
	{
		Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf");
		m_ctrltxtDisclaimerTitle.setTypeface(typeface);

		// A fully transparent WebView background lets the layout behind it show through.
		m_ctrlWebDisclaimer.setBackgroundColor(Color.TRANSPARENT);

		StringBuffer strBuff = new StringBuffer();
		// The id value goes into the IN clause as it is, so it has to be a comma-separated list
		// that SQL accepts, such as 3,7.
		String SQLQuery = "select distinct id, disclaimer_text" +
		" from tbl_disclaimers where id in(" +Age_Sedation.m_STstrDisclaimer_Id+") ";

		Log.i(TAG, "SQL Query---------------"+SQLQuery);
		DataBaseHelper dbHelper = new DataBaseHelper(getBaseContext());
		dbHelper.open();
		db = dbHelper.getReadableDatabase();

    	try
		{
			cursor = db.rawQuery(SQLQuery, null);
    		if (cursor !=  null && cursor.moveToFirst())
			{
				do
	   			{
	   				// Column 1 is disclaimer_text. Column 0, the id, stays in the select so
	   				// DISTINCT works on each (id, text) pair.
	   				// alignTextAtCenter turns each of the two newlines into a line break, which
	   				// leaves a blank line between disclaimers.
	   				strBuff.append(cursor.getString(1)+"\n\n");
	   			}
	   			while(cursor.moveToNext());
			}

    		cursor.close();
      		dbHelper.close();
      		db.close();
      		// This is called only after the cursor and database are closed, because rendering
      		// never reads the database.
      		alignTextAtCenter(strBuff.toString());
    	}
    	catch(Exception e)
		{
    		e.printStackTrace();
			Log.w(TAG, "Got Exception in getMedicationDisclaimersFromDB():\t"+e);
			alertbox("Failed to fetch data, Please select Back button and try again.");
		}
	}

	/**
	 * Function to format Text for display in html txt file
	 */
	public void alignTextAtCenter(final String strDisclaimerText)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				StringBuffer strBuffer = new StringBuffer();
    			String strInputLine=null;
    			String strTemp = null;
	    		try
	    		{
			    	String strText;
			    	if (strDisclaimerText.contains("\n"))
			    	{
			    		// HTML collapses raw line breaks, so "A\n\nB" becomes "A<br><br>B".
			    		strText = strDisclaimerText.replace("\n", "<br>");
			    	}
			    	else
			    	{
			    		strText = strDisclaimerText;
			    	}

		    		BufferedReader buffReader = new BufferedReader(new InputStreamReader(getAssets().open("html.txt")));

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
					m_ctrlWebDisclaimer.loadDataWithBaseURL(null, strBuffer.toString(), "text/html", "", "about:blank");
				}
				catch(IOException e)
				{
					e.printStackTrace();
					Log.w(TAG, "Got Exception in alignTextAtCenter():\t"+e);
					alertbox("Failed to fetch data, Please select Back button and try again.");
				}
			}//End of run()
		});//End of runOnUiThread
	}//End of alignTextAtCenter()





	/**
	 * Function to convert dp value to pixel value
	 */
	public int convertDpToPixels(int dpValue)
	{
		// Multiplies by screen density and truncates. For example, 10 at density 1.5 gives 15.
    	float d = getResources().getDisplayMetrics().density;
    	int margin = (int) (dpValue * d);
    	return margin;
	}


	/********************************************************
	 * Method to display a floating message
	 * Specified by the corrosponding message to the user
	 ********************************************************/
	protected void alertbox(String mymessage)
	{
		// A cancelable dialog whose single OK button only dismisses it and navigates nowhere.
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setCancelable(true)
		.setNeutralButton("OK",
		   new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton){
		   }
		 })
		.show();
	}

	/**
	 * Listener for back button. It will bring user at previous activity
	 */
	View.OnClickListener btnBackListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Intent to start 'Age_Sedation' activity on back button
			Intent intent = new Intent(MedicationDisclaimers.this, Age_Sedation.class);
			// This screen is not finished, so it stays on the back stack under Age_Sedation.
			startActivity(intent);
		}
	};//End of btnBack listener

	/**
	 * Listener for button (Accept), it will bring user on next screen
	 */
	View.OnClickListener btnAcceptListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Intent to start 'MedicineListActivity' activity on Continue button
			Intent intent = new Intent(MedicationDisclaimers.this, MedicineListActivity.class);
			startActivity(intent);
		}
	};//End of btnAcceptListener listener


	/**
	 * Listener for button (Main) on Disclaimer page
	 * it will bring user on Homepage activity
	 */
	View.OnClickListener btnMainListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Intent to start 'ViewBodyParts' activity on Main button
			Intent intent = new Intent(MedicationDisclaimers.this, ViewBodyParts.class);
			startActivity(intent);
		}
	};//End of btnMainListener listener

}
