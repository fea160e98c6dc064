/*
 * Shows the disclaimers tied to the major symptom picked in MajorSymptoms, then sends the user on
 * to the next screen. onCreate wires the views and calls getStart_UpDisclaimersFromDB, which reads
 * the rows named in MajorSymptoms.m_STstrBeginnig_Disclaimer_IDs into parallel title and text
 * lists and then calls DisplayStart_UpDisclaimers. That method renders a single disclaimer as HTML
 * in the WebView, or several through the inner adapter in the expandable list. The adapter reads
 * the activity's own lists, so they must be filled before it is set. Continue picks the next
 * screen from the static specific-symptom list that MajorSymptoms filled.
 */
package com.dorrolin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.android.DataBaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BeginningDisclaimers extends Activity  
{
	   String TAG = "BeginningDisclaimer_Titles";
	   TextView m_ctrltxtTitle;
	   WebView m_ctrlWebDisclaimerDescription;
	   ExpandableListView m_ctrlExpandableListView;
	   Button m_ctrlbtnContinue,m_ctrlbtnBack;
	   
	   SQLiteDatabase db;
	   
	   //custom font
	   Typeface typeface;
	   ExpandableListAdapter mAdapter;
	  
	   
	   /**
	    * Titles and texts stay index-aligned: query row i adds its title at index i of
	    * m_DisclaimerTitleList and a one-entry list holding its text at index i of m_Disclaimer.
	    */
	   ArrayList<String> m_DisclaimerTitleList = null;
	   /**
	    * Holds the list built for the latest row only, so after a load that returned rows it has
	    * exactly one entry; the single-disclaimer display and the adapter's child count both read
	    * it.
	    */
	   ArrayList<String> m_DisclaimerDescriptionList = null;
	   ArrayList<ArrayList<String>> m_Disclaimer = null;
	   
	   @Override
	   protected void onCreate(final Bundle icicle) 
	   {
	            super.onCreate(icicle);
	            setContentView(R.layout.disclaimer_titles);
	            
	            //Assign the controllers 
	            m_ctrltxtTitle 							= (TextView) findViewById(R.id.txtTitle);
	            m_ctrlWebDisclaimerDescription 			=(WebView)findViewById(R.id.WebDisclaimerText);
	            m_ctrlExpandableListView 				= (ExpandableListView) findViewById(R.id.ExpandableListView);
	            m_ctrlbtnContinue 						= (Button) findViewById(R.id.btnContinue);
	            m_ctrlbtnBack 							= (Button) findViewById(R.id.btnBack);
	            
	            //Initialize the custom font
	            typeface = Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf");  
	            
	            //call the method of retrieve the disclaimers from database 
	            getStart_UpDisclaimersFromDB(); 
	          
	            //Assign the onclick listener
	            m_ctrlbtnContinue.setOnClickListener(btnContinueListener);      		       
	            m_ctrlbtnBack.setOnClickListener(btnBackListener);
	           
	          
	            //Assign the custom font to controllers  
        		m_ctrltxtTitle.setTypeface(typeface);
        		// The title is the major symptom name that MajorSymptoms stores statically before
        		// starting this screen.
        		m_ctrltxtTitle.setText(MajorSymptoms.m_STstrMajorSymptom);
        		
        		// The width is in raw pixels, so the indicator bounds below are measured from the
        		// screen edge; e.g. width 720 at density 2.0 gives bounds 720-70=650 to
        		// 720-10=710.
        		Display display = getWindowManager().getDefaultDisplay(); 
        		int width = display.getWidth();  // deprecated
        		
        		//Place the group indicator at the right edge of the list
        		m_ctrlExpandableListView.setIndicatorBounds(width-convertDpToPixels(35),width-convertDpToPixels(5));

        		// Returning false from both listeners leaves clicks to the list itself, so groups
        		// still expand and collapse on tap.
        		m_ctrlExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                                    return false;
        		      }
        	    });
        	    
        		m_ctrlExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                           public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
                                   return false;
        				}
        	    });
	   	
        		
				
    	}
	   
	   //Method to get the disclaimers from db
	   public void getStart_UpDisclaimersFromDB()
	   {
		   
		   // Both lists are recreated on each call, so a repeat load never appends to earlier
		   // results.
		   m_DisclaimerTitleList = new ArrayList<String>();
		   m_Disclaimer = new ArrayList<ArrayList<String>>();			
		   
		   //Getting readable database
		   DataBaseHelper dbHelper = new DataBaseHelper(getBaseContext());
           dbHelper.open();
           db = dbHelper.getReadableDatabase();
		  
		   //Disclaimers content retrieving query
           String SQLQuery = "" +
		   "select distinct d1.title, d1.disclaimer_text from tbl_disclaimers d1 where d1.id in ("+MajorSymptoms.m_STstrBeginnig_Disclaimer_IDs+")" ;
          
		   // The stored id text is spliced unchanged into the IN list, so it must already be valid
		   // SQL list content; e.g. 3,7 yields in (3,7).
		   Log.i(TAG, "SQL Query----------"+SQLQuery);
		   String strDisclaimerTitle = null;
		   String strDisclaimerDescription =null;
		   try
		   {	
		     // Exceptions from the query or cursor, and any not caught inside
		     // DisplayStart_UpDisclaimers, land in the catch below, which shows an alert instead
		     // of content.
		     Cursor cursor = db.rawQuery(SQLQuery,null);
		     
              // With no matching rows the lists stay empty, and the display step then fills
              // neither the WebView nor the list.
              if ((cursor != null) && (cursor.getCount()>0))
              {
            	  if (cursor.moveToFirst())
          		   {
          			   do
          			   {
          				   m_DisclaimerDescriptionList = new ArrayList<String>();
          				   
          				   strDisclaimerTitle 		= cursor.getString(0);
          				   strDisclaimerDescription 	= cursor.getString(1);
          				   
          				   m_DisclaimerTitleList.add(strDisclaimerTitle);
          				   m_DisclaimerDescriptionList.add(strDisclaimerDescription);
          				   m_Disclaimer.add(m_DisclaimerDescriptionList);
          				
          			   }while (cursor.moveToNext());
          		   }
      
              }
              // The display step runs after the cursor and database are closed, as it works only
              // from the in-memory lists.
              cursor.close();
              dbHelper.close();
              db.close();
              
              DisplayStart_UpDisclaimers();
		   }catch (Exception e) {

				e.printStackTrace();
				Log.w(TAG, "Got Exception in getStart_UpDisclaimersFromDB():\t" + e);
				alertbox("Failed to fetch data, Please select Back button and try again.");
				
		   }	
	   }
	   
	   
	   /**
	    * Chooses the view by disclaimer count: one is merged into an HTML template and shown in
	    * the WebView without its title, several become title groups in the expandable list, and
	    * zero leaves both views untouched.
	    */
	   public void DisplayStart_UpDisclaimers()
	   {
			  //If single disclaimers displaying...disclaimer title will be disabled to display
			   if(m_DisclaimerTitleList.size()==1)
			   {
				   m_ctrlWebDisclaimerDescription.setBackgroundColor(Color.TRANSPARENT);
			
				   String strDisclaimerDescription = m_DisclaimerDescriptionList.get(0);
				   // Newlines become <br> because HTML rendering would fold them into spaces; e.g.
				   // A\nB becomes A<br>B.
				   if(strDisclaimerDescription.contains("\n"))
				   {
					   strDisclaimerDescription  = strDisclaimerDescription.replace("\n", "<br>");
				   
				   }
			
					try
					{
						// The asset html.txt is read line by line as a template: a line containing
						// DISCLAIMER_TEXT is kept with the marker replaced and closing body and
						// html tags appended. Other lines are dropped, the last marked line wins
						// if several match, and with no match strTemp stays empty.
						BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("html.txt")));
						String inputLine;
						String strTemp ="";
						while ((inputLine = in.readLine()) != null)
						{
						     if(inputLine.contains("DISCLAIMER_TEXT"))
						     {
						    	strTemp =inputLine.replace("DISCLAIMER_TEXT", strDisclaimerDescription);
							    strTemp +="\n</body>"
							    +"\n</html>";  
						     }
						}					
						in.close();
						
						m_ctrlWebDisclaimerDescription.loadDataWithBaseURL(null, strTemp, "text/html", "", "about:blank"); 
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Log.w(TAG, "Got Exception in  DisplayStart_UpDisclaimers():\t" + e);
						alertbox("Failed to fetch data, Please select Back button and try again.");
						
					}
			   }
			   else if(m_DisclaimerTitleList.size()>1)
			   {
				  try
				  {
				      // This code is for making the Group view contents into the Expandable list view.
				    	m_ctrlWebDisclaimerDescription.setVisibility(View.GONE); 
				    	// The list replaces the WebView hidden above.
				    	m_ctrlExpandableListView.setVisibility(View.VISIBLE);
				    	
		        		// isEmpty is true when getGroupCount is zero, in which case an alert
		        		// replaces the list.
		        		mAdapter = new MyExpandableListAdapter(BeginningDisclaimers.this);
		        		if(!mAdapter.isEmpty())
		        		{
		        			m_ctrlExpandableListView.setAdapter(mAdapter);
		        		}
		        		else
		        		{
		        			alertbox("Failed to fetch data, Please select Back button and try again.");
		        		}
		        			
				  }catch (Exception e) {
			
					e.printStackTrace();
					Log.w(TAG, "Got Exception inside ExpandableListAdapter in DisplayStart_UpDisclaimers():\t" + e);
					alertbox("Failed to fetch data, Please select Back button and try again.");
				
				  }
			   }
			}
		   
		   /**
		    * Multiplies dp by the display density and truncates; e.g. 5 dp at density 1.5 gives
		    * 7.5, returned as 7.
		    */
		   public int convertDpToPixels(int dpValue)
		   {
		      //Define pixel size of device display 
			  float scale = getResources().getDisplayMetrics().density; 

			  //Scale the value by the display density
		      int margin = (int) (dpValue * scale); 
		      return margin;     
		   }
		   
		   /**
		    * The OK button only dismisses the dialog; the screen stays as is, so the user leaves
		    * with the Back button.
		    */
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
		   

		 	  /**
		 	   * Serves groups from m_DisclaimerTitleList and children from m_Disclaimer by
		 	   * position, so both lists must match in length and order.
		 	   */
		 	  public class MyExpandableListAdapter extends BaseExpandableListAdapter
		 	  {
		 			boolean bisExpanded = false;
		 			private Context context; 
		 			public MyExpandableListAdapter(Context cont) 
		 			{ 
		 				context = cont; 
		 			} 
		 						
		 			public Object getChild(int groupPosition, int childPosition) 
		 			{     
		 				return m_Disclaimer.get(groupPosition).get(childPosition);    
		 			}    
		 	    
		 			public long getChildId(int groupPosition, int childPosition) 
		 			{           
		 				return childPosition;   
		 			}    
		 			
		 			public int getChildrenCount(int groupPosition) 
		 			{        
		 				int iCount=0;        
		 				try 
		 				{	
		 					// This is the size of the list built for the last row, which is one,
		 					// so every title expands to its single text.
		 					iCount = m_DisclaimerDescriptionList.size();       
		 				} 
		 				catch (Exception e) 
		 				{ 
		 					Log.w(TAG, "Got Exception,INSIDE MyExpandableListAdapter:\t"+e.getMessage()) ;         
		 				}        
		 				return iCount;  
		 			}  
		 			
		 			public TextView getGenericView() 
		 			{    // Layout parameters for the ExpandableListView  
		 				
		 				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		 									ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);            

		 				TextView textView = new TextView(BeginningDisclaimers.this);          
		 				
		 				textView.setLayoutParams(lp);        
		 				// Center the text vertically            
		 				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		 				textView.setTextColor(Color.BLACK);
		 				textView.setTypeface(typeface);
		 				
		 				
		 				textView.setTextSize(15);
		 				
		 				
		 				textView.setPadding(36, 10, 10, 10);          
		 				
		 				return textView;    
		 			}   
		 	  
		 			/**
		 			 * A recycled convertView is reused, otherwise expchild_layout is inflated;
		 			 * font and text are set on every call because a recycled row may still show
		 			 * another child's text.
		 			 */
		 			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
		 			{  
		 				View row = convertView;        
		 				if(row == null)        
		 				{            
		 					LayoutInflater iInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
		 					row = iInflater.inflate(R.layout.expchild_layout, null);       
		 				}        
		 				
		 				TextView txtChild = (TextView) row.findViewById(R.id.tvChild);        
		 				txtChild.setTypeface(typeface);
		 				txtChild.setTextSize(15);
		 				txtChild.setText(getChild(groupPosition, childPosition).toString());   
		 				return row;   
		 			}  
		 	    
		 			public Object getGroup(int groupPosition) 
		 			{        
		 				return m_DisclaimerTitleList.get(groupPosition);    
		 			}   
		 	    
		 			public int getGroupCount() 
		 			{        
		 				return m_DisclaimerTitleList.size(); 
		 			}    
		 	    
		 			public long getGroupId(int groupPosition) 
		 			{    
		 				return groupPosition; 
		 			}
		 			
		 			/**
		 			 * Rows are recycled as in getChildView; the background is chosen on every call
		 			 * from isExpanded, so it switches between the enabled and disabled drop-box
		 			 * images as the group opens and closes.
		 			 */
		 			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
		 			{       
		 				View row = convertView;        
		 				if(row == null)       
		 				{            
		 					LayoutInflater miInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
		 					row = miInflater.inflate(R.layout.expgroup_layout, null);     
		 				}     
		 	        
		 				TextView txtChild = (TextView) row.findViewById(R.id.tvGroup);      
		 				LinearLayout rowLayout = (LinearLayout)row.findViewById(R.id.GroupLayout);
		 				txtChild.setTypeface(typeface);
		 				txtChild.setTextSize(15);
		 				txtChild.setText(getGroup(groupPosition).toString());  	
		 				
		 				 if (isExpanded)
		 				 {	
		 				       rowLayout.setBackgroundResource(R.drawable.img_dropbox_enabled);
		 				 }
		 				 else
		 				 {
		 					 rowLayout.setBackgroundResource(R.drawable.img_dropbox_disabled);
		 				 }
		 				 return row;    
		 			}   
		 	    
		 			public boolean isChildSelectable(int groupPosition, int childPosition) 
		 			{        		
		 				return true;  
		 			}
		 	    
		 			public boolean hasStableIds() 
		 			{    
		 				return true; 
		 			}    
		 	      
		     } 
		  
	   //------------------onClick Listeners---------------------
	   View.OnClickListener btnBackListener = new View.OnClickListener() 
	   {
		    public void onClick(View v) 
		    {
		    	// Starts a new MajorSymptoms screen, which reloads the symptoms of the stored body
		    	// part.
		    	Intent BeginningDisclaimerTitlesIntent = new Intent(BeginningDisclaimers.this,MajorSymptoms.class);
				startActivity(BeginningDisclaimerTitlesIntent);
		     }
	   };
	  
	   View.OnClickListener btnContinueListener = new View.OnClickListener() 
	   {
		   public void onClick(View v) 
		   {
			   // With exactly one specific symptom, MajorSymptoms has already stored it in
			   // SpecificSymptoms, so the choice step is skipped for Age_Sedation; otherwise the
			   // user picks specific symptoms first.
			   if(MajorSymptoms.m_STSpecificSymptomitems.size()==1)
			   {
				   Intent Specificitems = new Intent(BeginningDisclaimers.this,Age_Sedation.class);
				   startActivity(Specificitems);
				   
			   }
			   else
			   {
				   Intent Specificitems = new Intent(BeginningDisclaimers.this,SpecificSymptoms.class);
				   startActivity(Specificitems);
				   
			   }
		   }
	   };
	   
}
