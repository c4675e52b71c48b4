/*
 * Sends a callback request to the callback URL on a background thread, carrying the phone number,
 * device details, OS and app versions, language and country. It then shows on the login view
 * whether the server accepted it.
 */
package app.sync;

import resource.StringIds;

import app.common.AppMessages;

import app.menu.view2.MultilingualText;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.LoginView;

public class RegisterPhoneTask extends AsyncTask<Void, String, Void> {

    protected Context context;
    protected LoginView callback;
    /**
     * response stays null if building the request or the upload throws, and showResult treats that
     * as a failure.
     */
    protected String phone, response;
    protected int status;

    public static String statusOk = "OK";

    public RegisterPhoneTask(Context context, LoginView callback, String phone) {
        this.context = context;
        this.callback = callback;
        this.phone = phone;
        status = AppMessages.lastErrorCode;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return sendRequest(voids);
    }

    protected Void sendRequest(Void... voids){

        try{

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("phone", phone)
                    .appendQueryParameter("device_info", WebService.getDeviceInfo(true))
                    .appendQueryParameter("os_version", WebService.getAndroidRelease())
                    .appendQueryParameter("app_version", String.valueOf(WebService.getVersionCode()))
                    .appendQueryParameter("langue", Main.instance.getResources().getConfiguration().locale.getLanguage())
                    .appendQueryParameter("pays", WebService.getLocaleCountry());

            response = WebService.upload(WebService.getCallbackUrl(), null, builder);
        }
        catch (Exception e){ AppMessages.reportError(e); }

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
        // Only a reply exactly equal to "OK" shows the sent message; null, "ok", or "OK" with
        // trailing text all show the failed message.
        callback.setCallBackMessage(statusOk.equals(response) ? new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.callbackSentMessage))) : new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.callbackFailedMessage))));
    }

}
