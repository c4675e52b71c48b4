/*
 * Registers the device with a web service for a given email on a background thread, then reacts on
 * the UI thread. activate sends the email with OS, app, API and screen details. A reply starting
 * with the client-id prefix is split into client and device numbers, which go to preferences
 * together with the activation environment; the two recognised error replies build signMessage
 * instead. resultCode starts at AppMessages.lastErrorCode and records transport or parsing
 * failures. showResult uses it, with the stored activation flag, to start a data download, show
 * signMessage on the login view, or open a dialog.
 */
package app.sync;

import resource.StringIds;

import menutouch.resto.launch.DataDownloadTask;

import app.common.AlertDialogs;
import app.common.AppActions;
import app.common.AppMessages;
import app.common.CrashKeys;
import app.common.Language;

import app.menu.view2.MultilingualText;

import app.model.AppPreferences;
import app.model.AppUtils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.LoginView;
import menutouch.resto.ui.view.ViewHelper;

public class ActivationTask extends AsyncTask<Void, String, Void> {

    protected Context context;
    protected LoginView callback;
    protected String email = "";
    /**
     * Stays at AppMessages.lastErrorCode unless activate sets 11 (no network, the upload throws,
     * or an empty reply) or 12 (an unrecognised reply).
     */
    protected int resultCode = AppMessages.lastErrorCode;

    public static String clientIdPrefix = "ID_CLIENT=", devicePrefix = "NUM_DEVICE=";
    public static String unknownClientError = "ERROR_UNKNOWN_CLIENT", maxDevicesError = "ERROR_MAX_DEVICE_REACHED", oldLicenseError = "ERROR_OLD_LICENSE", separator = "##";

    /**
     * Stays null unless the reply begins with the max-devices or unknown-client error; showResult
     * passes it to the login view as it is, null included.
     */
    protected MultilingualText signMessage;

    public ActivationTask(Context context, LoginView callback, String email) {
        this.context = context;
        this.callback = callback;
        this.email = email;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return activate(voids);
    }

