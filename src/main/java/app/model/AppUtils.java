/*
 * Static helpers for the app model, all reaching the platform through Main.instance. They delete
 * private CSV files or append to them, prune unused media files and drop those files from
 * mediaCache, and format dates and numbers with the settings in CurrencyInfo. They also check
 * emails, screen density and the SIM's dialling code. Code that writes or deletes the same CSV
 * synchronizes on the same string literal, which Java interns to one object, so appendQuizResponse
 * and deleteQuizCsv never run at the same time. Failures in file work go to
 * AppMessages.reportError instead of being thrown.
 */
package app.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.AppMessages;
import app.common.CurrencyInfo;
import menutouch.resto.activity.Main;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public abstract class AppUtils {
	
	/**
	 * A raw map keyed by file name. deleteOrphanMedia removes a file's entry before deleting the
	 * file, so the cache does not point at a deleted file.
	 */
	public static Map mediaCache = new HashMap();
	
	/**
	 * Deletes the contact.csv file
	 */
	public static void deleteContactCsv() {
		try {
			// The lock is the interned literal, so it is shared with any other code that
			// synchronizes on the same text.
			synchronized ("contact.csv") 
			{
				File f = Main.instance.getFileStreamPath("contact.csv");
				if(f.exists())
					Main.instance.deleteFile("contact.csv");
			}
		} 
		catch (Exception e) {
			AppMessages.reportError(e);
		}
	}
	
	/**
	 * Deletes the quiz_response.csv file
	 */
	public static void deleteQuizCsv() {
		try {
			synchronized ("quiz_response.csv") 
			{
				File f = Main.instance.getFileStreamPath("quiz_response.csv");
				if(f.exists())
					Main.instance.deleteFile("quiz_response.csv");
			}
		} 
		catch (Exception e) {
			AppMessages.reportError(e);
		}
	}
	
	/**
	 * Delete media and font files (that is to say files ending with .jpg, .png, .mp4,
	 * .ttf or .otf) that are no longer used by the application.
	 * @param usedFiles The files which shall not be deleted
	 */
	public synchronized static void deleteOrphanMedia(List usedFiles) 
	{
		// Only files in the app's private storage are listed. A file is deleted when it is not in
		// usedFiles and has one of the five extensions, and a failure on one file is reported
		// without stopping the loop.
		String[] files = Main.instance.fileList();
		for(String file : files) {
			if( !usedFiles.contains(file) && 
					(file.endsWith(".jpg") || file.endsWith(".png") || file.endsWith(".mp4") || file.endsWith(".ttf") || file.endsWith(".otf"))) {
				try {
					if(mediaCache.get(file)!=null) {
						mediaCache.remove(file);
					}
					Main.instance.deleteFile( file );
				}
				catch(Exception e) {
					AppMessages.reportError(e);
				}
			}
		}
	}
	
  /**
   * Minute precision in 24-hour form; formatDateTime and currentDateTime share this one instance.
   */
  protected static SimpleDateFormat dateFormat = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm", Locale.FRANCE);

  public static String formatDateTime(Date toFormat) {
    return dateFormat.format(toFormat);
  }

  public static String formatPriceWithCurrency(float d) {
		// if price equals 0 do not display the price
		if (d == 0)
			return "";
		return formatNumber(d) + " " + CurrencyInfo.currencySymbol;
	}

  /**
   * Builds a pattern such as %,.2f when CurrencyInfo.fractionDigits is 2, so 1234.5 becomes
   * 1,234.50 under an English default locale; grouping and decimal marks follow the default
   * locale. Zero gives an empty string, which formatPriceWithCurrency also returns for zero
   * instead of a bare symbol.
   */
  public static String formatNumber(float d) {
		// if price equals 0 do not display the price
		if (d == 0)
			return "";
		String formatArg = "%,.";
		formatArg += CurrencyInfo.fractionDigits;
		formatArg += "f";
		return String.format(formatArg,new Object[] {
				new Float(d)
		});
	}

	public static String currentDateTime() {
		return dateFormat.format(new Date());
	}

	public static String getPhoneCountryCode() {
		TelephonyManager tm = (TelephonyManager) Main.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM's ISO region is uppercased for libphonenumber, so fr gives +33. A region the
		// library does not know yields +0.
		String ISOCountryCode = tm.getSimCountryIso().toUpperCase();
		return "+"+PhoneNumberUtil.getInstance().getCountryCodeForRegion(ISOCountryCode);
	}
	

	/**
	 * 
	 * @param number : a number to be convert in pixel
	 * @return the number of pixel
	 */
	public static int dpToPixels(int number) {
		final float scale = Main.instance.getResources().getDisplayMetrics().density;
		// The cast truncates: 3 dp at density 1.5 gives 4 pixels, not 5.
		return (int) ((number * scale));
	}

	public static boolean isValidEmail(String email) {
		String expression = "^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	    CharSequence inputStr = email;
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(inputStr);
	    return matcher.matches();
	}

	public static void appendQuizResponse(String cvsLine) {
		// Nothing is written in the demo session.
		if (Main.demoSession)
			return;
		synchronized ("quiz_response.csv")
		{
		  FileOutputStream outputStream=null;
		  try {
		    // A missing file is created; otherwise the text is appended. cvsLine is written
		    // exactly as given, so the caller must supply any line ending.
		    if (! Main.instance.getFileStreamPath("quiz_response.csv").exists()) {
		      outputStream=Main.instance.openFileOutput("quiz_response.csv", Context.MODE_PRIVATE);
		    }
		    else {
          outputStream=Main.instance.openFileOutput("quiz_response.csv", Context.MODE_APPEND);
		    }
		    outputStream.write(cvsLine.getBytes("UTF-8"));
		    outputStream.flush();
		  } catch (Exception e) {
	      AppMessages.reportError(e);
      } finally {
        if (outputStream!=null)
          try {
            outputStream.close();
          } catch (IOException e) {
            AppMessages.reportError(e);
          }
      }
		}

	}
	public static List filterMissingFiles(List mustExists) {
		List missing=new ArrayList();
		String current;
		File f;
		for(Iterator it=mustExists.iterator(); it.hasNext(); ) {
			current=(String)it.next();
			try {
				f=Main.instance.getFileStreamPath(current);
				// A file that is absent or empty counts as missing. Names keep their input order,
				// and a name whose check throws is reported and left out.
				if (!(f.exists()&&f.length()!=0)) {
					missing.add(current);
				}
			}
			catch(Exception e) {
				AppMessages.reportError(e);
			}
			
		}
		return missing;
	}
}
