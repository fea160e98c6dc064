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
	
	/** Function to move to next activity based on user selection on this screen
	 */
	public abstract void doNextFunctionality(boolean isFemaleSelected, String SQLQuery, String nextScreenActivity);
}//End of class MedsActivityManager
