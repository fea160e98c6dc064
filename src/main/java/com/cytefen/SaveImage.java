/*
 * Makes sure a BodyPart folder exists under the external storage root, then creates an empty file
 * named after the given name with a png extension inside it. It does this only when external
 * storage is mounted writable and otherwise only logs. An existing file of that name is truncated
 * to zero bytes.
 */
package com.cytefen;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SaveImage {
	
	public static String TAG ="SaveImage";
	public static void saveImage(String imageName,int imageType)
	{
		boolean isSdExist = isSdPresent();
		
		if(!isSdExist)
		{
			Log.i(TAG,"Sd card not exist");
		}
		else
		{	
			Log.i(TAG,"Image File Exist ");
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;

			String imagePath =Environment.getExternalStorageDirectory() + File.separator + "BodyPart";
			
			Log.i(TAG, "Image Saved path----"+imagePath);
			File imageFile = new File(imagePath);
			// mkdirs returns false when the folder already exists, so isCreated is false on every
			// call after the first even though the file is still created.
			boolean isCreated= imageFile.mkdirs();
			
			File file = new File(imageFile, imageName+".png");

			Log.i(TAG, "Image Directory-----------"+isCreated);
			OutputStream outputStream;
			try {
				// Creates an empty file; no image data is written
				outputStream = new FileOutputStream(file);

				outputStream.flush();
				outputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.w(TAG,"Got FileNotFoundException in saveImage()"+e);
			}catch(IOException e)
			{
				 e.printStackTrace();
				 Log.w(TAG,"Got IOException in saveImage()"+e);
			}
			
		}
		
		
	}
	/**
	 * Only the fully mounted state counts, so a read-only mount returns false and saveImage skips
	 * file creation.
	 */
	public static boolean isSdPresent() {

		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
