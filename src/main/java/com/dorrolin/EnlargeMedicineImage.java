/*
 * Shows an enlarged image of a medicine read from local storage. onCreate wires the views and Back
 * button, then MedicineImageFromSdCard takes the medicine name from the launching intent and
 * builds the file path from CommonSettings plus the file name in MedicineListActivity's static
 * image URL, which that activity must set before starting this one.
 */
package com.dorrolin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytefen.CommonSettings;

import java.io.File;

public class EnlargeMedicineImage extends Activity  
{
	   static final String TAG = "EnlargeMedicineImage";
	   TextView m_ctrltxtTitle;
	   ImageView m_ctrlImageView;
	   Button  m_ctrlbtnBack;
	   
	   //custom font
	   Typeface typeface;
	   
	   @Override
	   protected void onCreate(final Bundle icicle) 
	   {
	            super.onCreate(icicle);
	            setContentView(R.layout.image_enlarge);
	            
	            //Assign the controllers 
	            m_ctrlImageView 				= (ImageView) findViewById(R.id.imageviewEnlarged);
	            m_ctrlbtnBack 					= (Button) findViewById(R.id.btnBack);
	            m_ctrltxtTitle 					= (TextView) findViewById(R.id.txtMedicineName);
	          
	            //Initialize the custom font
	            typeface = Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf");  
	            
	            //Assign the onclick listener
	            m_ctrlbtnBack.setOnClickListener(btnBackListener);
	            
				m_ctrltxtTitle.setTypeface(typeface);
				
				//Get the medicine image from SD card
				MedicineImageFromSdCard();
	    }
	   
	   public void MedicineImageFromSdCard()
	   {
		    Intent iMyIntent = getIntent();
	        Bundle bBundle = iMyIntent.getExtras();
	        // The name is stored in the extras under MedicineListActivity's class name as key, so
	        // the launching intent must carry extras with that entry.
	        String strMedicineName = (String) bBundle.get(MedicineListActivity.class.getName());
	        Log.i(TAG, "Medicine Name="+strMedicineName);
	        m_ctrltxtTitle.setText(strMedicineName);
	        
	   	    // Only the last slash-separated segment is kept; e.g. a/b/tab.png yields tab.png,
	   	    // appended to the local base and medicine paths.
	   	    String[] strSplittedURL = MedicineListActivity.m_STstrMecicineImageURL.split("/");
			String strImageLocalPath= CommonSettings.mSTstrLocalMedicineBasePath+CommonSettings.mSTstrLocalMedicinePath+strSplittedURL[strSplittedURL.length-1];							
			
			Log.i(TAG, "strImageLocalPath\t= "+strImageLocalPath);
		   	try
		   	{
				    	 File myImagePath = new File(strImageLocalPath);
						 // When no file exists at the path, the ImageView gets no image and only
						 // the title shows.
						 if (myImagePath.exists()) 
						 {
							
							 Bitmap bitmapMedicineImage = BitmapFactory.decodeFile(myImagePath.getAbsolutePath());
						     // Displaying the image 
				             m_ctrlImageView.setScaleType(ImageView.ScaleType.FIT_XY); 	  
				             m_ctrlImageView.setImageBitmap(bitmapMedicineImage);
						 }
		   		}
		    	catch (Exception e)
		    	{
		    		e.printStackTrace();
		    		Log.w(TAG, "Got Exception in MedicineImageFromSdCard():\t" + e);  
		    	}
		   
	   }
	  
  	   public int convertDpToPixels(int dpValue)
	   {
	      //Define pixel size of device display 
		  float scale = getResources().getDisplayMetrics().density; 

		  //Scale the value by the display density
	      int margin = (int) (dpValue * scale); 
	      return margin;     
	   }
	  
	   //------------------onClick Listeners---------------------
	   View.OnClickListener btnBackListener = new View.OnClickListener() 
	   {
		    public void onClick(View v) 
		    {
		    	// Starts a new MedicineListActivity screen.
		    	Intent iMedicineListActivityIntent = new Intent(EnlargeMedicineImage.this,MedicineListActivity.class);
				startActivity(iMedicineListActivityIntent);
		     	
		     }
	   };
	    
}
