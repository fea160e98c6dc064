/*
 * The activity shows a stored body image centred in a layout and loads rectangular regions from
 * tbl_body_parts into details. When a touch is released inside a region, it highlights that region
 * and opens MajorSymptoms with the region id in a static field. fileImageAndShow must run before
 * any touch is handled, because showImageAtCenter computes the margins the touch listener adds to
 * every region. The sync button checks the network, shows a progress dialog and starts
 * MedsSyncManager with this activity. doNextFunctionality and the alert's OK handler then reload
 * the image and the regions. onCreate also requests location updates that write into
 * CommonSettings, and onDestroy removes them.
 */
package com.dorrolin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytefen.CommonSettings;
import com.cytefen.ImageDetails;
import com.database.android.DataBaseHelper;

import java.io.File;
import java.util.ArrayList;

/*
 * 			ViewBodyParts.java extends MedsActivityManager
 * 
 * 						      1.Description
 * 						      -------------
 * 
 * 1. This class will provides the functionality to display the body image 
 *    and the user can select the body parts in the image, so that that body part will be highlighted, so that user can understand which body part
 *    has been selected.
 *    
 *    
 *    
 *    							2. Used Methods
 *    							---------------
 *    i). doNextFunctionality(boolean, String, String)	--> do the next functionality
 *    ii). fileImageAndShow()      						--> load the stored body image file and show it
 *    iii). showImageAtCenter()    						--> load the body image on center of the view
 *    iv). DataBaseFetch()										--> fetch the component details from sqllite db
 *    
 *    			
 *    								3. Used Main Tables	(For Fetch)
 *    								-----------------
 *    i) tbl_body_parts
 *    
 *    							
 */

public class ViewBodyParts extends MedsActivityManager
{
	/**
	 * Holds this activity so the anonymous listeners can pass it to MedsSyncManager.
	 */
	ViewBodyParts mViewBodyParts;
	ImageView	m_ctrlImgBodyPart;
	RelativeLayout m_ctrlRelativeLayout;
	TextView m_ctrltxtGlow;
	Button m_ctrlbtnRefresh;
	private static String 				TAG="ViewBodyParts";
	/**
	 * Set to this when the instance is built; the sync listener uses it to create the progress
	 * dialog.
	 */
	Context 							context=this;
	SQLiteDatabase 			    		db;
	/**
	 * Created only when the sync button starts a sync; alertbox cancels it only when it is
	 * non-null.
	 */
	ProgressDialog 						m_ctrlProgressdialog;
	boolean 							bProvider=false;
	ArrayList<ImageDetails> 			details=null;
	Bitmap 								bitmapBodyImage=null;
	/**
	 * Static, so the id chosen by the last touch stays set after this instance is gone; it is
	 * written before MajorSymptoms starts.
	 */
	public static int					m_STibodyPart_Id;
	/**
	 * While true, pressing OK in alertbox reloads the image and the regions once and then clears
	 * the flag.
	 */
	boolean								mbSyncStatus=false;
	/**
	 * Written by showImageAtCenter; the touch listener reads the margins and the screen width. All
	 * of them stay 0 if no image was loaded.
	 */
	int									iScreenWidth,iScreenHeight;
	int									widthMargin,heightMargin;
	int ImageWidth,ImageHeight;

