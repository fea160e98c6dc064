package com.dorrolin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolin.uicomponents.Item;
import com.dorrolin.uicomponents.ItemListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays Specific Symptoms
 *
 * This Screen shows all the Specific symptoms collected by the Major Symptoms screen.
 * 
 * Mulitple Specific Symptoms can be selected at a time to continue for selection of 
 * age and sedation for each selected symptom.
 */
public class SpecificSymptoms extends Activity {
	
	/*
	 * Declaring Variables
	 */
	private static final String TAG = "SpecificSymptoms";
	SQLiteDatabase db;
	TextView m_ctrltxtTitle;
	
	ArrayList<Item> items = null;
	ItemListAdapter itemListAdapter;
	ListView m_listviewSpecific;
	Button m_btnBack, m_ctrlbtnMain, m_btnContinue;
	/*
	 * m_strSpecificSmptom_ID global variable holds the 
	 * comma separated IDs of the selected symptoms
	 */
	public static String m_strSpecificSmptom_ID ="";
	/*
	 * SpecificSymptomMap holds the Specific Symptom 
	 * ID and Caption of the checked list positions
	 */
	public static HashMap<Integer, String> SpecificSymptomMap = new HashMap<Integer, String>();

	
	
	/*
	 * OnCreate() is the initial function called when the Specific Symptom class is called
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.specificsymptoms);

		m_btnBack = (Button) findViewById(R.id.btnBack);
		m_ctrltxtTitle = (TextView) findViewById(R.id.txtSpecificSymptomTitle);
		m_btnContinue = (Button) findViewById(R.id.btnContinue);
		m_ctrlbtnMain = (Button) findViewById(R.id.btnMain);
		m_listviewSpecific = (ListView) findViewById(R.id.lstSpecificSymptoms);
		
		
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf");

		m_btnBack.setOnClickListener(btnBackListener);
		m_btnContinue.setOnClickListener(btnContinueListener);
		m_ctrlbtnMain.setOnClickListener(btnMainListener);
		m_ctrltxtTitle.setTypeface(tf);
		
		/*m_listviewSpecific is the control to list specific symptom items displaying only the captions*/
			
		showSpecificSymptomsFromDB();
		
