/*
 * Turns the numbered messages posted by SyncThread into UI work: a loading indicator, overlay
 * titles and a progress percent, a new DataDownloadTask to reload data, and alert dialogs for
 * failures. It reads status and progress through SyncThread's synchronized getters and replaces
 * Main.loadTask. The error branch therefore depends on SyncThread storing its status before
 * posting message 6. The handler is bound to the looper of the thread that constructs it.
 */
package app.sync;

import resource.StringIds;

import menutouch.resto.launch.DataDownloadTask;

import app.common.AlertDialogs;
import app.common.AppMessages;

import app.menu.view2.MultilingualText;

import app.model.Schedule;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.MainView;
import menutouch.resto.ui.view.TitleView;

public class SyncHandler extends Handler {			
	
	/**
	 * Built once when the class loads, from Main.instance's string resources, so Main.instance
	 * must already exist when SyncHandler is first used.
	 */
	protected static final MultilingualText startMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.syncStartText)));
	protected static final MultilingualText downloadMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.syncDownloadText)));	
	
	protected Context context;
	protected ProgressBar progressBar;
	
	public SyncHandler(Context context){
		
		this.context = context;
		this.progressBar = new ProgressBar(context);
	}
	
	@Override
	public void handleMessage(Message msg){
		
		// Codes 1 to 6 match what SyncThread.run and SyncThread.setStatus post; any other value is
		// ignored.
		switch(msg.what){
		
		    case 1://start sync
		    	
		    	 if (Main.mainView != null) Main.mainView.showLoading();
		    	 else if (Main.overlay != null) Main.overlay.setTitle(startMessage.getDescription());
		    	 break;
		    	    	 
		    case 2://connected, downloading
		    	
		    	if (Main.overlay != null) Main.overlay.setTitle(downloadMessage.getDescription());
		    	break;
		    	
		    case 3://change progress percent
		    	
		    	if (Main.overlay != null) Main.overlay.setSubtitle(SyncThread.getProgressPercent() + " %");
		    	break;
		    	    	
		    case 4://reload data
		    	
		    	// The reload task replaces whatever Main.loadTask held before.
		    	if (Main.mainView != null) Main.mainView.setLoadingDone(false);
		    		
	    	    Main.loadTask = new DataDownloadTask(context, false, false);
	    			
		        Main.loadTask.execute();			    	
		    
		    	break;
		    	
		    case 5://data unchanged		
		    	
		    	if (Main.mainView != null) {
					Main.mainView.setPrintStatus(SyncThread.getStatus());
		    		Main.mainView.setLoadingDone(false);
		    	}
		    		
		    	// Even when the data is unchanged, a new download task starts if
		    	// Schedule.refreshActiveIds returns true.
		    	if (Schedule.refreshActiveIds()){
		    		
		    		Main.loadTask = new DataDownloadTask(context, false, false);
	    			
		            Main.loadTask.execute();			    			
		    	}
		    	
		    	break;	
		    	
		    case 6://Failure or invalid device / expired / invalid client
		    	
		        MultilingualText errorMessage;
		        
		        // Status codes 15, 16 and 17 each get their own alert text, and any other status
		        // falls into the else branch.
		        if (SyncThread.getStatus() == SyncThread.errorInvalidDeviceCode) errorMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.invalidDeviceText)));
		        else if (SyncThread.getStatus() == SyncThread.errorInvalidClientCode) errorMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.invalidClientText)));
		        else if (SyncThread.getStatus() == SyncThread.errorExpiredAccountCode) errorMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.accountExpiredText)));
		        else{
		        	 
		        	 // When the main view exists, a failure appears only as a print status, and
		        	 // the method returns before the alert at the end.
		        	 if (Main.mainView != null) {
		        		 
		 		        Main.mainView.setPrintStatus(SyncThread.getStatus());
		 		        Main.mainView.setLoadingDone(true);
		 		        
						if (Schedule.refreshActiveIds()){
				    		
				    		Main.loadTask = new DataDownloadTask(context, false, false);
			    			
				            Main.loadTask.execute();			    			
				    	}
						
						return;
		     	     }
		        	 else{
		        		 
		        		 // With neither the main view nor the overlay, only a dialog with the
		        		 // default title is shown.
		        		 if (Main.overlay == null){
		        			 
		        			 AlertDialogs.showMessageDialog(AppMessages.defaultText.getTitle());
		        			 return;
		        		 }
		        		 
		        		 errorMessage = AppMessages.defaultText;
		        		 
			        	 // Status 11 picks confirmText, 12 picks backText, and any other code
			        	 // keeps defaultText.
			        	 if (SyncThread.getStatus() == SyncThread.errorConfirmationCode) errorMessage = AppMessages.confirmText;
			        	 else if (SyncThread.getStatus() == SyncThread.errorIncorrectCode) errorMessage = AppMessages.backText;		        		 
			        	 
			        	 Main.overlay.setTitle(errorMessage.getTitle());		        		 
		        	 }
		        }		        
		        
	        	 // Reached only for the three account errors and for the branch where the overlay
	        	 // is present.
	        	 AlertDialogs.showAlert(errorMessage);
		    	
		        break;
		}
	}
}