    protected Void activate(Void... voids){

        // Runs before the email check, so it happens even when no request is sent.
        WebService.ensureDeviceId();

        // An empty email skips the request entirely and leaves resultCode unchanged, so showResult
        // then decides only from the stored activation flag.
        if(!TextUtils.isEmpty(email)){

            if(AppActions.isNetworkAvailable()){

                String response = "";

                try{

                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("email", email)
                            .appendQueryParameter("os_version", Build.VERSION.RELEASE)
                            .appendQueryParameter("os_sdk", String.valueOf(Build.VERSION.SDK_INT))
                            .appendQueryParameter("device_details", WebService.getDeviceInfo(false))
                            .appendQueryParameter("app_version_nom", WebService.getVersionName())
                            .appendQueryParameter("app_version_code", String.valueOf(WebService.getVersionCode()))
                            .appendQueryParameter("version_ws", WebService.getApiVersion())
                            .appendQueryParameter("screen_width", String.valueOf(ViewHelper.getScreenSizes().getWidth()))
                            .appendQueryParameter("screen_height", String.valueOf(ViewHelper.getScreenSizes().getHeight()))
                            .appendQueryParameter("screen_dpi", String.valueOf(Main.instance.getResources().getDisplayMetrics().density));

                    // If this throws, response stays empty, so after the catch the length check
                    // below sets 11 again.
                    response = WebService.upload(WebService.getRegisterDeviceUrl(), null, builder);
                }
                catch (Exception e){
                    AppMessages.reportError(e);
                    resultCode = 11;
                }

                if(response.length() > 0){

                    if(response.startsWith(clientIdPrefix)){

                        // Expects exactly two lines. For a reply of "ID_CLIENT=42" and
                        // "NUM_DEVICE=3" on separate lines, the substrings give client id "42" and
                        // device number "3". Any other line count stores nothing and leaves
                        // resultCode unchanged.
                        String[] split = response.split(System.getProperty("line.separator"));

                        if(split.length == 2){

                            String clientId = split[0].substring(clientIdPrefix.length());
                            String deviceId = split[1].substring(devicePrefix.length());

                            Main.demoSession = false;

                            String activationDate = AppUtils.currentDateTime();

                            // The last five values stored below describe the environment at
                            // activation time, and isVersionChanged compares them with the running
                            // one.
                            AppPreferences.putStringPref("EMAIL", email);
                            AppPreferences.putStringPref("ID_CLIENT", clientId);
                            AppPreferences.putBooleanPref("DEVICE_ACTIVATED", true);
                            AppPreferences.putStringPref("ACTIVATION_DATE", activationDate);
                            AppPreferences.putStringPref("DEVICE_NUMBER", deviceId);
                            AppPreferences.putStringPref("ACTIVATION_OS_VERSION", WebService.getAndroidRelease());
                            AppPreferences.putIntPref("ACTIVATION_OS_SDK", WebService.getSdkVersion());
                            AppPreferences.putStringPref("ACTIVATION_APP_VERSION_NAME", WebService.getVersionName());
                            AppPreferences.putIntPref("ACTIVATION_APP_VERSION_CODE", WebService.getVersionCode());
                            AppPreferences.putStringPref("ACTIVATION_WS_VERSION", WebService.getApiVersion());

                            CrashKeys.setCrashKeys();
                        }
                    }
                    else if(response.startsWith(maxDevicesError)){

                        signMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.maxDevicesMessage)));

                        // When the reply also mentions the old-license error and splits on "##"
                        // into at least four parts, the third and fourth parts replace the default
                        // text as French and English. For example,
                        // "ERROR_MAX_DEVICE_REACHED##ERROR_OLD_LICENSE##texte##text" gives French
                        // "texte" and English "text".
                        if(response.contains(oldLicenseError) && response.split(separator).length >= 4){
                            String frenchMessage = response.split(separator)[2];
                            String englishMessage = response.split(separator)[3];
                            signMessage = new MultilingualText();
                            signMessage.setTranslation(Language.frenchCode, frenchMessage);
                            signMessage.setTranslation(Language.englishCode, englishMessage);
                        }
                    }
                    else if(response.startsWith(unknownClientError)){

                        signMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.unknownClientMessage)));
                    }
                    else
                        resultCode = 12;
                }
                else
                    resultCode = 11;
            }
            else
                resultCode = 11;
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void v) {
        showResult(v);
    }

    protected void showResult(Void v) {

        // lastErrorCode means no failure code was set. An activated device then starts a
        // DataDownloadTask, kept in Main.loadTask; otherwise the login view shows signMessage. On
        // a failure code the sign message is cleared first; 10 or 11 then open the license dialog,
        // and any other code opens a message dialog with AppMessages.backText.
        if(resultCode == AppMessages.lastErrorCode){

            if(isDeviceActivated()){

                DataDownloadTask task = new DataDownloadTask(context, true, true);
                Main.loadTask = task;
                task.execute(new Void[0]);
            }
            else callback.setSignMessage(signMessage);
        }
        else{
            callback.setSignMessage(null);
            if(resultCode == 10 || resultCode == 11)
                AlertDialogs.showLicenseDialog();
            else
                AlertDialogs.showMessageDialog(AppMessages.backText.getDescription());
        }
    }

    public static boolean isDeviceActivated(){

        return AppPreferences.getBooleanPref("DEVICE_ACTIVATED", false);
    }

    public static String getActivationDate(){

        return AppPreferences.getStringPref("ACTIVATION_DATE", "");
    }

    public static String getDeviceNumber(){

        return AppPreferences.getStringPref("DEVICE_NUMBER", "");
    }

    /**
     * Returns false only when all five values stored at activation equal the current OS release,
     * SDK level, app version name, app version code and API version; one difference, such as a new
     * app version code, makes it true.
     */
    public static boolean isVersionChanged(){

        boolean result = true;

        String osV = AppPreferences.getStringPref("ACTIVATION_OS_VERSION", "");
        int osS = AppPreferences.getIntPref("ACTIVATION_OS_SDK", 0);
        String nom = AppPreferences.getStringPref("ACTIVATION_APP_VERSION_NAME", "");
        int code = AppPreferences.getIntPref("ACTIVATION_APP_VERSION_CODE", 0);
        String ws = AppPreferences.getStringPref("ACTIVATION_WS_VERSION", "");

        if(osV.equals(WebService.getAndroidRelease()) && osS == WebService.getSdkVersion() && nom.equals(WebService.getVersionName()) && code == WebService.getVersionCode() && ws.equals(WebService.getApiVersion()))
            result = false;

        return result;
    }
}
