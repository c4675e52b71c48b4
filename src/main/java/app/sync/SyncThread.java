/*
 * Runs a background sync loop. Each pass downloads the data file, imports it, fetches missing
 * media, removes orphan media and uploads pending quiz responses and contacts, then waits for the
 * configured interval. Results live in static fields shared with SyncHandler, which reads them
 * after this thread posts messages 1 start, 2 downloading, 3 progress, 4 reload, 5 unchanged and 6
 * failure. A status equal to AppMessages.lastErrorCode counts as success. stopSync ends the loop
 * by setting a flag and waking the wait.
 */
package app.sync;

import app.common.AppActions;
import app.common.AppMessages;
import app.common.Setting;

import app.model.AppUtils;
import app.model.DataImporter;

import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import menutouch.resto.activity.Main;

public class SyncThread extends Thread {

	/**
	 * Static, so every instance and SyncHandler see the same values.
	 */
	protected static int status;
	protected static Date lastSyncDate;
	protected static int progressPercent;
	protected static boolean dataChanged;
	
	/**
	 * Passed to setStatus and compared by SyncHandler to choose the alert text.
	 */
	public final static int errorIncorrectCode = 12;
	public final static int errorConfirmationCode = 11;
	public final static int errorInvalidDeviceCode = 15;
	public final static int errorInvalidClientCode = 16;
	public final static int errorExpiredAccountCode = 17;
	
	protected boolean stopped = false;
	protected Context context;
	protected SyncHandler httpHandler;
	
	/**
	 * Compared against the whole reply body and mapped to codes 15, 16 and 17 respectively.
	 */
	protected static String invalidDeviceError = "ERROR_INVALID_DEVICE";
	protected static String invalidClientError = "ERROR_INVALID_CLIENT";
	protected static String accountExpiredError = "ERROR_ACCOUNT_EXPIRED";
	
    public SyncThread(Context context, SyncHandler httpHandler){
		
		this.context = context;
		this.httpHandler = httpHandler;
	}
	
	public static synchronized Date getLastSyncDate(){
		
		return lastSyncDate;
	}
	
	public static synchronized int getProgressPercent(){
		
		return progressPercent;
	}
	
	public static synchronized int getStatus(){
		
		return status;	   
	}
	
	/**
	 * A failed download or an unrecognised body returns 11, an exception while decoding or writing
	 * returns 99, and the three account error bodies return 15, 16 and 17. Only the no-changes and
	 * saved-file cases record lastSyncDate and return AppMessages.lastErrorCode.
	 */
	public int downloadData(){
		
		dataChanged = false;
		ByteArrayOutputStream data;
		
		try{
			
			data = WebService.download(WebService.getDataUrl());
		}
		catch(Exception e){
			
			AppMessages.reportError(e);
			return SyncThread.errorConfirmationCode;
		}
		
		String result = "";	
		
		try{
		    result = new String(data.toByteArray(), StandardCharsets.UTF_8);
			
		    if (result.length() >= WebService.noChangesStatus.length() && result.startsWith(WebService.noChangesStatus)){
				
				dataChanged = false;
			}
			else if (result.length() >= WebService.endOfFileStatus.length() && result.endsWith(WebService.endOfFileStatus)
					|| result.length() >= WebService.expiredStatus.length() && result.startsWith(WebService.expiredStatus)){
				
				FileOutputStream fos = null;	
				
				try
				{
		           synchronized("data.csv")
		           {
		            fos = context.openFileOutput("data.csv", Context.MODE_PRIVATE);
		            fos.write(data.toByteArray());
		           }
		           
		           dataChanged = true;
		        }
		        finally
		        {
		            // fos stays null if openFileOutput threw, so flush and close run only on an
		            // opened stream; any exception here reaches the outer catch and returns 99.
		            if (fos != null)
		            {
		                fos.flush();
		                fos.close();
		            }
		        }			
			}
			else if (result.equals(SyncThread.invalidDeviceError)){
				
				 return SyncThread.errorInvalidDeviceCode;
			}
			else if (result.equals(SyncThread.invalidClientError)){
				
				 return SyncThread.errorInvalidClientCode;
			}
			else if (result.equals(SyncThread.accountExpiredError)){
				
				 return SyncThread.errorExpiredAccountCode;
			}
			else{
				
				return SyncThread.errorConfirmationCode;
			}
		}
		catch(Exception e){
			
			AppMessages.reportError(e);
			return 99;
		}	

		lastSyncDate = new Date();		
		
		return AppMessages.lastErrorCode;
	}
	
	/**
	 * contact.csv is deleted only on an exact OK reply, so any other reply keeps the file for the
	 * next pass; an exception sets status 99, which posts the failure message.
	 */
	public void uploadContacts(){
		
		File contactFile = context.getFileStreamPath("contact.csv");
		
		if (contactFile.exists()){
			
			try
			{
				String status = WebService.upload(WebService.getContactUrl(), contactFile, null);
				
            	if (status.equals(WebService.okStatus)) AppUtils.deleteContactCsv();
			}
			catch(Exception e){
				
				 AppMessages.reportError(e);
				 setStatus(99);
			}			
		}		
	}
	