	@Override
	public void doNextFunctionality(boolean IN_bStatus,String IN_strTitle,String IN_strMessage)
	{
		// Stored before any alert is shown, so the alert's OK handler knows whether to reload
		// after a successful sync.
		mbSyncStatus=IN_bStatus;
		if(!IN_bStatus)
		{
			alertbox(IN_strTitle, IN_strMessage);
		}
		else
		{
			// On success, an empty or blank title reloads at once. A non-empty title shows an
			// alert instead, and because mbSyncStatus is now true, its OK button does the reload.
			if(IN_strTitle==null || IN_strTitle.trim().length()<=0)
			{
				fileImageAndShow();
				DataBaseFetch();
			}
			else
			{
				alertbox(IN_strTitle, IN_strMessage);
			}
				// Runs in both success branches; a failed status leaves the dialog for alertbox to
				// cancel.
				m_ctrlProgressdialog.dismiss();
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mViewBodyParts=this;
		setContentView(R.layout.bodyparts);
		
		// Both views are made in code. The text view is added after the image, so the
		// RelativeLayout draws it on top as the highlight overlay.
		m_ctrlImgBodyPart=new ImageView(this);
		m_ctrlRelativeLayout= (RelativeLayout) findViewById(R.id.Relativelayout);	
		
		m_ctrlbtnRefresh=(Button) findViewById(R.id.btnSync);
		m_ctrltxtGlow=new TextView(this);
		m_ctrltxtGlow.setText("");
		
		m_ctrlbtnRefresh.setOnClickListener(btnSyncListener);
		// The listener is on the layout, so touch coordinates are measured from the layout's
		// corner, the same space as the image margins.
		m_ctrlRelativeLayout.setOnTouchListener(ImageTouchListener);
		m_ctrlRelativeLayout.addView(m_ctrlImgBodyPart);
		m_ctrlRelativeLayout.addView(m_ctrltxtGlow);
		
		// The image is loaded first, so the margins exist before the regions can be touched.
		fileImageAndShow();
		DataBaseFetch();
		
		//==================================  Location Manager ========================================
		try
		{
			Log.i(TAG, "Show Location Manager");
			LocationManager locationManager =(LocationManager)  this.getSystemService(Context.LOCATION_SERVICE);
			bProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// This overwrites the network result, so only the GPS provider's state decides whether
			// location is set up.
			bProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			if (bProvider) 
			{
				Criteria crtaLocation = new Criteria();
				crtaLocation.setAccuracy(Criteria.ACCURACY_FINE);
				crtaLocation.setAltitudeRequired(false);
				crtaLocation.setBearingRequired(false);
				crtaLocation.setCostAllowed(true);
				crtaLocation.setPowerRequirement(Criteria.POWER_LOW);
				// Passing true restricts the choice to enabled providers that best match fine
				// accuracy and low power.
				String strProvider = locationManager.getBestProvider(crtaLocation, true);
				Location location = locationManager.getLastKnownLocation(strProvider);
				if (location != null) 
				{
					CommonSettings.mSTdblLatitude=location.getLatitude();
					CommonSettings.mSTdblLongitude=location.getLongitude();
					Log.i("first Location Manager", "Lati: " + location.getLatitude() + ", " + location.getLongitude());
					
				}
				// Asks for updates at most every 60000 ms and after at least 100 m of movement;
				// onDestroy removes them.
				locationManager.requestLocationUpdates(strProvider, 60000, 100, locationListener);
			}
		}
		catch (Exception e)
		{
			// Any failure resets the shared coordinates to 0.0.
			CommonSettings.mSTdblLatitude = 0.0;
			CommonSettings.mSTdblLongitude = 0.0;
			e.printStackTrace();
			Log.w(TAG, "Got Exception in LocationManager:\t"+e);
		}
		//==================================      End Location Manager     ========================================
    }
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The updates requested in onCreate end with this screen.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}
	//---------------------------------------   fileImageAndShow --------------------------------------
		/**
		 * This method will load the stored body image file and show it
		 * 
		 */
		public void fileImageAndShow()
		{
			Log.i(TAG, "INSIDE fileImageAndShow()");
			// The file lives in the app's private files directory. A missing or empty file shows
			// nothing and skips centring, which leaves the margins at 0.
			File filePath = getFileStreamPath("bodyImage.png");
			try
			{
				if (filePath.exists() && filePath.length() > 0)
				{
					// If the file cannot be decoded, the bitmap is null, so getWidth throws inside
					// showImageAtCenter and the exception ends up in the catch below.
					bitmapBodyImage = BitmapFactory.decodeFile(filePath.getAbsolutePath());
					// With WRAP_CONTENT sizing below, the view takes the bitmap's own size, and
					// FIT_XY fills it exactly.
					m_ctrlImgBodyPart.setScaleType(ImageView.ScaleType.FIT_XY);
					m_ctrlImgBodyPart.setImageBitmap(bitmapBodyImage);
					showImageAtCenter();
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Log.w(TAG, "Got Exception in fileImageAndShow:\t" + e);
			}
		}
		public void showImageAtCenter()
		{
			Log.i(TAG, "INSIDE showImageAtCenter()");
			Display display = getWindowManager().getDefaultDisplay();
			iScreenWidth=display.getWidth();
			iScreenHeight=display.getHeight();
			Log.i(TAG, "----------Screen Width: "+iScreenWidth+"--------------Screen Height: "+ iScreenHeight);
			
			ImageWidth=bitmapBodyImage.getWidth();
			ImageHeight=bitmapBodyImage.getHeight();
			Log.i(TAG, "Image Width--------------"+ImageWidth+"----------Image Height--------------"+ImageHeight);
			
			// Integer division splits the leftover space evenly. A screen width of 481 and an
			// image width of 400 give 40. An image wider than the screen, say 600 on 480, gives
			// -60.
			widthMargin=(iScreenWidth-ImageWidth)/2;
			heightMargin=(iScreenHeight-ImageHeight)/2;
			RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
														RelativeLayout.LayoutParams.WRAP_CONTENT,
														RelativeLayout.LayoutParams.WRAP_CONTENT
														);
			// The same margins on opposite sides keep the image centred inside the layout.
			params.setMargins(widthMargin,heightMargin, widthMargin, heightMargin);
			m_ctrlImgBodyPart.setLayoutParams(params);
			
			m_ctrlImgBodyPart.invalidate();
			// Hides the overlay whenever the image is shown again, for example after a sync.
			m_ctrltxtGlow.setVisibility(View.GONE);
		}
		//========================================================   Location manager    ========================================================
					private final LocationListener locationListener = new LocationListener()
			{
				@Override
				public void onLocationChanged(Location location)
				{
					try
					{
						// Each new fix overwrites the coordinates held in CommonSettings, which
						// other code can read.
						Log.i("Location Manager", "Lati: " + location.getLatitude() + ", " + location.getLongitude());
						CommonSettings.mSTdblLatitude=location.getLatitude();
						CommonSettings.mSTdblLongitude=location.getLongitude();
					} 
					catch (Exception e)
					{
						CommonSettings.mSTdblLatitude=0.0;
						CommonSettings.mSTdblLongitude=0.0;
						Log.w(TAG, "Got Exception in onLocationChanged() of LocationListener:\t"+e);
					}
				}
				@Override
				public void onProviderDisabled(String provider) 
				{
					Log.i(TAG, "Provider Disabled");
				}
				@Override
				public void onProviderEnabled(String provider)
				{
					Log.i(TAG, "Provider Enabled");
				}
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras)
				{
					Log.i(TAG, "Provider  status Changed");
				}
			};
		//========================================================End Location manager ========================================================
		//---------------------------------------End fileImageAndShow --------------------------------------
		
		//---------------------------------------   DataBaseFetch  -----------------------------------------------
		/**
		 * This method will get the Component points from the sql lite table
		 */
		public 	void DataBaseFetch()
		{
			Log.i(TAG, "INSIDE DataBaseFetch()");
			// A new list replaces the old one, so fetching again after a sync does not duplicate
			// regions.
			details=new ArrayList<ImageDetails>();
			DataBaseHelper	dbHelper=new DataBaseHelper(getBaseContext());
			dbHelper.open();
		 	db = dbHelper.getReadableDatabase();   
			 // The column order fixes the cursor indexes 0 to 6 used below. All values are read as
			 // strings and parsed when a touch arrives.
			 String SQLQuery="select id, part_name,x1,y1,x2,y2,border_color_rgb from tbl_body_parts ";
			 Log.i(TAG, "SQLQuery--------------"+SQLQuery);
			 try
				{
				 	Cursor cursor = db.rawQuery(SQLQuery, null);
		            Log.d(TAG, "cursor Length----"+cursor.getCount());
		            // An empty table leaves details empty, so every touch matches nothing.
		            if (cursor.moveToFirst()) 
		            {	 
		                do 
		                {
		                	ImageDetails imagedetail=new ImageDetails();
		                	imagedetail.setPart_Id(cursor.getString(0));
		                	imagedetail.setPart_Name(cursor.getString(1));
		                	imagedetail.setX1_Component(cursor.getString(2));
		                	imagedetail.setY1_Component(cursor.getString(3));
		                	imagedetail.setX2_Component(cursor.getString(4));
		                	imagedetail.setY2_Component(cursor.getString(5));
		                	imagedetail.setBorder_color_rgb(cursor.getString(6));
		                    details.add(imagedetail);
		                } while (cursor.moveToNext());
		            }	
		            cursor.close();
		            // If rawQuery or a read throws, these closes are skipped and the user is sent
		            // an alert instead.
		            dbHelper.close();
					db.close();
				} 
			 	catch (Exception e) 
			 	{
			 		e.printStackTrace();
			 		Log.w(TAG, "Got Exception in DataBaseFetch():\t"+e);
			 		alertbox("Unable To Fetch data", "Failed to fetch data, Please select Back button and try again.");
				}
		}
      //---------------------------------------    end   DataBaseFetch  -----------------------------------------------
		
      //=====================================Touch listener for Image===============================
		
      View.OnTouchListener ImageTouchListener=new View.OnTouchListener() 
      {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Coordinates are relative to the layout, and fractions are dropped by the cast.
			int x=(int)event.getX();
            int y=(int)event.getY();
            
            // Every region is parsed on every touch event, but only a release acts on it.
            for(int i=0;i<details.size();i++)
            {
            	ImageDetails imagedetail=details.get(i);
                 int X1=Integer.parseInt(imagedetail.getX1_Component());
                 int X2=Integer.parseInt(imagedetail.getX2_Component());
                 int Y1=Integer.parseInt(imagedetail.getY1_Component());
                 int Y2=Integer.parseInt(imagedetail.getY2_Component());
                 
                 int X1new,X2new,Y1new,Y2new;
                 // Region coordinates are in image pixels and are moved into layout coordinates.
                 // For example, margin 40 and X1 100 give 140. When the image is not narrower than
                 // the screen, the margin is negative and moves the regions the other way, as it
                 // does the image.
                 X1new=X1+widthMargin;
                 X2new=X2+widthMargin;
                 Y1new=Y1+heightMargin;
                 Y2new=Y2+heightMargin;
                 
	                  // Down and move events pass through. Returning true for them is what makes
	                  // the layout receive the later release.
	                  if(event.getAction() == MotionEvent.ACTION_UP)
	                  {
	                	  Log.i(TAG, " Touch ACTION_UP  X: "+x+" Y: "+y);
	                	 // The inequalities are strict, so a release exactly on a region's edge
	                	 // does not select it. Each overlapping region that matches starts its own
	                	 // highlight task, and the last one sets the id.
	                	 if(x>X1new && y>Y1new && x<X2new && y<Y2new)
	                     {
	                            m_STibodyPart_Id=Integer.valueOf(imagedetail.getPart_Id());
	                             // Only positive ids highlight and navigate; the static id is set
	                             // even when it is 0 or negative.
	                             if(m_STibodyPart_Id>0)
	                              {
	                                // The overlay takes the region's size. For example, X1new 140
	                                // and X2new 240 give a width of 100.
	                                RelativeLayout.LayoutParams params=  new RelativeLayout.LayoutParams(
										                        			X2new-X1new,
										                        			Y2new-Y1new
										                        			);
	                                // The left and top margins place the overlay over the region;
	                                // the right margin is what remains of the screen width.
	                                params.setMargins(X1new,Y1new,iScreenWidth-X2new, 0);
	                                m_ctrltxtGlow.setLayoutParams(params);
	                                m_ctrltxtGlow.setBackgroundColor(Color.WHITE);
	                                
	                                new ImageGlowOnTouch().execute("");
	                              }
	                     }
	                  } 
                 }
            		return true;
            }
      };
      /**
       * Shows the overlay before the background step and hides it after, then opens MajorSymptoms
       * with no transition animation.
       */
      class ImageGlowOnTouch extends AsyncTask<String, Integer, String>
      {
      	int progress=0;
    		@Override
    		protected String doInBackground(String... params)
    		{
    				// progress starts at 0, so the loop is skipped and the task finishes at once,
    				// leaving the white overlay up only briefly.
    				while (progress>5) 
    				{
    				}
    				return null;
    		}
    		@Override
    		protected void onPostExecute(String result) 
    		{
    			super.onPostExecute(result);
    			m_ctrltxtGlow.setVisibility(View.GONE);
    			Intent intent=new Intent(ViewBodyParts.this, MajorSymptoms.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    			startActivity(intent);
      		
    		}
    		@Override
    		protected void onPreExecute() 
    		{
    			super.onPreExecute();
    			m_ctrltxtGlow.setVisibility(View.VISIBLE);
    		}
      }
      //====================================  Touch Listener Ends here ===============================  
      View.OnClickListener btnSyncListener=new View.OnClickListener() 
      {
  		@Override
  		public void onClick(View v) 
  		{
  			// When offline, only an alert is shown, and mbSyncStatus keeps its value.
  			if(isOnline()==false)
			{
				String strTitle="No Network";
				String strMessage="There is no network in your device, Could not Sync at this moment.";
    			alertbox(strTitle, strMessage);
			}
			else
			{
				// Cleared so that an alert shown before the result arrives cannot trigger a
				// reload.
				mbSyncStatus=false;
				m_ctrlProgressdialog=new ProgressDialog(context);
	    		m_ctrlProgressdialog.setMessage("Loading..........");
	    		m_ctrlProgressdialog.show();
	   			// The empty string argument is the task's execute parameter; the two nulls are
	   			// passed to its constructor.
	   			new MedsSyncManager(mViewBodyParts, null,null).execute("");
   			}
  		}
      };

	//=============================== checking  Network weather it is on/Off ==================================
  		
  		private Boolean isOnline()
  		{
  			// Stays false if the connectivity lookup throws.
  			boolean bisOnline=false;
  			try 
  			{
  				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  			    NetworkInfo ni = cm.getActiveNetworkInfo();
  			    if (ni != null && ni.isConnected()) 
  			    {
  			    	bisOnline=true;
  			    }
  			    else
  			    {
  			    	bisOnline=false;
  			    }
  			}
  			catch (Exception e) 
  			{
  				Log.w(TAG, "Got Exception in isOnline(): "+e);
  			}
	  		Log.i(TAG, "NetWork Status\t=\t"+bisOnline);
	  		return bisOnline;
  		}
  		
  		
    //=========================================== End of checking  Network weather it is on/Off=================================  
    public int convertDpToPixels(float dpValue)
	{
		// The density converts dp to pixels. For example, 7 dp at density 1.5 gives 10.5, which
		// the cast truncates to 10.
		final float scale = getResources().getDisplayMetrics().density;
		int margin=(int) (dpValue*scale);
		return margin;
	}
    //---------------------------------------------------------------------------------------------------
	   /**
		 * This  method will display the alert dialog page with appropriate message on UI Thread.
		 * Parameters :
		 * String IN_strTitle		---	Contains the title of the message
		 * String IN_strMessage		---	Contains the actual message
		 */
		public void alertbox(String IN_strTitle,String IN_strMessage)
		{
			// Only the OK button runs the handler. Dismissing the alert with Back, which
			// setCancelable allows, neither cancels the progress dialog nor reloads.
			new AlertDialog.Builder(this)
							.setTitle(IN_strTitle)
							.setMessage(IN_strMessage)
							.setCancelable(true)							
							.setNeutralButton("OK",
												new DialogInterface.OnClickListener() 
												{
													@Override
													public void onClick(DialogInterface dialog,int whichButton) 
													{
														if(m_ctrlProgressdialog!=null)
														{
															m_ctrlProgressdialog.cancel();
														}
														if(mbSyncStatus)
														{
															fileImageAndShow();
															DataBaseFetch();
															mbSyncStatus=false;
														}
													}
										   }
									      ).show();
		}
	//----------------------------------------------End of alertbox()-----------------------------------------
}
