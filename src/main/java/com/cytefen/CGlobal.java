package com.cytefen;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static file, zip and HTTP helpers. Each method catches its own exceptions and logs them, so
 * callers learn of failure only through a false or null return.
 */
public abstract class CGlobal {
	static String TAG_CGlobal="CGlobal";
	
	/**
	 * This will check if the file specified by 'IN_strFileName' exists or not.
	 * @param IN_strFileName is the String containing file name with full path.
	 * @return boolean containing whether the file exists or not.
	 */
	public static final boolean doesFileExists(String IN_strFileName) {
		// Stays false when File throws; for example a null name raises NullPointerException, which
		// is caught here.
		boolean bReturn = false;
		try {
			Log.i(TAG_CGlobal, "doesFileExists:  = IN_strFileName " + IN_strFileName);
			File dbfile = new File(IN_strFileName);
			bReturn = dbfile.exists();
			Log.i(TAG_CGlobal, "File Status : " + bReturn);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG_CGlobal, "Exception  in  doesFileExists:\t" + e);
		}
		return bReturn;
	}

	/**
	 * This will remove the file specified by string 'IN_strFileName'.
	 * @param IN_strFileName is the String containing file name with full path that need to be deleted.
	 */
	public static final void deleteFile(String IN_strFileName) {
		try {
			Log.i(TAG_CGlobal, "deleteFile: strOutFileName = " + IN_strFileName);
			File dbfile = new File(IN_strFileName);
			// The result of delete() is not checked, so callers cannot tell whether the file was
			// removed.
			if (dbfile.exists()) {
				dbfile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG_CGlobal, "Exception in CGlobal::deleteFile");
		}
	}

	/**
	 * This will rename the name of a file specified by 'IN_strSource' to name specified by 'IN_strDestination'.
	 * @param IN_strSource is a String containing complete path of the file to be renamed with the extension.
	 * @param IN_strDestination is a String containing new name of the file on the same path.
	 * @return boolean containing success status of rename process.
	 */
	public static final boolean renameFile(String IN_strSource,	String IN_strDestination) {
		boolean bReturn = false;
		try {
			Log.i(TAG_CGlobal, "renameFile: from '" + IN_strSource + "' to '" + IN_strDestination + "'");
			File fileSource = new File(IN_strSource);
			// The destination is a path of its own and is not resolved against the source's
			// folder. A bare name is taken relative to the working directory.
			File fileDestination = new File(IN_strDestination);
			bReturn = fileSource.renameTo(fileDestination);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG_CGlobal, "Exception in CGlobal::renameFile");
		}
		return bReturn;
	}

	/**
	 * This will unzip the given zipped file.
	 * @param IN_strZipFile is the String containing full path of Zip file.
	 * @param IN_strUnzipFilePath is the String containing full path and name of Unzip file.
	 * @return boolean value indicating the success status of unzip process.
	 */
	public static final boolean unzipTheFile(String IN_strZipFile,	String IN_strUnzipFilePath) {
		boolean bReturn = false;
		boolean bExists = CGlobal.doesFileExists(IN_strZipFile);
		if (bExists) {
			// Any old output is removed before extracting. If the archive turns out to have no
			// entries, no output file is left and true is still returned.
			CGlobal.deleteFile(IN_strUnzipFilePath);
			try {
				FileInputStream objInputStream = new FileInputStream(IN_strZipFile);
				ZipInputStream objZipInputStream = new ZipInputStream(objInputStream);
				ZipEntry zeFile = objZipInputStream.getNextEntry();
				if (zeFile != null) {
					Log.i(TAG_CGlobal, "ZipEntry	" + zeFile);
					File objFile = new File(IN_strUnzipFilePath);
					objFile.createNewFile();
					FileOutputStream objFileOutStream = new FileOutputStream(objFile);
					int x;
					byte[] data = new byte[1024];

					// Only the first entry of the archive is extracted
					while ((x = objZipInputStream.read(data, 0, 1024)) >= 0) {
						objFileOutStream.write(data, 0, x);
					}
					objZipInputStream.closeEntry();
					objFileOutStream.close();
				}
				objZipInputStream.close();
				// Reached only when opening and reading raised no exception.
				bReturn = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG_CGlobal, "Exception in unzipTheFile: " + e);
			}

		}
		return bReturn;
	}
	
	/**
	 * This will create the folder specified by string 'IN_strFolder'.
	 * @param IN_strFolder is  a String containing full path to create.
	 */
	public static final void createFolderIfNotExists(String IN_strFolder) {
		try {
			File objFile = new File(IN_strFolder);
			if (objFile.isDirectory() == false) {
				// mkdirs() also creates every missing parent; a folder that already exists is left
				// as it is.
				objFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG_CGlobal, "Exception in createFolderIfNotExists: " + e);
			File objFile = new File(IN_strFolder);
			if (objFile.isDirectory() == false) {
				objFile.mkdirs();
			}
		}
	}

	/**
	 * This will create the folders of 'IN_strPath' one by one below the base path specified by 'IN_strBasePath'.
	 * @param IN_strBasePath is a String containing base path to create from.
	 * @param IN_strPath is a String containing the '/' separated path to create below the base path.
	 */
	public static final void createFolderWithBasePath(String IN_strBasePath, String IN_strPath) {
		String strRetVal = IN_strBasePath;
		String[] strDirectories;
		int iCnt =0;
		
		// A null path throws here, outside the try. A leading '/' gives an empty first element, so
		// "/a/b" under base "/x" builds "/x/", then "/x//a", then "/x//a/b".
		strDirectories = IN_strPath.split("/");
		
		try
		{
			for(iCnt =0; iCnt < strDirectories.length; iCnt++)
			{
				strRetVal += "/" + strDirectories[iCnt];
				File flPath = new File(strRetVal);
				if(!flPath.exists()) {
					// mkdir() makes one level only. This works because the previous iteration
					// created the parent, e.g. "/x/a" before "/x/a/b".
					flPath.mkdir(); 
				}	        	
			}

		}catch(Exception e) {
			for(iCnt =0; iCnt < strDirectories.length; iCnt++)
			{
				strRetVal += "/" + strDirectories[iCnt];
				File flPath = new File(strRetVal);
				if(!flPath.exists()) {
					flPath.mkdir(); 
				}	        	
			}
			e.printStackTrace();
			Log.w(TAG_CGlobal, "Exception in createFolderWithBasePath: " + e);
		}
	}

	/**
	 * This will post the parameters to the URL using POST method &  return the result data from server.
	 * @param IN_strTargetURL is a String containing the complete path and with the execution  file.
	 * @param IN_strParameters is a String containing parameters (field=value) separated by '&'.
	 * @return String containing the Result data from server.
	 */
	public static final String doPostConnection(String IN_strTargetURL, String IN_strParameters) {
		String strResultString = null;
		HttpURLConnection objHttpConnection = null;
		URL url;
		// Only spaces are encoded, so callers must pass parameters that are otherwise already
		// URL-encoded.
		IN_strTargetURL = IN_strTargetURL.replaceAll(" ", "%20");
		IN_strParameters = IN_strParameters.replaceAll(" ", "%20");
		Log.i(TAG_CGlobal, "----- POST Requesting -----");
		Log.i(TAG_CGlobal, "strTargetURL   = '" + IN_strTargetURL + "'");
		Log.i(TAG_CGlobal, "strParameters  = '" + IN_strParameters + "'");
		try {
			url = new URL(IN_strTargetURL);
			objHttpConnection = (HttpURLConnection) url.openConnection();
			objHttpConnection.setRequestMethod("POST");
			objHttpConnection.setRequestProperty(
					"Content-Type",
					"application/x-www-form-urlencoded");

			// The length is counted in the default charset, while writeBytes() sends one byte per
			// char. The two agree only for ASCII parameters.
			objHttpConnection.setRequestProperty("Content-Length", ""
					+ Integer.toString(IN_strParameters.getBytes().length));
			objHttpConnection.setRequestProperty("Content-Language", "en-US");

			// This limits connecting only, to 5 seconds.
			objHttpConnection.setConnectTimeout(5000);
			objHttpConnection.setUseCaches(false);
			objHttpConnection.setDoInput(true);
			objHttpConnection.setDoOutput(true);
			objHttpConnection.setDefaultUseCaches(false);

			// The body has to be written before getInputStream(), which sends the request and
			// waits for the reply.
			DataOutputStream obtDataOutStream = new DataOutputStream(objHttpConnection.getOutputStream());
			obtDataOutStream.writeBytes(IN_strParameters);
			obtDataOutStream.flush();
			obtDataOutStream.close();

			InputStream objInStream = objHttpConnection.getInputStream();
			BufferedReader objBufferedReader = new BufferedReader(new InputStreamReader(objInStream), 8192);
			StringBuffer response = new StringBuffer();
			String strLine = null;
			// Every line, the last one included, ends with '\r' instead of its original break;
			// "a\nb" becomes "a\rb\r".
			while ((strLine = objBufferedReader.readLine()) != null) {
				response.append(strLine);
				response.append('\r');
			}
			objBufferedReader.close();
			strResultString = response.toString();
			Log.i(TAG_CGlobal, "Result Data = " + strResultString);

		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG_CGlobal, "Exception in doPostConnection: " + e);
		} finally {
			if (objHttpConnection != null) {
				objHttpConnection.disconnect();
				Log.i(TAG_CGlobal, "Inside finally clause in doPostConnection");
			}
		}
		// Null on any failure, including HTTP status 400 and above, for which getInputStream()
		// throws.
		return strResultString;
	}
}
