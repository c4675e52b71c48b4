package menutouch.resto.launch;

import resource.StringIds;

import app.common.AlertDialogs;
import app.common.AppMessages;
import app.common.CrashKeys;
import app.common.CurrencyInfo;
import app.common.Language;
import app.common.TextStyles;
import app.common.ThemeColors;

import app.menu.view2.MultilingualText;

import app.model.AppPreferences;
import app.model.DataImporter;
import app.model.Schedule;

import app.sync.SyncHandler;
import app.sync.SyncThread;
import app.sync.WebService;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.MainView;
import menutouch.resto.ui.view.PageState;
import menutouch.resto.ui.view.TitleView;

/**
 * Loads the menu data and puts the menu on screen. With showProgress (the loads started from the
 * UI) the data and media files are first fetched from the server; without it (the reloads
 * SyncHandler starts after a sync) only the local data.csv is applied.
 */
public class DataDownloadTask extends AsyncTask<Void, Void, Integer> {

    protected Context context;
    protected boolean showProgress;
    protected boolean download;
    protected int syncStatus = AppMessages.lastErrorCode;
    protected boolean expired;

    public DataDownloadTask(Context context, boolean showProgress, boolean download) {
        this.context = context;
        this.showProgress = showProgress;
        this.download = download;
    }

    @Override
    protected void onPreExecute() {
        // With no menu on screen the title overlay shows the loading; SyncHandler writes its
        // progress and errors there.
        if (Main.mainView == null) {
            Main.overlay = new TitleView(Main.instance);
            Main.instance.setContentView(Main.overlay);
            if (showProgress)
                Main.overlay.setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.syncDownloadText))).getDescription());
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The same steps as one SyncThread cycle; downloadFiles reports its progress to the overlay.
        if (showProgress && download) {
            syncStatus = Main.updateChecker.downloadData();
            DataImporter dataImporter = new DataImporter(context);
            dataImporter.load(false);
            Main.updateChecker.downloadFiles(dataImporter.getTranslationKeys());
        }

        // SyncThread saves a body that begins with EXPIRED as data.csv: the subscription has
        // ended. Its version is forgotten, so the server's next answer is not NO_CHANGES.
        expired = isExpired();
        if (expired) {
            AppPreferences.removePreference("VERSION_DONNEES");
            return AppMessages.lastErrorCode;
        }

        DataImporter importer = new DataImporter(context);
        int result = importer.load(true);

        if (result == AppMessages.lastErrorCode) {
            Language.chooseLanguage();
            CurrencyInfo.loadCurrency();
            ThemeColors.reloadTheme();
            TextStyles.loadSettings();
            Schedule.refreshActiveIds();
            // Sent back to the server as last_update, so it answers NO_CHANGES until the data
            // changes.
            AppPreferences.putStringPref("VERSION_DONNEES", importer.getDataVersion());
        }
        return result;
    }

    protected boolean isExpired() {
        synchronized ("data.csv") {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(context.openFileInput("data.csv"), StandardCharsets.UTF_8))) {
                String first = r.readLine();
                return first != null && first.startsWith(WebService.expiredStatus);
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The dialog's OK finishes Main.
        if (expired) {
            AlertDialogs.showExpirationDialog();
            return;
        }

        if (result == AppMessages.lastErrorCode) {
            // The load wrote CLIENT_LICENCE.
            CrashKeys.setCrashKeys();

            // A rebuilt menu keeps the cart and the page shown before.
            MainView oldView = Main.mainView;
            PageState state = oldView != null ? oldView.getState() : null;
            MainView view = new MainView(Main.instance);
            Main.instance.setContentView(view);
            Main.mainView = view;
            Main.overlay = null;
            view.showHomeScreen();
            if (oldView != null) {
                view.setViewCart(oldView.getViewCart());
                view.setState(state);
            }

            if (Main.updateChecker == null || Main.updateChecker.isStopped() || Main.updateChecker.getState() == Thread.State.TERMINATED)
                Main.updateChecker = new SyncThread(Main.instance, new SyncHandler(Main.instance));
            if (Main.updateChecker.getState() == Thread.State.NEW)
                Main.updateChecker.start();
        }

        // A failed download, or else a failed load, is shown the way SyncHandler shows a sync
        // failure: an alert for an account error, the status icon on the menu, or the overlay
        // title and an alert when there is no menu.
        int status = syncStatus != AppMessages.lastErrorCode ? syncStatus : result;
        if (status != AppMessages.lastErrorCode)
            Main.updateChecker.setStatus(status);
    }
}
