/*
 * Shows a list of age groups from the database and sends the user on when one is picked. onCreate
 * binds the views and loads tbl_ages into two parallel lists, one of ids and one of labels. It
 * also fills a static map from sedation id to text using tbl_sedations. Picking an age stores the
 * chosen id and label in static fields and collects disclaimer ids from tbl_medications for the
 * current specific symptoms and that age. It then opens the disclaimer screen if any ids were
 * found, or the medicine list if not, and the static fields are how later screens learn the
 * choices.
 */
package com.dorrolin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.database.android.DataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Age_Sedation extends Activity {
	/**
	 * These static values outlive this activity and stay until the next selection overwrites them.
	 */
	public static int m_STselectedAgeItemId  = 0;
	public static String m_STstrDisclaimer_Id = "", m_STstrASelectedAge = "";

	/**
	 * Rebuilt each time this screen loads its data, with sedation ids as string keys.
	 */
	public static HashMap <String, String>sedationDataMap = null;

	Button m_ctrlbtnBack;
	Button m_ctrlbtnMain;
	ListView m_ctrllstAgeValue;
	TextView m_ctrltxtAge;
	private String TAG = "Age_Sedation";
	/**
	 * Parallel lists: a row is added to both or to neither, so one list position names the same
	 * tbl_ages row in each.
	 */
	ArrayList<String> m_STAgeItems = null;
	ArrayList<String> itemsIds = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.age_sedation);
		m_ctrlbtnBack = (Button) findViewById(R.id.btnBack);
		m_ctrlbtnMain = (Button) findViewById(R.id.btnMain);
		m_ctrllstAgeValue = (ListView) findViewById(R.id.listViewAge);
		m_ctrltxtAge= (TextView) findViewById(R.id.textAge);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf");
		m_ctrltxtAge.setTypeface(typeface);

		m_ctrlbtnMain.setOnClickListener(btnMainListener);
		m_ctrllstAgeValue.setOnItemClickListener(ItemClickListener);
		m_ctrlbtnBack.setOnClickListener(btnBackListener);

		getAgeAndSedationFromDB();
	}

	/**
	 * Both queries use one readable database, which is closed at the end. An exception in either
	 * query goes to the catch and shows the same failure alert.
	 */
	public void getAgeAndSedationFromDB() {

		itemsIds = new ArrayList<String>();
		m_STAgeItems = new ArrayList<String>();

		DataBaseHelper dbHelper = new DataBaseHelper(
				getBaseContext());
		dbHelper.open();

		SQLiteDatabase db = dbHelper
				.getReadableDatabase();
		String SQLQuery = "select id, age_text from tbl_ages order by id";
		Log.i(TAG, "SQLQuery---------" + SQLQuery);

		try {

			Cursor cursor = db.rawQuery(SQLQuery, null);

			String strAgeLimit;
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						// A row with a null or blank age_text is left out of both lists, as a list
						// position indexes both.
						strAgeLimit = cursor.getString(1);
						if( strAgeLimit != null && strAgeLimit.trim().length() > 0 ) {
							itemsIds.add(cursor.getString(0));
							m_STAgeItems.add( strAgeLimit );
						}

					} while (cursor.moveToNext());
				}
			}

			cursor.close();

			// With no usable age rows the list gets no adapter and the user is told to go back,
			// but the sedation query still runs.
			if (!m_STAgeItems.isEmpty() && m_STAgeItems.size() > 0) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						Age_Sedation.this, R.layout.listmajorsymptom, 
						R.id.txtData, m_STAgeItems);
				m_ctrllstAgeValue.setAdapter(adapter);
			} else {
				alertbox("Failed to fetch data, Please select Back button and try again.");
			}


			sedationDataMap = new HashMap <String, String>();

			SQLQuery = "select id,sedation from tbl_sedations order by id";
			Log.i(TAG, "SQLQuery---------" + SQLQuery);

			cursor = db.rawQuery(SQLQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						// If an id appears twice, the map keeps the last sedation text read,
						// because put replaces the earlier value.
						sedationDataMap.put(cursor.getString(0), cursor.getString(1));

					} while (cursor.moveToNext());
				}
			}

			cursor.close();
			dbHelper.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, " Got Exception in getAgeAndSedationFromDB():\t" + e);
			alertbox("Failed to fetch data, Please select Back button and try again.");
		}
	}

	protected void alertbox(String mymessage) {
		new AlertDialog.Builder(Age_Sedation.this)
		.setMessage(mymessage)
		.setCancelable(true)
		.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	View.OnClickListener btnBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// If more than one specific symptoms were founded back
			// has to be taken to SpecificSymptoms.java else to
			// MajorSymptoms.java

			if (MajorSymptoms.m_STSpecificSymptomitems.size() == 1) {
				Intent intent = new Intent(Age_Sedation.this,
						MajorSymptoms.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Age_Sedation.this,
						SpecificSymptoms.class);
				startActivity(intent);
			}
		}
	};

	View.OnClickListener btnMainListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Age_Sedation.this,
					ViewBodyParts.class);
			startActivity(intent);
		}
	};

	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The ids are held as strings, so Integer.valueOf parses them back into the int that
			// the disclaimer query uses.
			m_STselectedAgeItemId 	=	Integer.valueOf(itemsIds.get(position));
			m_STstrASelectedAge		=	m_STAgeItems.get(position);

			boolean bRC = getBeginingDisclaimerIdsFromDB();



			Log.i(TAG, "Beginning Disclaimer ids\t=\t" + m_STstrDisclaimer_Id);

			// False means no tbl_medications row matched the symptoms and age, so no screen opens.
			if( bRC == false )
			{
				alertbox("There are no over-the-counter medications in the database and or currently marketed for this corresponding age group. \n\nPlease select new parameters or start over.");
				return;
			}

			// Rows can match while every disclaimer id is blank, which leaves the string null, and
			// then the medicine list opens directly.
			if (m_STstrDisclaimer_Id != null && m_STstrDisclaimer_Id.trim().length() > 0) {
				Intent intent = new Intent(Age_Sedation.this,
						MedicationDisclaimers.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Age_Sedation.this,
						MedicineListActivity.class);
				startActivity(intent);
			}
		}
	};

	SQLiteDatabase db;

	/**
	 * Builds a comma-separated string of distinct, non-blank disclaimer_ids for the selected age.
	 * SpecificSymptoms.m_strSpecificSmptom_ID is placed inside the SQL IN list, so it must already
	 * be a comma-separated list of ids. For example, rows "4", null and "7" give "4,7". The method
	 * returns true when at least one row matched, even if every value was blank.
	 */
	public boolean getBeginingDisclaimerIdsFromDB() {
		String strCurrentDisclaimerId;
		// Reset so an earlier selection cannot carry over. Null also marks that nothing has been
		// added yet.
		m_STstrDisclaimer_Id = null;

		boolean bReturn = false;

		DataBaseHelper dbHelper = new DataBaseHelper(
				getBaseContext());
		dbHelper.open();

		db = dbHelper.getReadableDatabase();

		int ageId = m_STselectedAgeItemId;
		
		// Get only the beginning disclaimer ids
		String SQLQuery = "select distinct disclaimer_ids from tbl_medications" + 
				" where specific_symptom_id in("
				+ SpecificSymptoms.m_strSpecificSmptom_ID + ") and age_id =" + ageId;

		Log.i(TAG, "SQLQuery--------" + SQLQuery);

		try {
			Cursor cursor = db.rawQuery(SQLQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						//Create the disclaimer ids separated by comma
						strCurrentDisclaimerId = cursor.getString(0);
						
						// The first id is taken as it is and each later one gets a leading comma,
						// so the string never starts or ends with a comma.
						if (strCurrentDisclaimerId != null && strCurrentDisclaimerId.trim().length() > 0) {
							if( m_STstrDisclaimer_Id == null )
								m_STstrDisclaimer_Id = strCurrentDisclaimerId;
							else
								m_STstrDisclaimer_Id = m_STstrDisclaimer_Id + "," + strCurrentDisclaimerId;
						}
						// Set for every matched row, blank or not.
						bReturn = true;
					} while (cursor.moveToNext());
				}
			}

			cursor.close();
			dbHelper.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Got Exception in  getBeginingDisclaimerIdsFromDB: \t" + e);
			alertbox("Failed to fetch data, Please select Back button and try again.");
		}

		return bReturn;
	}

}