		/*
		 * toggles the selection status of the clicked item
		 */
		m_listviewSpecific.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// Status is kept apart from the ListView's checked positions. showSelectedItems
				// counts a row only when both are true.
				if (items.get(position).getStatus()) {
					items.get(position).setStatus(false);
				} else {
					items.get(position).setStatus(true);
				}
				// Rebinds the rows so each check box shows its item's status.
				itemListAdapter.notifyDataSetChanged();

			}

		});		
	}	// End of onCreate

	
	/*
	 * showSpecificSymptomsFromDB() is the function to build the specific symptom list from the items collected by MajorSymptoms
	 * 
	 */
	public void showSpecificSymptomsFromDB()
	{

		// items points at the list shared with MajorSymptoms, so status toggles in onItemClick
		// change the shared items too.
		items = MajorSymptoms.m_STSpecificSymptomitems;

		try {
			// If the shared list is null, isEmpty throws. The catch below then shows the same
			// alert as an empty list does.
			if ((items.isEmpty() == false) && items.size() > 0) {
				itemListAdapter = new ItemListAdapter(this, items);
				m_listviewSpecific.setAdapter(itemListAdapter);
			}
			else
			{
				alertbox
				("Failed to fetch data, Please select Back button and try again.");
				
			}
			

			// Runs on both paths so rows cannot take focus and taps reach onItemClick.
			m_listviewSpecific.setItemsCanFocus(false);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Got Exception in  showSpecificSymptomsFromDB: " + e);
			alertbox
			("Failed to fetch data, Please select Back button and try again.");
			
		}
	}
	
	/*
	 * showSelectedItems() is the function to set the selected item ids as string from list view items when you submit the screen
	 */
	private void showSelectedItems() {
		// Starts null so the first id is assigned as is and later ones get a comma, for example
		// ids 3 then 7 give "3,7". If no row qualifies it stays null, which Continue treats as no
		// selection.
		m_strSpecificSmptom_ID = null;
		try {
		
			// This can be null. The id string then stays null.
			SparseBooleanArray checked = m_listviewSpecific.getCheckedItemPositions();
			int size = 0;
			if(checked != null)
			{
				size = checked.size();
	
				for (int i = 0; i < size; i++) {
					int key = checked.keyAt(i);
					boolean value = checked.valueAt(i);
					if (value && items.get(key).getId() != null  && items.get(key).getStatus()) {
						if (m_strSpecificSmptom_ID != null && m_strSpecificSmptom_ID.trim().length() > 0) {
							m_strSpecificSmptom_ID += "," + items.get(key).getId();
						} else {
							m_strSpecificSmptom_ID = items.get(key).getId();
						}
					}
					// Runs for every reported position, checked or not, and this method only adds
					// to the static map. A null or non-numeric id throws here, which ends the loop
					// and keeps the ids built so far.
					SpecificSymptomMap.put(Integer.valueOf(items.get(key).getId()), items.get(key).getCaption());
	
				}
				Log.i(TAG, "selected symptom ids-------" + m_strSpecificSmptom_ID);
			}
		} catch (Exception e) {
			Log.w(TAG, "Got Exception in showSelectedItems:" + "\t" + e);
		}
	}
	

	/*
	 * alertbox(String mymessage) is the function to show the 'string' message in the alert box
	 */
	protected void alertbox(String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage)
				.setCancelable(true)

				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/*
						 * do nothing
						 */
					}
				}).show();
	}

	
	/*
	 * OnClickListener is the event handler for the Back button clicked
	 */
	View.OnClickListener btnBackListener = new View.OnClickListener() {
		public void onClick(View v) {
		
			// Back goes to the disclaimers only when MajorSymptoms holds disclaimer ids.
			if (MajorSymptoms.m_STstrBeginnig_Disclaimer_IDs != null && MajorSymptoms.m_STstrBeginnig_Disclaimer_IDs.trim().length() > 0) {
			Intent intent = new Intent(SpecificSymptoms.this, BeginningDisclaimers.class);
			startActivity(intent);
			} else {
			       // Navigate back to Major Symptoms Screen
				Intent intent = new Intent(SpecificSymptoms.this, MajorSymptoms.class);
				startActivity(intent);
			}

		}
	};
	
	/*
	 * OnClickListener is the event handler for the Main button clicked
	 */
	View.OnClickListener btnMainListener = new View.OnClickListener() {
		public void onClick(View v) {
		
			//Navigate back to Body Part Selection Screen
			Intent intent = new Intent( SpecificSymptoms.this, ViewBodyParts.class );
			startActivity( intent );		

		}
	};
	
	/*
	 * OnClickListener is the event handler for the Continue button clicked
	 * The function collects all the selected item positions from the listview and check for the if anything is selected to 
	 * navigate to next symptom part selection screen
	 */
	View.OnClickListener btnContinueListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			showSelectedItems();
			
			// Blocks navigation when there are no ids. A selection kept from an earlier Continue
			// goes on without a new tap.
			if ((m_strSpecificSmptom_ID == null || (m_strSpecificSmptom_ID != null && m_strSpecificSmptom_ID.trim().length() <= 0))) {
				
				if(m_listviewSpecific.getCount() <= 0)
				{
					alertbox("There is no symptom listed");
					
				}
				if(m_listviewSpecific.getCount() > 0
						&&
						(m_strSpecificSmptom_ID == null || (m_strSpecificSmptom_ID != null && m_strSpecificSmptom_ID.trim().length() <= 0)))
				{
					alertbox("Please make atleast one selection");
				}
							
				
			} else {
	
				Intent intent = new Intent(SpecificSymptoms.this, Age_Sedation.class);
				startActivity(intent);
			}

		}
	};


	

}
