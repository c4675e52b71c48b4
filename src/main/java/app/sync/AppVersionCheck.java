/*
 * Compares a required version code against the installed app's version code and keeps the outcome
 * in static fields, which other code reads through the getters.
 */
package app.sync;

public abstract class AppVersionCheck {
	
	public static int requiredVersionCode;
	public static boolean forceUpdate;
	public static boolean updateRequired;

    public static boolean checkVersion(int requiredVersionCode, boolean forceUpdate){
		
		// Both fields are reset first, so a required code at or below the installed one clears an
		// earlier result, while forceUpdate keeps its value from the last call that needed an
		// update.
		AppVersionCheck.updateRequired = false;
		AppVersionCheck.requiredVersionCode = 0;
		
		if (requiredVersionCode > WebService.getVersionCode()){
			
	         AppVersionCheck.updateRequired = true;
	         AppVersionCheck.requiredVersionCode =  requiredVersionCode;	
	         AppVersionCheck.forceUpdate = forceUpdate;
		}
			
		return AppVersionCheck.updateRequired;
	}

	public static boolean isForceUpdate() {
		return forceUpdate;
	}
	
	public static boolean isUpdateRequired() {
		return updateRequired;
	}

	public static void setUpdateRequired(boolean updateRequired) {
		AppVersionCheck.updateRequired = updateRequired;
	}
}
