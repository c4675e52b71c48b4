/*
 * Builds the web-service URLs from baseUrl, the stored client and device identifiers and app
 * metadata, and performs the HTTP transfers used by sync. download issues a GET and buffers the
 * whole body in memory. upload sends a POST that follows 307/308 redirects and returns the text
 * reply. Below API level 28, every transfer first installs a process-wide TLS socket factory.
 * Version details come from the package manager through Main.instance.
 */
package app.sync;

import app.common.AppMessages;
import app.common.BatteryReceiver;
import app.common.CountryCode;

import app.model.AppPreferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.ViewHelper;

public abstract class WebService {
	
	public static String baseUrl = "https://www.webservices.example";
	/**
	 * The first three markers are matched against data download bodies in SyncThread; okStatus is
	 * compared with upload replies.
	 */
	public static String endOfFileStatus = "END_OF_FILE";
	public static String noChangesStatus = "NO_CHANGES";
	public static String expiredStatus = "EXPIRED";
	public static String okStatus = "OK";	
	/**
	 * Timeouts in milliseconds, applied by both connection openers.
	 */
	public static int connectTimeout = 10000;
	public static int readTimeout = 15000;
	
/**
 * Only the getData URL uses this value; the other service URLs carry their own fixed version
 * inside the template.
 */
public static String getApiVersion(){
		
		return "v1.41";
	}
	
	/**
	 * Returns 0 if the lookup throws, for instance when Main.instance is null, and AppVersionCheck
	 * then treats any positive required code as newer.
	 */
	public static int getVersionCode(){
		
		int versionCode = 0;
		try{Context context = Main.instance;
		    PackageManager manager = context.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		    versionCode = info.versionCode;}
		catch (Exception e) {}
		
		return versionCode;
	}
	
	/**
	 * Returns the empty string if the package lookup throws.
	 */
	public static String getVersionName(){
		
		String versionName = "";
		try{Context context = Main.instance;
		    PackageManager manager = context.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		    versionName = info.versionName;}
		catch (Exception e) {}
		
		return versionName;
	}
	
	public static int getSdkVersion(){
		
		return Build.VERSION.SDK_INT;
	}
	