	public void uploadQuizResponses(){
		
		File quizResponseFile = context.getFileStreamPath("quiz_response.csv");
		
		if (quizResponseFile.exists()){
			
			try
			{
				String status = WebService.upload(WebService.getQuizResponseUrl(), quizResponseFile, null);
				
            	if (status.equals(WebService.okStatus)) AppUtils.deleteQuizCsv();
			}
			catch(Exception e){
				
				 AppMessages.reportError(e);
				 setStatus(99);
			}			
		}		
	}
	
	public void downloadFiles(List<String> fileKeys){
		
		int filesDownloaded = 0;
		List<String> missingFiles = AppUtils.filterMissingFiles(fileKeys);
		ByteArrayOutputStream data;
		
		for(String fileKey : missingFiles){
			
			// With 4 missing files that all succeed, the posted percents are 25, 50, 75 and 100; a
			// failed or empty file does not raise filesDownloaded, so the next file repeats the
			// same percent. An empty list skips the loop, so there is no division by zero.
			progressPercent = 100 * (filesDownloaded + 1) / missingFiles.size();
			httpHandler.sendEmptyMessage(3);//update progress percent

			try
			{
				data = WebService.download(WebService.getFileUrl(fileKey));
				
				// An empty body writes nothing and leaves dataChanged as it was.
				if (data.size() > 0){
					
					FileOutputStream fileStream = context.openFileOutput(fileKey, Context.MODE_PRIVATE);
					
					fileStream.write(data.toByteArray());
					fileStream.flush();
					fileStream.close();

					dataChanged = true;
                    filesDownloaded++;
				}
			}
			catch(Exception e){
				
				AppMessages.reportError(e);
			}		
		}			
	}
	
	public boolean isStopped(){
		
		return stopped;
	}
	
	/**
	 * Any status other than AppMessages.lastErrorCode posts message 6 immediately, and SyncHandler
	 * then reads the value just stored.
	 */
	public synchronized void setStatus(int status){
		
		SyncThread.status = status;
		
		if (status != AppMessages.lastErrorCode) httpHandler.sendEmptyMessage(6);//failure or invalid device / expired / invalid client	
	}
	
	/**
	 * notifyAll under this object's monitor wakes run from its interval wait; run checks stopped
	 * inside the same monitor before waiting.
	 */
	public void stopSync(){
		
		stopped = true;
		
		synchronized(this){ notifyAll(); }
	}

    public void run(){ 
    	
        try
		{
            Looper.prepare();

            while(!stopped){
            	
            	// Resetting to the success value posts no failure message, and progress and the
            	// changed flag start over for the pass.
            	setStatus(AppMessages.lastErrorCode);
            	progressPercent = 0;
            	dataChanged = false;
            	httpHandler.sendEmptyMessage(1);//start sync	

            	if (AppActions.isConnected()){	
            		
            		httpHandler.sendEmptyMessage(2);//downloading
            	
            		// The download code is stored, but the import, media download and uploads
            		// still run in this pass whatever that code was.
            		setStatus(downloadData());

            		DataImporter dataImporter = new DataImporter(context);
            	
            		dataImporter.load(false);
            		// The translation keys from the imported data name the media files that are
            		// fetched here and kept by deleteOrphanMedia.
            		downloadFiles(dataImporter.getTranslationKeys());
            		AppUtils.deleteOrphanMedia(dataImporter.getTranslationKeys());
            		uploadQuizResponses();
            		uploadContacts();
            	
            		// Only a pass that kept the success status posts 4 or 5, so an upload failure
            		// that set 99 suppresses both.
            		if(getStatus() == AppMessages.lastErrorCode){
            		
            	       if (dataChanged) 
            		       httpHandler.sendEmptyMessage(4);//reload data
            	       else
            	           httpHandler.sendEmptyMessage(5);//data unchanged
            		}
            	}
            	else
            		setStatus(SyncThread.errorConfirmationCode);
            	
            	// A non-positive interval, or the demo session, makes this a single pass.
            	if (Main.demoSession || Setting.getSetting(Setting.updateDataIntervalMinutesKey).getIntValue() <= 0){
            		
            		stopSync();
            		break;
            	}
           	 
        	    synchronized(this){
                    // The setting is in minutes, and the long constant keeps the product in long
                    // arithmetic: 30 minutes waits 1,800,000 ms.
                    if (!stopped) this.wait(Setting.getSetting(Setting.updateDataIntervalMinutesKey).getIntValue() * 60000L);
                }
            }
        }
		catch(Exception e2)
		{			
			AppMessages.reportError(e2);
		}        
    }    
}
