package com.dorrolin;

import android.app.Activity;

/**
 * 
 * @description                  A common class comprising of methods required for Manager over all Activity flow
 *  
 */

public abstract class MedsActivityManager extends Activity {

	/**===========================================================================*
	 *															       			 *
	 *    abstract methods to be overridden in the child classes 				 *
	 *																			 * 
	 *===========================================================================*/
	
	/** Function to move to next activity based on the result of the sync: its status, and the title and message to show
	 */
	public abstract void doNextFunctionality(boolean IN_bStatus, String IN_strTitle, String IN_strMessage);
}//End of class MedsActivityManager
