/*
 * Lists the major symptoms for the body part chosen in ViewBodyParts and routes the user onward
 * once one is tapped. getMajorSymptomsFromDB fills three index-aligned lists of ids, names and
 * beginning disclaimer ids, and shows the names. The click handler copies the chosen entry into
 * static fields that BeginningDisclaimers and later screens read, calls getSpecificSymptomsFromDB
 * to fill the static specific-symptom list, and then picks the next screen from that list's size
 * and whether disclaimer ids are present. Each load opens and closes its own database connection.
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
import com.dorrolin.uicomponents.Item;

import java.util.ArrayList;
import java.util.List;

public class MajorSymptoms extends Activity 
{    
	    private String TAG = "MajorSymptoms";
	    
	    SQLiteDatabase db;
	    Button m_ctrlbtnBack;
	    ListView m_ctrllistview;
	    TextView m_ctrltxtTitle;
	    
	    //custom font
	    Typeface typeface;
	    
	     ArrayList<String> items=null;
		 ArrayList<String> itemsIds=null;
		 ArrayList<String> Beginning_Disclaimer_IDs=null;
	     List<Item> item=null;
	     
	     /**
	      * Static selection state shared with other screens; it is overwritten on every list click
	      * and read once the next screen starts, so the click handler must set it before launching
	      * them.
	      */
	     public static int m_STSelecteditemsId;
	     
	     public static String m_STstrMajorSymptom ="";
	     public static String m_STstrBeginnig_Disclaimer_IDs;
	     
	     /**
	      * Rebuilt on each click; BeginningDisclaimers reads its size to choose where Continue
	      * goes.
	      */
	     public static ArrayList<Item> m_STSpecificSymptomitems = null;
	     
	     @Override
	     protected void onCreate(Bundle savedInstanceState)
	     {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.majorsymptoms);
		        
		        //Assign the controllers 
	            m_ctrlbtnBack 					= (Button) findViewById(R.id.btnBack);
	            m_ctrllistview=(ListView)findViewById(R.id.lstMajorSymptoms);
	            m_ctrltxtTitle 					= (TextView) findViewById(R.id.txtTitle);

	            //Initialize the custom font
	            typeface = Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf");  
	            
	            //Assign the custom font
	            m_ctrltxtTitle.setTypeface(typeface);
	           
	    		//Assign the onclick listener
	            m_ctrlbtnBack.setOnClickListener(btnBackListener);
	            m_ctrllistview.setOnItemClickListener(ItemClickListener);
	         
	            //Load the major symptoms of the selected body part
	            getMajorSymptomsFromDB();
	          	      
	  }
	     
	     public void getMajorSymptomsFromDB()
	     {	
	    	 	items = new ArrayList<String>();
	    	 	itemsIds = new ArrayList<String>();
	    	 	// The three lists are reset on each load and kept aligned, so ListView position i
	    	 	// maps to entry i in each.
	    	 	Beginning_Disclaimer_IDs =new ArrayList<String>();
	    	 	
	    	 	//Getting readable database
	    	 	DataBaseHelper dbHelper = new DataBaseHelper(getBaseContext());
                dbHelper.open();
                db = dbHelper.getReadableDatabase();
             
                //Retrieving the selected body part id
	    		int id = ViewBodyParts.m_STibodyPart_Id; 	
	    
	    		//Query to retrieve the LIST OF MAJOR SYMPTOMS
	    		String SQLQuery = 
		    	"select m1.id, m1.name,beginning_disclaimer_id from tbl_major_symptoms m1,tbl_bodypart_major_symptoms bm1 where m1.id = bm1.major_symtom_id and bm1.body_part_id ="+id+"";
		    	
	    		// The int body part id is concatenated into the join; the third column is the
	    		// beginning disclaimer id text later handed to BeginningDisclaimers.
	    		Log.i(TAG, "SQL Query----"+SQLQuery);
		    	try 
			    {
					Cursor cursor = db.rawQuery(SQLQuery,null);
	    					
					if ((cursor != null) && (cursor.getCount()>0))
			        {
						   if (cursor.moveToFirst())
						   {
							   do
							   {
								   String Name;			   
								   Name = cursor.getString(1);
								   // A row with a blank name is left out of all three lists, as the
								   // click handler indexes them by one position.
								   if(Name!=null && Name.trim().length()>0)
								   {
									   //Storing the major symptoms id's
									   itemsIds.add(cursor.getString(0));
									   //Storing beginning disclaimer id's
									   Beginning_Disclaimer_IDs.add(cursor.getString(2));
									   items.add(Name);
								   }
								   
							   }while (cursor.moveToNext());
						   }
			       }
					
					cursor.close();
					dbHelper.close();
	 				db.close();
					
					//Displaying the list of MAJOR SYMPTOMS
					Log.i(TAG, "ItemList Size\t="+"\t"+items.size()+"\t"+items.isEmpty());
					// An empty result, including one where every name was blank, shows an alert
					// instead of setting an adapter.
					if(!items.isEmpty() && items.size()>0)
			        {
						// Each name is placed in the txtData view of a listmajorsymptom row.
						m_ctrllistview.setAdapter(new ArrayAdapter<String>(this,R.layout.listmajorsymptom,R.id.txtData, items));
					}
					else
					{
						alertbox("Failed to fetch data, Please select Back button and try again.");
					}
					
					
				}catch (Exception e)
		    	{
					 e.printStackTrace();
					 Log.w(TAG, "Got Exception in getMajorSymptomsFromDB:\t"+e);
					 alertbox("Failed to fetch data, Please select Back button and try again.");
		    		
		    	}
			    
	     }
	     
	     public void getSpecificSymptomsFromDB()
		 {
			 // A new list per call drops the previous click's results; if the query fails before
			 // any row is read, the list stays empty and the click handler then also shows its
			 // no-symptom alert.
			 m_STSpecificSymptomitems = new ArrayList<Item>();
			 
			
			 //Getting readable database
			 DataBaseHelper dbHelper = new DataBaseHelper(getBaseContext());
             dbHelper.open();
             db = dbHelper.getReadableDatabase();
          
			 int Id = m_STSelecteditemsId;
			 
			 
			 // Selects the specific symptoms linked to m_STSelecteditemsId, which the click
			 // handler sets just before calling this method.
			 String SQLQuery = 
		    	"select s1.id, s1.name from tbl_specific_symptoms s1, tbl_major_and_specific_symptoms ms1 " +
		    	"where s1.id = ms1.specific_symptom_id and ms1.major_symptom_id ="+Id+"";
			 
			
			 Log.i(TAG, "SQLQuery\t=\t"+SQLQuery);
			 boolean bChecked=false;
			 try 
			 {
				Cursor cursor = db.rawQuery(SQLQuery,null);
				
				if ((cursor != null) && (cursor.getCount()>0))
		        {
					if (cursor.moveToFirst())
				    {	
					   do
					   {
					  
						   String strID,strName;			   
						   strID = cursor.getString(0);
						   strName = cursor.getString(1);
						   
						   // Every item starts unchecked, since bChecked is never changed.
						   Item item = new Item(strID, strName,bChecked);
						   m_STSpecificSymptomitems.add(item);
						  
					  
					   }while (cursor.moveToNext());
					}
						   
			    }
				cursor.close();
				dbHelper.close();
 				db.close();
				
			
			  } catch (Exception e) 
              {
		  		  e.printStackTrace();
		  		  Log.w(TAG, "Got exception in getSpecificSymptomsFromDB:\t"+e);
		  		  alertbox("Failed to fetch data, Please select Back button and try again.");
              }
	
		  }
	     
	     
	     protected void alertbox(String mymessage) 
		 {

			new AlertDialog.Builder(this) 
			        .setMessage(mymessage)
			        .setCancelable(true)
			        .setNeutralButton("OK",new DialogInterface.OnClickListener() 
			        {
			            public void onClick(DialogInterface dialog,int whichButton)
			            {
			            	
			            }
			        })
			        .show();
	    } 	
	     
	     //----------------onItemClick listener-------------------
	     AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() 
		 {
		       @Override
		       public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		       {  
			        // Both fields are cleared first so nothing from an earlier click survives.
			        m_STstrBeginnig_Disclaimer_IDs ="";
		       		m_STstrMajorSymptom ="";
		       			
		       		//storing the selected major symptom ID
                    m_STSelecteditemsId = Integer.valueOf(itemsIds.get(position));
            
                    //Storing the selected major symptom name
                    m_STstrMajorSymptom = items.get(position); 
                    
                    //Storing the beginning disclaimer ids of the selected major symptom
                    String strDisclaimerIds = Beginning_Disclaimer_IDs.get(position);
            	    // The id text is trimmed but null is kept, and the checks below treat null and
            	    // blank alike as no disclaimers; e.g. " 3,7 " becomes 3,7 and leads to
            	    // BeginningDisclaimers.
            	    m_STstrBeginnig_Disclaimer_IDs = strDisclaimerIds != null ? strDisclaimerIds.trim() : null;
            	    Log.i(TAG, "m_STstrBeginnig_Disclaimer_IDs\t="+m_STstrBeginnig_Disclaimer_IDs);
            		
            		//Getting the Specific Symptoms from DB
            		getSpecificSymptomsFromDB();   
            		
            		//If specific symptoms size equls zero, then there is no specific details for choosed major symptom
            		if(m_STSpecificSymptomitems.size()==0)
            		{
            			alertbox("There is no symptom listed, Please select another major symptom");
            			
            		}
            		else if(m_STSpecificSymptomitems.size()==1)
                    {
                   	   Log.i(TAG, "Inside Item Click,SIZE\t=\t1");
                   	   
                   	   // With one specific symptom there is nothing to choose, so it is stored in
                   	   // SpecificSymptoms' map, keyed by its id parsed as an int with its caption
                   	   // as value, and as the selected id, before the disclaimer screen or
                   	   // Age_Sedation opens.
                   	   Item item = m_STSpecificSymptomitems.get(0);
    			 
                   	   //Adding to SpecificSymptoms map
                   	   SpecificSymptoms.SpecificSymptomMap.put(Integer.valueOf(m_STSpecificSymptomitems.get(0).getId()),m_STSpecificSymptomitems.get(0).getCaption());
    					
                   	   //Storing specific symptom id
                   	   SpecificSymptoms.m_strSpecificSmptom_ID = item.getId();
    							 
                   	   //Checks if any disclaimers starts first
                   	   if(m_STstrBeginnig_Disclaimer_IDs!=null && m_STstrBeginnig_Disclaimer_IDs.trim().length()>0)
                   	   {
                   		 Log.i(TAG, "Inside Item Click,SIZE\t=\t1,Beginning Disclaimer Exist");
                   		 Intent BeginningDisclaimerIntent = new Intent(MajorSymptoms.this,BeginningDisclaimers.class);
    			 		 startActivity(BeginningDisclaimerIntent);
                   	   }
                   	   else
                   	   {
                   		 Log.i(TAG, "Inside Item Click,SIZE\t=\t1,Beginning Disclaimer does not  Exist");
    	 		    	 Intent Age_SedationtIntent = new Intent(MajorSymptoms.this,Age_Sedation.class);
    	 			 	 startActivity(Age_SedationtIntent);
                   	   }
                   	   
                    }
                    else if(m_STSpecificSymptomitems.size()>1)
                    {
                   	   
               		   
               		   // With several specific symptoms the disclaimers still come first;
               		   // BeginningDisclaimers then sends the user to SpecificSymptoms from its
               		   // Continue button.
               		   if(m_STstrBeginnig_Disclaimer_IDs!=null && m_STstrBeginnig_Disclaimer_IDs.trim().length()>0)
               		   {
               			   Log.i(TAG, "Inside Item Click,SIZE\t>\t1,Beginning Disclaimer   Exist");
               			   Intent BeginningDisclaimerIntent = new Intent(MajorSymptoms.this,BeginningDisclaimers.class);
			 		 	   startActivity(BeginningDisclaimerIntent);
               		   }
               		   else
               		   {
               			   Log.i(TAG, "Inside Item Click,SIZE\t>\t1,Beginning Disclaimer  not Exist");
				    	    // Specific symptom selections
				    		Intent speitemsinetnt = new Intent(MajorSymptoms.this,SpecificSymptoms.class);
				   			startActivity(speitemsinetnt);
     	                     
               		   }
                    
                    }
		       
		       }// end of onItemClick
        };
	   
	   
          
	   //------------------------onClick listeners---------------------------------
	   View.OnClickListener btnBackListener = new View.OnClickListener() 
	   {
	         public void onClick(View v) 
	         {
	        	   // Starts a new ViewBodyParts screen so another body part can be chosen.
	        	   Intent ViewBodyPartsIntetn = new Intent(MajorSymptoms.this,ViewBodyParts.class);
	        	   startActivity(ViewBodyPartsIntetn);
	         }
	   };

}