	// Sets up a TLS socket factory using the platform's default trust store for all HTTPS connections
	private static void installTlsSocketFactory(){
		try 
        {
          SSLContext sslContext = SSLContext.getInstance("TLS");
          SecureRandom secureRandom = new SecureRandom();
          sslContext.init(null, null, secureRandom);
          HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (Exception e)
        {
          AppMessages.reportError(e);
        }
	}
	
	public static String getLocaleCountry(){

		// Maps the locale's ISO country code through CountryCode to a country name.
		CountryCode code = CountryCode.fromIsoCode(Main.instance.getResources().getConfiguration().locale.getCountry());
		
		return code.getCountryName();
	}
	
	/**
	 * An exception is swallowed and the part already built is returned, for example only
	 * "Model=..." when the screen size lookup throws.
	 */
	public static String getDeviceInfo(boolean addScreenInfo){
	 
		String result = "";
				
		try
		{
			result = "Model=" + Build.MODEL;
			
			if (addScreenInfo){
			  result += ", Display=" + ViewHelper.getScreenSizes().getWidth() + "x" + ViewHelper.getScreenSizes().getHeight();
			  result += ", Dpi=" + Main.instance.getResources().getDisplayMetrics().density;
			}
		}
		catch (Exception e) {}
		
		return result;
	}	
	
	public static String getClientId(){
		
		return AppPreferences.getStringPref("ID_CLIENT", "");
	}
	
	public static String getDeviceId(){
		
		return AppPreferences.getStringPref("ID_DEVICE", "");
	}
	
	public static String getAndroidRelease(){
		
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * No request method is set, so the connection makes the default GET request.
	 */
	public static HttpURLConnection openConnection(String url) throws IOException{
		
	    if (Build.VERSION.SDK_INT < 28) {
	       installTlsSocketFactory();
		}
	
		URL connectUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) connectUrl.openConnection();
		
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);				
		
		return connection;
	}
	
	
	/**
	 * Caching is turned off both on the connection and through the Cache-Control header; the
	 * caller writes the request body.
	 */
	public static HttpURLConnection openPostConnection(String url) throws IOException{
		
		 if (Build.VERSION.SDK_INT < 28) {
			    installTlsSocketFactory();
			}
		URL connectUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) connectUrl.openConnection();
		
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);		
		connection.setRequestProperty("Cache-Control", "no-cache");
			
		return connection;
	}
		
	/**
	 * Placeholders are filled in order with replaceFirst, and the client and device ids are
	 * inserted as stored, without urlEncode.
	 */
	public static String getContactUrl(){
		
		return "_HOST_/ws.php?version_ws=v1.33&service=addContact&id_client=_ID_CLIENT_&id_device=_ID_DEVICE_"
				.replaceFirst("_HOST_", baseUrl)
				.replaceFirst("_ID_CLIENT_", getClientId())
				.replaceFirst("_ID_DEVICE_", getDeviceId());
	}
	
	public static String getQuizResponseUrl(){
		
		return "_HOST_/ws.php?version_ws=v1.33&service=addQuizResponse&id_client=_ID_CLIENT_&id_device=_ID_DEVICE_"
				.replaceFirst("_HOST_", baseUrl)
				.replaceFirst("_ID_CLIENT_", getClientId())
				.replaceFirst("_ID_DEVICE_", getDeviceId());
	}	
	
	public static String getCallbackUrl(){
		
		return "_HOST_/ws.php?version_ws=v1.33&service=callback&id_device=_ID_DEVICE_"
				.replaceFirst("_HOST_", baseUrl)
				.replaceFirst("_ID_DEVICE_", getDeviceId());		
	}
	
	/**
	 * URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c"; the fallback runs only if that
	 * call throws and replaces spaces only.
	 */
	public static String urlEncode(String urlValue){
		
		try{
		    return URLEncoder.encode(urlValue, "UTF-8");
		}
		catch(Exception e){
			
			 AppMessages.reportError(e);
			  
			 return urlValue.replace(" ", "%20");
		}
	}
	
	public static String getDataUrl(){
		
		// last_update carries the stored VERSION_DONNEES preference, defaulting to "0" and
		// encoded; the battery parameter is BatteryReceiver's current static level.
		String url = "_HOST_/ws.php?version_ws=_WS_GET_DATA_VERSION_&service=getData&id_client=_ID_CLIENT_&id_device=_ID_DEVICE_&last_update=_VERSION_DONNEES_&device_batterie=_DEVICE_BATTERIE_"
					.replaceFirst("_HOST_", baseUrl)
					.replaceFirst("_WS_GET_DATA_VERSION_", WebService.getApiVersion())
					.replaceFirst("_ID_CLIENT_", getClientId())
					.replaceFirst("_ID_DEVICE_", getDeviceId())
					.replaceFirst("_DEVICE_BATTERIE_", String.valueOf(BatteryReceiver.batteryLevel))
					.replaceFirst("_VERSION_DONNEES_", urlEncode(AppPreferences.getStringPref("VERSION_DONNEES", "0")));
		
		// Version, language and country are appended only while Main.demoSession is set.
		if (Main.demoSession){
			
		    // The extra placeholders are appended to the finished URL and then filled; only the
		    // country name is encoded, while the version name and language are inserted as they
		    // are.
		    url = (url + "&version_application=_VERSION_APPLICATION_&langue=_LANGUE_&pays=_PAYS_")
	                .replaceFirst("_VERSION_APPLICATION_", getVersionName())
	                .replaceFirst("_LANGUE_", Main.instance.getResources().getConfiguration().locale.getLanguage())
	                .replaceFirst("_PAYS_", urlEncode(getLocaleCountry()));
		}
		
		return url;
	}
	
	public static String getFileUrl(String filename){
		
		// The filename is inserted before the ids and is not encoded.
		return "_HOST_/ws.php?version_ws=v1.33&service=getFile&id_client=_ID_CLIENT_&id_device=_ID_DEVICE_&filename=_FILENAME_"
					.replaceFirst("_HOST_", baseUrl)
					.replaceFirst("_FILENAME_", filename)
					.replaceFirst("_ID_CLIENT_", getClientId())
					.replaceFirst("_ID_DEVICE_", getDeviceId());
	}
	
	public static String getRegisterDeviceUrl(){
		
		return "_HOST_/ws.php?version_ws=v1.33&service=registerDevice&id_client=_ID_CLIENT_&id_device=_ID_DEVICE_"
					.replaceFirst("_HOST_", baseUrl)
					.replaceFirst("_ID_CLIENT_", getClientId())
					.replaceFirst("_ID_DEVICE_", getDeviceId());
	}	
	
	/**
	 * Reads the whole body into memory in 1024-byte chunks. An error status makes getInputStream
	 * throw, and any IOException goes to the caller before the stream is closed.
	 */
	public static ByteArrayOutputStream download(String url) throws IOException{
		
	    if (Build.VERSION.SDK_INT < 28) {
	        installTlsSocketFactory();
		 }
	
		HttpURLConnection connection = openConnection(url);
		BufferedInputStream input = new BufferedInputStream(new BufferedInputStream(connection.getInputStream()));		
		int byteCount = 1024;
        byte data[] = new byte[byteCount];
        int count;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
			
		while ((count = input.read(data, 0, byteCount)) != -1){
			
			output.write(data, 0, count);
		}

		input.close();
		
		connection.disconnect();
		
		return output;
	}
	
	/**
	 * The stored id is filled from ANDROID_ID only while it is empty, so later calls keep the
	 * first stored value.
	 */
	public static void ensureDeviceId(){
		
		if (getDeviceId().length() == 0){
			
		    Context context = Main.instance;
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			AppPreferences.putStringPref("ID_DEVICE", deviceId);
		}
	}
	
	/**
	 * When a file is given its bytes form the body and the builder is ignored; otherwise the
	 * builder's encoded query is sent.
	 */
	public static String upload(String url, File file, Uri.Builder builder) throws IOException{
		
		 if (Build.VERSION.SDK_INT < 28) {
		        installTlsSocketFactory();
		 }
		 
		byte[] content = null;

		if (file != null){
			
			int length = (int) file.length();
			content = new byte[length];
			
			try (BufferedInputStream input = new BufferedInputStream(new FileInputStream(file)))
			{
				input.read(content, 0, length);
			}
			catch(IOException e){
				
				 AppMessages.reportError(e);
				 // The failure is reported and then rethrown, so the caller's catch sees it too,
				 // as in SyncThread's upload methods.
				 throw e;
			}
		}
		else if (builder != null){
			
			content = builder.build().getEncodedQuery().getBytes();
		}

		return postWithRedirects(url, content);
	}

	/**
	 * Each attempt opens a new POST connection to the current url and resends the whole content.
	 */
	private static String postWithRedirects(String url, byte[] content) throws IOException
    {
        if (Build.VERSION.SDK_INT < 28) {
            installTlsSocketFactory();
        }

        int count = 0, responseCode = 0;
        BufferedInputStream bis = null;
        StringBuilder responseSb = new StringBuilder();
        HttpURLConnection con = null;
        List<Integer> redirectResponseCodes = Arrays.asList(307, 308);

        // at most 5 attempts, following 307/308 redirects
        while (count < 5 && (responseCode == 0 || redirectResponseCodes.contains(responseCode)))
        {
            count++;
            con = openPostConnection(url);
            DataOutputStream sendParams = new DataOutputStream(con.getOutputStream());
            sendParams.write(content);
            sendParams.flush();
            sendParams.close();
            // getInputStream is called before getResponseCode, and for statuses of 400 and above
            // it throws, so those replies leave here as an IOException.
            bis = new BufferedInputStream(con.getInputStream());
            responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                break;
            }

            // A redirect without a Location header retries the same url; a reply still redirecting
            // after the fifth attempt ends the loop and is thrown below.
            if (redirectResponseCodes.contains(responseCode) && !TextUtils.isEmpty(con.getHeaderField("Location")))
            {
                url = con.getHeaderField("Location");
            }

            con.disconnect();
        }

        // readLine drops line terminators and lines are joined with "\n" without a trailing one,
        // so a reply of "OK" followed by a newline equals okStatus.
        if (responseCode == HttpURLConnection.HTTP_OK)
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(bis));
            String line = null;

            while ((line = in.readLine()) != null)
            {
                if (responseSb.length() > 0)
                    responseSb.append("\n");

                responseSb.append(line);
            }

            in.close();
            con.disconnect();
        }
        else
        {
            throw new IOException("Server returned error status : " + responseCode);
        }

        return responseSb.toString();
    }	
}
