/*
 * Shows the medicines that match the age and specific symptoms picked on earlier screens, one
 * inflated block per medicine, then fills in their images and reports the search. onCreate first
 * calls getMedicineData, which merges the rows of one medicine into a single MedicineDetails and
 * collects the medicine ids, and then getOtherUses, which needs those ids and the id-to-index map.
 * InitTask builds each block on a worker thread and hands it back through redrawLayout, so that
 * onProgressUpdate adds it to the list on the UI thread. When that task ends, SaveImageAsync
 * downloads any image not yet stored locally and shows each bitmap in turn.
 * SaveCriteriaOfCommonUsage then posts the chosen age and symptom names when a network is
 * connected.
 */
package com.dorrolin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytefen.CGlobal;
import com.cytefen.CommonSettings;
import com.cytefen.MedicineDetails;
import com.database.android.DataBaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MedicineListActivity extends Activity
{
	/**
	 * Log tag used by every log call in this class.
	 */
	private static final String TAG 		                = "MedicineListActivity";
				      /**
				       * Public and static so other classes can read it. It is set to the URL of
				       * the last tapped medicine image, whether or not the local file exists.
				       */
				      public static String m_STstrMecicineImageURL	= null;
	
	/**
	 * Holds one entry per distinct medicine id, in the order in which each medicine's first row
	 * came from the query.
	 */
	ArrayList<MedicineDetails> mArrListMedicineList		    = null;
	/**
	 * Maps a medicine id to its index in mArrListMedicineList, so later rows of the same medicine
	 * and its other uses find the entry already built.
	 */
	HashMap<String, Integer>   mHashMapMedicineIdWithArrIndex   = null;
	
	/**
	 * Holds one slot per medicine block, in list order. The slot is null for a medicine without an
	 * image, so the indexes stay aligned with the blocks.
	 */
	ArrayList<ImageView>       imageViews			    = null;
	
	/**
	 * Holds image URLs only for medicines that have one, in the same order as the non-null entries
	 * of imageViews. SaveImageAsync relies on that match.
	 */
	ArrayList<String>          imageUrls			    = null;
	
	
	/**
	 * Comma-separated medicine ids, such as "4, 9", used in the IN clause of the other-uses query.
	 * It starts empty.
	 */
	String 	    	           mstrMedicineIDs			    = "";
	/**
	 * Distinct symptom names joined with "," and no spaces. It stays null when the main query
	 * returns no rows.
	 */
	String 	    	           mstrSpecificSymptoms			    = null;
	
	/**
	 * A single LayoutParams object shared by every block. Its width and height come from the
	 * container, and its margins are set in the loop.
	 */
	LinearLayout.LayoutParams  params;
	/**
	 * Container that receives each block on the UI thread in InitTask.onProgressUpdate.
	 */
	LinearLayout               newLinearLayout;

    Button                     m_ctrlbtnMore;
    Button                     m_ctrlbtnMain;
    Button                     m_btnBack;

    TextView                   m_ctrltxtAge;
    
    ImageView                  m_ctrlimgMedicine;
    
    /**
     * Loaded once in onCreate and applied to every label and text view of every block.
     */
    Typeface                   typeface;
    
    /**
     * Must exist before showMedicineDataInScreen runs, because that method calls redrawLayout on
     * this task for each block.
     */
    InitTask 		           initTask;
    
	String    	               strMedicineName;
	
	
	/**
	 * Opens ViewBodyParts and finishes this screen, so this screen is no longer on the back stack
	 * behind the new one.
	 */
	View.OnClickListener btnMainListener	  = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(MedicineListActivity.this,ViewBodyParts.class);         
            startActivity(intent);
            finish();
        }
    };
    
    /**
     * Closes this screen and returns to the one that started it.
     */
    View.OnClickListener btnBackListener	  = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.med_showoptions);
        
        RelativeLayout m_ctrlMainLayout = (RelativeLayout) findViewById(R.id.RelativeMain);
        m_ctrlMainLayout.setBackgroundColor(Color.rgb(159, 214, 252));
        
        m_btnBack 		    = (Button)findViewById(R.id.btnBack);
        m_ctrlbtnMain 	    = (Button)findViewById(R.id.btnMain);
        newLinearLayout     =  (LinearLayout)findViewById(R.id.medicineLayout);
        m_ctrltxtAge        = (TextView)findViewById(R.id.txtAge);
        
        
        // The font file is read from the app assets.
        typeface           = Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf");
        m_ctrltxtAge.setTypeface(typeface);
        // Shows the age text chosen on the age screen, read from a static field of Age_Sedation.
        m_ctrltxtAge.setText(Age_Sedation.m_STstrASelectedAge);
        
        m_ctrlbtnMain.setOnClickListener(btnMainListener);
        m_btnBack.setOnClickListener(btnBackListener);
        
        // getMedicineData must run first, because getOtherUses reads mstrMedicineIDs and the id
        // map that it fills.
        getMedicineData();
        getOtherUses();
        
        // initTask is assigned before execute because the background work calls
        // initTask.redrawLayout for each block.
        initTask = new InitTask();
        initTask.execute();
        
    }
	
    /**
     * Runs inside InitTask.doInBackground. For each medicine it inflates a medicine_block, fills
     * the name and every section that has data, and wires the More button and the image tap. It
     * records the image slot and URL, then passes the block to redrawLayout. The blocks are
     * attached to the screen only later, in onProgressUpdate.
     */
    private void showMedicineDataInScreen()
    {
    	LayoutInflater layoutInflater = (LayoutInflater) MedicineListActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	params                        = new LinearLayout.LayoutParams(newLinearLayout.getLayoutParams().width, newLinearLayout.getLayoutParams().height);
    	
    	// Fresh lists are built on each run. Every medicine adds exactly one imageViews slot,
    	// holding either its view or null.
    	imageViews				      = new ArrayList<ImageView>();
    	imageUrls				      = new ArrayList<String>();
    	
    	for(int i = 0; i < mArrListMedicineList.size(); i++)
    	{
    	    
    		// The block is inflated without a parent; onProgressUpdate attaches it later using the
    		// shared params.
    		View eachMedicineLayout = layoutInflater.inflate(R.layout.medicine_block, null);
    		
    		// Margins are 10 units left and right and 20 top and bottom, scaled by convertDpToPixels.
    		params.setMargins(convertDpToPixels(10),convertDpToPixels(20), convertDpToPixels(10), convertDpToPixels(20));      

    		MedicineDetails medicineDetails  = mArrListMedicineList.get(i);
    		
            ((TextView)eachMedicineLayout.findViewById(R.id.medicineName)).setTypeface(typeface);
            ((TextView)eachMedicineLayout.findViewById(R.id.labelSymptom)).setTypeface(typeface);
            ((TextView)eachMedicineLayout.findViewById(R.id.labelSedation)).setTypeface(typeface);
            ((TextView)eachMedicineLayout.findViewById(R.id.labelBrand)).setTypeface(typeface);
            ((TextView)eachMedicineLayout.findViewById(R.id.labelExtras)).setTypeface(typeface);
            ((TextView)eachMedicineLayout.findViewById(R.id.labelGeneric)).setTypeface(typeface);
            ((TextView)eachMedicineLayout.findViewById(R.id.labelotheruses)).setTypeface(typeface);
            final String moreDetailsUrl = medicineDetails.getMore_url();
            ((TextView)eachMedicineLayout.findViewById(R.id.medicineName)).setText(medicineDetails.getMedicine());
            Log.d(TAG, "The medicine Name------------------"+ medicineDetails.getMedicine());
            ((Button)eachMedicineLayout.findViewById(R.id.moreButton)).setOnClickListener(new View.OnClickListener()
    		{
    		    
                @Override
                public void onClick(View v)
                {
                    // A URL containing "http:" gets a warning that the browser will open. Any
                    // other URL, such as one starting with "https:", gets a dialog with an empty
                    // message. Both dialogs open the URL when Continue is tapped.
                    if(moreDetailsUrl.contains("http:"))
                    {
                        Log.i(TAG, "Medicine\tMore URL\t=\t" +moreDetailsUrl);
                    	alertbox("This will load medicine details in the default browser, Do you want to continue?",moreDetailsUrl);
                    }
                    else
                    {
                    	alertbox("",moreDetailsUrl);
                    }
                }
    		});
            

    		Log.d(TAG, "Specific Symptom:" +medicineDetails.getSpecificSymptom_Name());
    		// The symptom section is shown for every block. It lists the names merged in
    		// getMedicineData, such as "Cough, Fever".
    		eachMedicineLayout.findViewById(R.id.seperator).setVisibility(View.VISIBLE);                   
            eachMedicineLayout.findViewById(R.id.relativeLayout4).setVisibility(View.VISIBLE);  
            ((TextView)eachMedicineLayout.findViewById(R.id.SymptomText)).setTypeface(typeface);
    		((TextView)eachMedicineLayout.findViewById(R.id.SymptomText)).setText("                  "+medicineDetails.getSpecificSymptom_Name());
    		
    		// Each optional section is shown only when its trimmed text has more than one
    		// character, so a one-character value stays hidden.
    		if(medicineDetails.getOtherUses()!= null && medicineDetails.getOtherUses().trim().length() > 1)
    		{
    				eachMedicineLayout.findViewById(R.id.seperator1).setVisibility(View.VISIBLE);
    				eachMedicineLayout.findViewById(R.id.relativeLayout3).setVisibility(View.VISIBLE);
    				((TextView)eachMedicineLayout.findViewById(R.id.otherusesText)).setTypeface(typeface);
                	((TextView)eachMedicineLayout.findViewById(R.id.otherusesText)).setText("                 "+medicineDetails.getOtherUses());
    		}
    		
            // A block gets a tap handler and an image slot only when its trimmed image URL has
            // more than one character.
            if( medicineDetails.getImageURL() != null && medicineDetails.getImageURL().trim().length() > 1)
    		{	
                ImageView imageView  = (ImageView)eachMedicineLayout.findViewById(R.id.medicineImage);
                final String strMedicineName = medicineDetails.getMedicine();
                final String strMecicineImageURL = medicineDetails.getImageURL();
                    
                imageView.setOnClickListener(
                        new View.OnClickListener() 		
                        {
                            @Override
                            public void onClick(View v) 	
                            {
                                Log.i(TAG, "Medicine Image Url----"+strMecicineImageURL);
                                m_STstrMecicineImageURL =strMecicineImageURL;
                                // The local file name is the last path segment of the URL, so
                                // "a/b/med.png" gives "med.png". This is the same name that
                                // SaveImageAsync saves to.
                                String[]  strSplittedMedicineImageURL = strMecicineImageURL.split("/");
                                String strImagePath = CommonSettings.mSTstrLocalMedicineBasePath+ CommonSettings.mSTstrLocalMedicinePath+strSplittedMedicineImageURL[strSplittedMedicineImageURL.length-1];
                                File file = new File(strImagePath); 
                                try
                                {
                                  // The enlarged view opens only when the image is already stored
                                  // and not empty; otherwise the tap only writes a log line.
                                  if(file.exists() == true && file.length() > 0)
                                  {
                                      Log.i(TAG,"image Already Exist"); 
                                      Log.i(TAG, "strImagePath----"+strImagePath);
                                      
                                      Intent fullScreenIntent = new Intent(v.getContext(), EnlargeMedicineImage.class );
                                      // The medicine name is passed using this class's full name
                                      // as the key.
                                      fullScreenIntent.putExtra(MedicineListActivity.class.getName(), strMedicineName);
                                      startActivity(fullScreenIntent);
                                      
                                  }
                                  else
                                  {
                                      Log.i(TAG,"ImageFile Does Not Exist");
                                  }
                            }
                                catch(Exception e)
                                {
                                    Log.w(TAG, "Got Exception in imageViewClickListener\tinside showMedicineDataInScreen() :\t"+e);
                                }

                            }
                });
                
                imageViews.add(imageView);                                                          
                imageUrls.add(medicineDetails.getImageURL());           
            }
            else
            {
                // Keeps imageViews aligned with the blocks. No URL is added here, so imageUrls can
                // be shorter than imageViews.
                imageViews.add(null);
            }

    		// Sedation text is looked up in Age_Sedation.sedationDataMap by the sedation state id.
    		// Unlike the other sections, it is shown for any text that is not blank.
    		if(medicineDetails.getSedation_state_id() != null)
    		{
    			String sedationData = Age_Sedation.sedationDataMap.get(medicineDetails.getSedation_state_id());
    			if(sedationData != null && sedationData.trim().length() > 0)
    			{
        			eachMedicineLayout.findViewById(R.id.seperator2).setVisibility(View.VISIBLE);
                	eachMedicineLayout.findViewById(R.id.relativeLayout5).setVisibility(View.VISIBLE);
                	((TextView)eachMedicineLayout.findViewById(R.id.sedationText)).setTypeface(typeface);
                	((TextView)eachMedicineLayout.findViewById(R.id.sedationText)).setText("              "+sedationData);
    			}
    		}
    		
    		if(medicineDetails.getBrand_medication() != null && medicineDetails.getBrand_medication().trim().length() > 1)
    		{
    			eachMedicineLayout.findViewById(R.id.seperator3).setVisibility(View.VISIBLE);                   
            	eachMedicineLayout.findViewById(R.id.relativeLayout6).setVisibility(View.VISIBLE);
            	((TextView)eachMedicineLayout.findViewById(R.id.brandText)).setTypeface(typeface);
            	((TextView)eachMedicineLayout.findViewById(R.id.brandText)).setText("          "+medicineDetails.getBrand_medication());
    		}
    		
    		if(medicineDetails.getGeneric_medication() != null && medicineDetails.getGeneric_medication().trim().length() > 1)
    		{
    			eachMedicineLayout.findViewById(R.id.seperator4).setVisibility(View.VISIBLE);                   
            	eachMedicineLayout.findViewById(R.id.relativeLayout7).setVisibility(View.VISIBLE);  
            	((TextView)eachMedicineLayout.findViewById(R.id.GenericText)).setTypeface(typeface);
            	((TextView)eachMedicineLayout.findViewById(R.id.GenericText)).setText("            "+medicineDetails.getGeneric_medication());
    		}
    		
    		if(medicineDetails.getClinical_pearl() != null && medicineDetails.getClinical_pearl().trim().length() > 1)
    		{
    			eachMedicineLayout.findViewById(R.id.seperator5).setVisibility(View.VISIBLE);                   
            	eachMedicineLayout.findViewById(R.id.relativeLayout8).setVisibility(View.VISIBLE); 
            	((TextView)eachMedicineLayout.findViewById(R.id.extrasText)).setTypeface(typeface);
            	((TextView)eachMedicineLayout.findViewById(R.id.extrasText)).setText("          "+medicineDetails.getClinical_pearl());
    		}
    		
    		Log.d(TAG, "Just before redraw##############################");
    		eachMedicineLayout.invalidate();
    		// Hands the finished block to the UI thread through the task, so blocks are added in
    		// list order.
    		initTask.redrawLayout(eachMedicineLayout);		
        }
   	}
    
    /**
     * Runs the main query for the selected age and specific symptoms and folds its rows into one
     * MedicineDetails per medicine id. A medicine comes back in one row per matching symptom: its
     * first row builds the entry, and each later row appends a symptom name. On any exception it
     * logs, shows an alert and keeps the entries read so far.
     */
    private void getMedicineData()
    {
    	mArrListMedicineList		    = new ArrayList<MedicineDetails>();
    	mHashMapMedicineIdWithArrIndex  = new HashMap<String, Integer>();
    	
       	DataBaseHelper dbHelper = new DataBaseHelper(getBaseContext());
        dbHelper.open();
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        
        boolean bFirstRecord = true;
        
        int     iMedicineCount  = 0;

        // Column 10 is the number of medications for the medicine at the selected age. Rows are
        // sorted by that count, then by sedation state id, both ascending. The symptom ids and the
        // age id are inserted as text from static fields of SpecificSymptoms and Age_Sedation.
        String  strQuery        = "select distinct m1.id, m1.brand_medication, m1.generic_medication, m1.medicine, m1.clinical_pearl, m1.image_url, m1.more_url, mt2.specific_symptom_id, mt2.sedation_state_id, (select count(id) from tbl_medications where medicines_id = m1.id and age_id = "+Age_Sedation.m_STselectedAgeItemId+") from tbl_medicines m1, tbl_medications mt2 where m1.id=mt2.medicines_id and mt2.specific_symptom_id in ("+SpecificSymptoms.m_strSpecificSmptom_ID+") and age_id = "+Age_Sedation.m_STselectedAgeItemId+" order by 10, 9";
        
        Log.i(TAG, "strQuery....."+strQuery);
        try
        {
        	Cursor cursor = db.rawQuery(strQuery,null);
        	// With no rows the list stays empty, mstrMedicineIDs stays empty and
        	// mstrSpecificSymptoms stays null.
        	if (cursor != null && cursor.getCount()>0)
        	{
        		cursor.moveToFirst();
        		do
        		{
        			String strMedicineId      	= cursor.getString(0);
        			String strSpecificSymptom 	= cursor.getString(7);
        			Log.i(TAG, "Medicine Data: strMedicineId = "+strMedicineId);
        			
        			// An id is appended for every row, so a medicine with two matching symptoms
        			// appears twice, for example "4, 4, 9". The IN clause still matches it once.
        			if(bFirstRecord == true)
        			{
        				mstrMedicineIDs = mstrMedicineIDs + strMedicineId;
        				bFirstRecord = false;
        			}
        			else
        			{
        				mstrMedicineIDs = mstrMedicineIDs + ", " + strMedicineId;
        			}
        			
        			// Names are looked up by id in SpecificSymptoms.SpecificSymptomMap.
        			// Integer.valueOf throws on a null or non-numeric id, which ends the loop
        			// through the catch block.
        			String strSymptomName = SpecificSymptoms.SpecificSymptomMap.get(Integer.valueOf(strSpecificSymptom));
        			
        			if(mstrSpecificSymptoms == null)
        			{
        				mstrSpecificSymptoms = strSymptomName;
        				Log.i(TAG, "Symptom null-----"+"mstrSpecificSymptoms="+mstrSpecificSymptoms+"*****strCurrentSymptom="+strSymptomName);
        			}
        			else
        			{
        				// Each name is listed once. The test is on whole names, so "Pain" is still
        				// added after "Back Pain".
        				if(!Arrays.asList(mstrSpecificSymptoms.split(",")).contains(strSymptomName))
        				{
        					Log.i(TAG, "Symptom not  null-----"+",mstrSpecificSymptoms="+mstrSpecificSymptoms+"*****strCurrentSymptom="+strSymptomName);
        					mstrSpecificSymptoms = mstrSpecificSymptoms + "," + strSymptomName;
        				}
        			}

        			// A repeated id appends the symptom to the existing entry, so "Cough" followed
        			// by a row for "Fever" gives "Cough, Fever".
        			if(mHashMapMedicineIdWithArrIndex.containsKey(strMedicineId))
        			{
        				int 		    iMedicineIndex = mHashMapMedicineIdWithArrIndex.get(strMedicineId);
        				MedicineDetails medDetails     = mArrListMedicineList.get(iMedicineIndex);

        				String strCurrentSymptom  = SpecificSymptoms.SpecificSymptomMap.get(Integer.valueOf(strSpecificSymptom));
        				String strExistingSymptom = medDetails.getSpecificSymptom_Name();

        				if(strExistingSymptom != null && strExistingSymptom.trim().length() > 0)
        				{
        					strExistingSymptom = strExistingSymptom + ", " + strCurrentSymptom; 
        				}
        				else
        				{
        					strExistingSymptom = strCurrentSymptom;
        				}

        				medDetails.setSpecificSymptom_Name(strExistingSymptom);

        				mArrListMedicineList.set(iMedicineIndex, medDetails);
        			}
        			else
        			{
        				// For a medicine's first row, the brand, generic name, medicine name,
        				// clinical pearl, image URL, more URL and sedation id are taken from this
        				// row only. Later rows of that medicine add only symptom names.
        				MedicineDetails objMedicineDetails = new MedicineDetails();
        				objMedicineDetails.setMedicine_ID(strMedicineId);
        				objMedicineDetails.setBrand_medication(cursor.getString(1));
        				objMedicineDetails.setGeneric_medication(cursor.getString(2));
        				objMedicineDetails.setMedicine(cursor.getString(3));
        				objMedicineDetails.setClinical_pearl(cursor.getString(4));
        				objMedicineDetails.setImageURL(cursor.getString(5));
        				objMedicineDetails.setMore_url(cursor.getString(6));
        				objMedicineDetails.setSpecific_symptom_id(strSpecificSymptom);
        				objMedicineDetails.setSedation_state_id(cursor.getString(8));
        				objMedicineDetails.setSpecificSymptom_Name(SpecificSymptoms.SpecificSymptomMap.get(Integer.valueOf(strSpecificSymptom)));

        				mArrListMedicineList.add(objMedicineDetails);

        				// iMedicineCount equals the list size before the add, so it is the index
        				// of the new entry.
        				mHashMapMedicineIdWithArrIndex.put(strMedicineId, iMedicineCount);
        				iMedicineCount++;
        			}

        		}while(cursor.moveToNext());
        	}
        	cursor.close();
        	db.close();
        	dbHelper.close();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	Log.i(TAG, "Got Exception in getMedicineData()\t:\t" +e);
        	alertMessage("Failed to fetch data, Please select Back button and try again.");
        }
    }
    
 
	/**
	 * For medicines already listed, finds the symptoms they treat at the same age other than the
	 * selected ones. Each name is appended to that medicine's other uses, such as "Fever, Rash".
	 * It depends on mstrMedicineIDs and the id map from getMedicineData, and ignores rows whose id
	 * is not in the map. Exceptions are logged and shown as an alert.
	 */
	private void getOtherUses()
	{								  
		DataBaseHelper dbHelper = new DataBaseHelper(getBaseContext());
		dbHelper.open();

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Column 2 is the symptom name from tbl_specific_symptoms, joined on the symptom id.
		String strQuery = "select distinct med.medicines_id, med.specific_symptom_id, sm.name from tbl_specific_symptoms sm, tbl_medications med where med.specific_symptom_id = sm.id and med.medicines_id IN ("+mstrMedicineIDs+") and med.specific_symptom_id NOT IN ("+SpecificSymptoms.m_strSpecificSmptom_ID+") and med.age_id = "+Age_Sedation.m_STselectedAgeItemId+" order by med.medicines_id";
		Log.i(TAG, "strQuery (Other Uses) ....."+strQuery);
		try  
		{
			Cursor cursor = db.rawQuery(strQuery,null);
			if (cursor != null && cursor.getCount()>0)
			{
				cursor.moveToFirst();
				do
				{
					// Rows come sorted by medicine id, but entries are found through the map, so
					// the order does not affect the result.
					String strMedicineId         = cursor.getString(0);
					String strSpecificSymptom    = cursor.getString(2);
					
					if(mHashMapMedicineIdWithArrIndex.containsKey(strMedicineId))
					{
						int 	iMedicineIndex = mHashMapMedicineIdWithArrIndex.get(strMedicineId);
						MedicineDetails objMedicineDetails = mArrListMedicineList.get(iMedicineIndex);

						String strExistingSymptoms = objMedicineDetails.getOtherUses();
						
						if(strExistingSymptoms != null && strExistingSymptoms.trim().length() > 0)
						{
							strExistingSymptoms = strExistingSymptoms + ", " + strSpecificSymptom; 
						}
						else
						{
							strExistingSymptoms = strSpecificSymptom;
						}

						objMedicineDetails.setOtherUses(strExistingSymptoms);

						mArrListMedicineList.set(iMedicineIndex, objMedicineDetails);
					}
					
				}while(cursor.moveToNext());
			}
			cursor.close();
			db.close();
			dbHelper.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, "Got Exception in getOtherUses() : " +e);
			alertMessage("Failed to fetch data, Please select Back button and try again.");
		}
	}
	
	/**
	 * Shows a message with Cancel and Continue buttons. Continue opens url with ACTION_VIEW, which
	 * the system hands to an app that can show it, such as a browser. Cancel only closes the
	 * dialog.
	 */
	protected void alertbox(String mymessage, final String url)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(mymessage);
		alertbox.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
		{
		    
		    @Override
		    public void onClick( DialogInterface dialog, int whichButton ) 
		    {
		        dialog.cancel();
		    }
		});
		alertbox.setPositiveButton("Continue", new DialogInterface.OnClickListener()
				{
				    @Override
				    public void onClick( DialogInterface dialog, int whichButton ) 
				    {
				        Uri uriUrl = Uri.parse(url);
				        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
 				        startActivity(launchBrowser);
				    }
				});
		alertbox.show();

	}
	
	
	/**
	 * Multiplies a dp value by the screen density and truncates the result. With density 1.5, 10
	 * gives 15; with density 2.625, 10 gives 26, because 26.25 is cut down.
	 */
	public int convertDpToPixels(int dpValue)
    {
        final float d = getResources().getDisplayMetrics().density;      
        final int margin = (int) (dpValue * d);
        return margin;
    }

	//Calls on first time execution of UI thread - to add views to UI
    protected class InitTask extends  AsyncTask<Context,View,String>
    {
        /**
         * Builds all blocks on the worker thread. Any exception is logged and null is returned, so
         * onPostExecute still starts SaveImageAsync.
         */
        @Override
        protected String doInBackground(Context...params)
        {
        	try
        	{
                showMedicineDataInScreen();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		Log.w(TAG, "Got Exception inside AsyncTask InitTask\t:\t"+e);
        	}
            return null;
        }

        /**
         * This wrapper exists because publishProgress is protected in AsyncTask's package and
         * cannot be called from the outer class. It queues the view for onProgressUpdate.
         */
        public void redrawLayout(View linearLayout)
        {
        	try
        	{
        		Log.d(TAG, "Inside redraw layout######### ");
        		publishProgress(linearLayout);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		Log.w(TAG, "Got Exception inside AsyncTask InitTask,redrawLayout(View linearLayout)\t:\t"+e);
        	}
        }

        //After AsyncTasks execution is over this method will get executed on UI thread
        @Override
        protected void onPostExecute(String result)
        {
            // Runs on the UI thread after doInBackground returns, so image loading starts only
            // once imageUrls and imageViews are complete.
            super.onPostExecute(result);
            new SaveImageAsync().execute();
        }

        //This method will be executed to refresh the UI repeatedly on UI thread
        @Override
        protected void onProgressUpdate(View... values)
        {
            super.onProgressUpdate(values);
            // Attaches each block with the shared params, in the order the blocks were published.
            newLinearLayout.addView(values[0], params);
            newLinearLayout.invalidate();
        }
    };
    
    protected class SaveImageAsync extends  AsyncTask<Context,Bitmap,String>
    {
        /**
         * Holds the last decoded bitmap and is overwritten for each image.
         */
        Bitmap  mbMedicineImage = null;
        /**
         * Position in imageViews of the next slot to fill. onProgressUpdate moves it past null
         * slots.
         */
        int index               = 0;
        @Override
        protected String doInBackground(Context...params)
        {
            try
            {
                // Runs before the loop writes any file into the folder built from the same two
                // settings.
                CGlobal.createFolderWithBasePath(CommonSettings.mSTstrLocalMedicineBasePath,CommonSettings.mSTstrLocalMedicinePath);
                for(int i=0;i<imageUrls.size();i++)
                {

                    String strMedicineURL= imageUrls.get(i);
                    String[]  strSplittedMedicineImagePath = strMedicineURL.split("/");
                    String strImageName = null;
                    
                    // split drops trailing empty strings, so a URL made only of slashes gives an
                    // empty array, and the whole URL is then used as the name. A URL with no
                    // slash, such as "med.png", gives itself.
                    if (strSplittedMedicineImagePath != null && strSplittedMedicineImagePath.length >= 1 )
                        strImageName = (strSplittedMedicineImagePath[strSplittedMedicineImagePath.length-1]);
                    else
                        strImageName = strMedicineURL;
                    String strImageLocalPath = CommonSettings.mSTstrLocalMedicineBasePath+CommonSettings.mSTstrLocalMedicinePath+strImageName;
                    boolean bRC = CGlobal.doesFileExists(strImageLocalPath);
                    // Only a missing file is downloaded, from the base URL plus the stored
                    // relative URL; an existing file is reused.
                    if(bRC==false)
                    {
                        getImageFromServer(CommonSettings.mSTstrBaseURL + strMedicineURL, strImageLocalPath);
                    }
                    // decodeFile returns null when the file cannot be decoded. The null bitmap is
                    // still published, so the slots stay in step with the URLs.
                    mbMedicineImage = BitmapFactory.decodeFile(strImageLocalPath);
                    // Sleeps 300 ms between images. Each image is handed to onProgressUpdate with
                    // publishProgress, so the next decode does not replace it before it is shown.
                    Thread.sleep(300);
                    publishProgress(mbMedicineImage);
                }
                
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
                Log.w(TAG, "Got InterruptedException inside AsyncTask SaveImageAsync\t:\t"+e);
            }
            return null;
        }

        
        /**
         * Copies the bytes at IN_strURL to IN_strLocalPath in chunks of 1024 bytes, creating the
         * file first if it is missing. It returns true only after the whole stream has been copied
         * and the streams closed; any exception is logged and gives false.
         */
        public  boolean  getImageFromServer(String IN_strURL, String IN_strLocalPath)
        {
            boolean bReturn = false;
            
            Log.i(TAG, "-------- Downloading the file --------");
            Log.i(TAG, "IN_strURL       = " + IN_strURL);
            Log.i(TAG, "IN_strLocalPath = " + IN_strLocalPath);
            
            boolean bFileExist = false;
            
            try 
            {              
                File objNewFile = new File(IN_strLocalPath);
                
                if(objNewFile.exists() == false)
                {
                    Log.i(TAG, "Creating the file ---");
                    bFileExist = objNewFile.createNewFile();
                }
                
                Log.i(TAG, "Medicine Image File Status\t=\t"+bFileExist);
                
                BufferedInputStream objBufferedInput = new BufferedInputStream(new URL(IN_strURL).openStream());
                
                FileOutputStream objFileOutput = new FileOutputStream(objNewFile);
                
                BufferedOutputStream objBufferOutput = new BufferedOutputStream(objFileOutput, 1024);
                
                byte[] data           = new byte[1024];
                int     iBytesRead    = 0;
                // read returns -1 at the end of the stream, which stops the loop; a read of 0
                // bytes writes nothing and continues.
                while ((iBytesRead=objBufferedInput.read(data, 0, 1024)) >= 0)
                {
                    objBufferOutput.write(data, 0, iBytesRead);
                }

                objFileOutput.flush();
                objBufferOutput.flush();

                objFileOutput.close();
                objBufferOutput.close();

                objBufferedInput.close();
                
  
                Log.i(TAG, "Downloaded the file");
                
                bReturn = true;
            }
            catch(IOException e) 
            { 
                Log.w(TAG, "Exception in getImageFromServer (1)\t:\t"+e); 
            }
            catch(Exception ex)
            {
                Log.w(TAG, "Exception in getImageFromServer (2)\t:\t"+ex); 
            }
            return bReturn;
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The search criteria are posted only after every image URL has been handled.
            new SaveCriteriaOfCommonUsage().execute("");
        }

        //This method will be executed to refresh the UI repeatedly on UI thread
        @Override
        protected void onProgressUpdate(Bitmap... values)
        {
        	super.onProgressUpdate(values);
        	// Example: with slots [null, B, C] and two URLs, the first bitmap skips slot 0, goes
        	// to B and leaves index at 2; the second bitmap goes to C.
        	ImageView imageView = imageViews.get(index);

        	// Skip the placeholders of medicines that have no image
        	while(imageView==null)
        	{
        		index++;
        		imageView = imageViews.get(index);
        	}
        	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        	imageView.setImageBitmap(values[0]);
        	index++;
        }        
    };
    
	/**
	 * Sends the age and symptom names of this search, with the device id and the stored latitude
	 * and longitude, in a POST request when a network is connected. The server reply is only
	 * logged.
	 */
	class SaveCriteriaOfCommonUsage	extends AsyncTask<String, Integer , String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				String   strReturn 		= null; 
				String 	 parameters 	= null;

				// The string starts with "&", so it is appended after the query already in the
				// post URL. mstrSpecificSymptoms is null when no medicine was found, and the text
				// "null" is sent. The age and symptom texts are form-encoded, so their spaces,
				// commas and ampersands reach the server as written.
				parameters     = "&uuid="+CommonSettings.mSTstrDeviceUniqueID +"&agegroup="+URLEncoder.encode(String.valueOf(Age_Sedation.m_STstrASelectedAge), "UTF-8")
						+"&symptom="+URLEncoder.encode(String.valueOf(mstrSpecificSymptoms), "UTF-8")
						+"&latitude="+CommonSettings.mSTdblLatitude +"&longitude="+CommonSettings.mSTdblLongitude;

				// With no connection nothing is sent, but the URL and parameters are still logged
				// below.
				if(isOnline())
				{
					strReturn = CGlobal.doPostConnection(CommonSettings.mSTstrPostActionURL + CommonSettings.mSTstrPostParamForSaveCriteria, parameters);
					
					Log.i(TAG, "save Common Usage =\t"+strReturn);
				}
				Log.i(TAG, "savecriteria for common usage\t=\t"+CommonSettings.mSTstrPostActionURL + CommonSettings.mSTstrPostParamForSaveCriteria+parameters);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.w(TAG, "Got Exception inside AsyncTask,SaveCriteriaOfCommonUsage\t: "+e);
			}
			return null;
		}
	}

	/**
	 * Returns true only when an active network reports that it is connected. No active network, or
	 * any exception, gives false.
	 */
	public Boolean isOnline() 
    {
        boolean  bisOnline = false;
    
        try
        {   
              ConnectivityManager cm =
                  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
              NetworkInfo ni = cm.getActiveNetworkInfo();
              if (ni != null && ni.isConnected()) 
              {              
                  bisOnline = true;
              }
              else
              {
                  bisOnline = false;              
              }
        }
        catch(Exception e)
        {
            Log.w(TAG, "Got Exception in isOnline()\t:\t"+e);
        }
        Log.i(TAG, "NetWork Status\t=\t" +bisOnline);
        return bisOnline;
    }
    
    /**
     * Shows a message with one button. OK has an empty handler because the dialog closes itself
     * when a button is tapped, and setCancelable(true) also lets Back close it.
     */
    protected void alertMessage(String mymessage)
    {
    	new AlertDialog.Builder(MedicineListActivity.this)

        .setMessage (mymessage)
        .setCancelable(true)
        .setNeutralButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        })
        .show();
    }
    
}
