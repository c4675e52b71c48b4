/*
 * Builds the login screen from a layout and wires touch and key listeners to its buttons. It
 * drives three flows: e-mail activation, phone call-back registration and a demo menu download. A
 * typed e-mail is trimmed and saved under the EMAIL preference, then read back by checkSavedEmail,
 * which passes it to an ActivationTask, after an orientation warning when the build is
 * landscape-only. The phone dialog collects a number prefilled with the country code and passes it
 * to a RegisterPhoneTask. setSignMessage and setCallBackMessage each hide their spinner whenever
 * they run, so either one also ends the matching busy state.
 */
package menutouch.resto.ui.view;

import resource.AnimIds;
import resource.BoolIds;
import resource.LayoutIds;
import resource.StringIds;
import resource.ViewIds;

import menutouch.resto.launch.DataDownloadTask;

import app.anim.BounceInterpolator;

import app.common.AppActions;
import app.common.Language;

import app.menu.view.TextListener;

import app.menu.view2.MultilingualText;

import app.model.AppPreferences;
import app.model.AppUtils;

import app.sync.ActivationTask;
import app.sync.RegisterPhoneTask;
import app.sync.WebService;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.ButtonMultilingual;
import menutouch.resto.ui.widget.TextViewMultilingual;
import menutouch.resto.ui.widget.TextViewMultilingualHTML;

/*
 * Login screen: e-mail entry, phone number registration and menu loading
 */
public class LoginView extends LinearLayout implements TextListener {
    /**
     * These four labels are static, so they are parsed once when the class loads, from strings
     * read through Main.instance; Main.instance must therefore exist before LoginView is first
     * touched.
     */
    protected static MultilingualText promptTitle = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.phone_prompt_title)));
    protected static MultilingualText promptMessage = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.phone_prompt_message)));
    protected static MultilingualText okLabel = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.ok)));
    protected static MultilingualText cancelLabel = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.cancel)));
    protected Context context;
    /**
     * Holds the last text accepted in the phone dialog, country code prefix included;
     * requestCallBack sends it.
     */
    protected String enteredPhone;
    protected View rootView;
    protected ScrollView scrollView;
    protected EditText emailField;
    protected ButtonMultilingual submitButton;
    protected ButtonMultilingual helpButton;
    protected ProgressBar signProgress;
    protected LinearLayout containerLayout;
    protected TextViewMultilingualHTML signMessageView;
    protected ButtonMultilingual demoButton;
    protected ProgressBar callBackProgress;
    protected TextViewMultilingual callBackMessageView;
    protected TextView versionLabel;
    protected ButtonMultilingual contactButton;
    protected ButtonMultilingual phoneButton;
    protected ButtonMultilingual websiteButton;
    protected ButtonMultilingual privacyButton;
    protected ButtonMultilingual infoButton;
    /**
     * Counts finished shake runs. reset sets it to zero and the listener replays while it is at
     * most maxRetries, so with 3 the shake plays four times: reset's run plus three replays,
     * stopping when the count reaches 4.
     */
    protected int retryCount = 0;
    protected int maxRetries = 3;
    protected Animation shakeAnimation;

    /**
     * Opens the phone prompt on touch-down. Returning true for every event consumes the whole
     * gesture, so the button does not go on to report a click.
     */
    private boolean showPhoneDialog(final Context context, final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(promptTitle.getDescription());
            final EditText input = new EditText(context);
            // TYPE_CLASS_TEXT is 1 and TYPE_CLASS_NUMBER is 2, so the OR yields 3, the value of
            // TYPE_CLASS_PHONE.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_CLASS_NUMBER);
            // The 15-character cap includes the prefilled country code.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            // If the country code lookup throws, the field starts empty and the dialog still
            // opens.
            try {
                input.setText(AppUtils.getPhoneCountryCode());
                // Moves the cursor past the prefix so that typing appends the local number.
                input.setSelection(input.getText().length());
            } catch (Exception ignored) {
            }
            dialog.setView(input);
            dialog.setMessage(promptMessage.getDescription());
            dialog.setPositiveButton(okLabel.getDescription(), (d, which) -> savePhoneFromDialog(input, d, which));
            dialog.setNegativeButton(cancelLabel.getDescription(), (d, which) -> cancelDialog(d, which));
            dialog.show();
        }
        return true;
    }

    private static boolean openContactPage(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Picks the French contact page when the device language code equals
            // Language.frenchCode, and the English page for any other language.
            if (Language.frenchCode.equals(Language.deviceLanguage.getCode())) Main.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://restaurant-app.example/contact/")));
            else Main.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://restaurant-app.example/en/contact-2/")));
        }
        return true;
    }

    private static boolean openWebsite(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) Main.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.restaurant-app.example")));
        return true;
    }

    private void scrollToBottom() {
        scrollView.fullScroll(FOCUS_DOWN);
    }

    /**
     * The dialog and button index are ignored; the e-mail captured when the warning dialog was
     * built is the one sent.
     */
    private void sendEmailAfterConfirm(String email, DialogInterface d, int which) {
        new ActivationTask(context, this, email).execute();
    }

    /**
     * Only Enter on key-down submits and is consumed. Every other key, and Enter's key-up, returns
     * false, so the EditText still handles normal typing.
     */
    private boolean onEnterKey(final View view, final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                submitForm();
                return true;
            }
        }
        return false;
    }

    private void confirmAndStart(DialogInterface dialog, int whichButton) {
        startSession();
    }

    private static boolean openPrivacyPolicy(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) Main.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://restaurant-app.example/public/privacy-policy.html")));
        return true;
    }

    private static boolean openInfo(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) AppActions.showInfo();
        return true;
    }

    private boolean onDemoTouch(final Context context, final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On landscape-only builds held in another orientation, startSession runs only from
            // the dialog's positive button. Dismissing the dialog starts nothing.
            if (getResources().getBoolean(BoolIds.landscape_only) && Main.instance.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                AlertDialog.Builder dialogConfirm = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.orientation_warning_title))).getDescription())
                        .setMessage(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.orientation_warning_message))).getDescription())
                        .setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.confirm))).getDescription(), (dialog, which) -> confirmAndStart(dialog, which));
                dialogConfirm.show();
            }
            else startSession();
        }
        return true;
    }

    private boolean onSubmitTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) submitForm();
        return true;
    }

    private static boolean openHelp(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) Main.openSignupPage();
        return true;
    }

    /**
     * A callback is requested only when the text is longer than the country code. With a
     * three-character code, for example, text of three characters or fewer, such as the untouched
     * prefix, is dropped.
     */
    private void savePhoneFromDialog(EditText input, DialogInterface dialogInterface, int which) {
        enteredPhone = input.getText().toString();
        if (enteredPhone.length() > AppUtils.getPhoneCountryCode().length()) requestCallBack();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Returns the screen to idle. It unlocks orientation on landscape-only builds and clears both
     * messages, which also hides the spinners and shows submit. It then restarts the shake count
     * and refills the field from the saved e-mail.
     */
    public void reset() {
        if (getResources().getBoolean(BoolIds.landscape_only)) Main.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setSignMessage(null);
        setCallBackMessage(null);
        retryCount = 0;
        // Starts the first shake run; the listener set in the constructor replays it based on
        // retryCount.
        demoButton.startAnimation(shakeAnimation);
        if (!TextUtils.isEmpty(AppPreferences.getStringPref("EMAIL", ""))) emailField.setText(AppPreferences.getStringPref("EMAIL", ""));
    }

    protected void requestCallBack() {
        if (!TextUtils.isEmpty(enteredPhone)) {
            // Clears the old message before showing the spinner, because setCallBackMessage also
            // hides the spinner. Reversing the two steps would leave the spinner hidden.
            setCallBackMessage(null);
            callBackProgress.setVisibility(View.VISIBLE);
            new RegisterPhoneTask(Main.instance, this, enteredPhone).execute();
        }
    }

    /*
     * Starts the menu download
     */
    protected void startSession() {
        // Marks the session as a demo and stores the demo client id before the download task is
        // created; the task is kept in Main.loadTask.
        Main.demoSession = true;
        AppPreferences.putStringPref("ID_CLIENT", Main.demoClientId);
        Main.loadTask = new DataDownloadTask(context, true, true);
        Main.loadTask.execute();
    }

    /*
     * Sends the saved e-mail for activation, after a warning when not in landscape
     */
    public void checkSavedEmail() {
        setSignMessage(null);
        // Resets the demo flag that startSession may have set, so this path runs as a real
        // sign-in.
        Main.demoSession = false;
        final boolean landscapeOnly = getResources().getBoolean(BoolIds.landscape_only);
        String email = AppPreferences.getStringPref("EMAIL", "");
        if (!TextUtils.isEmpty(email)) {
            // Shows the spinner and hides submit while the request is pending; setSignMessage
            // restores both.
            signProgress.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.INVISIBLE);
            ViewHelper.hideKeyboard(this);
            if (landscapeOnly && Main.instance.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                AlertDialog.Builder dialogConfirm = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.orientation_warning_title))).getDescription())
                        .setMessage(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.orientation_warning_message))).getDescription())
                        .setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.confirm))).getDescription(), (dialog, which) -> sendEmailAfterConfirm(email, dialog, which))
                        .setOnCancelListener(dialog -> setSignMessage(null));
                dialogConfirm.show();
            }
            else new ActivationTask(context, this, email).execute();
        }
        else setSignMessage(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.email_missing))));
    }

    @Override
    public void onText(String text) {
        // Receives link text from the HTML sign message view, which registers this view as its
        // handler in the constructor, and opens it as a URL.
        Main.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
    }

    /*
     * Hook for subclasses, called at the end of the constructor
     */
    protected void onViewReady() {
    }

    protected void submitForm() {
        // prepareLogin runs before the field is read or saved.
        AppActions.prepareLogin();
        String email = "";
        // A blank field leaves the saved EMAIL untouched, so checkSavedEmail still uses any
        // address stored earlier.
        if (!TextUtils.isEmpty(emailField.getText().toString().trim())) {
            email = emailField.getText().toString().trim();
            AppPreferences.putStringPref("EMAIL", email);
        }
        checkSavedEmail();
    }

    /*
     * Shows or hides the call-back status message
     */
    public void setCallBackMessage(MultilingualText message) {
        if (message != null) {
            callBackMessageView.setText(message.getDescription());
            callBackMessageView.setVisibility(View.VISIBLE);
        }
        else {
            callBackMessageView.setText("");
            // GONE rather than INVISIBLE, so the empty message takes no space in the layout.
            callBackMessageView.setVisibility(View.GONE);
        }
        // The call-back spinner is hidden whether a message is being shown or cleared.
        callBackProgress.setVisibility(View.GONE);
    }

    /*
     * Shows or hides the sign-in status message
     */
    public void setSignMessage(MultilingualText message) {
        if (message != null) {
            signMessageView.setText(message.getDescription());
            signMessageView.setVisibility(View.VISIBLE);
        }
        else {
            signMessageView.setText("");
            signMessageView.setVisibility(View.GONE);
        }
        // Every call ends the sign-in busy state, whatever the message.
        signProgress.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        // Posted so the scroll runs after the layout has taken in the message's new visibility.
        scrollView.post(this::scrollToBottom);
    }

    public LoginView(final Context context) {
        super(context);
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this LinearLayout.
        // Every findViewById below depends on this call coming first.
        rootView = inflater.inflate(LayoutIds.view_login,this);
        containerLayout = rootView.findViewById(ViewIds.login_container);
        scrollView = rootView.findViewById(ViewIds.login_scroll);
        emailField = rootView.findViewById(ViewIds.login_email);
        helpButton = rootView.findViewById(ViewIds.login_help);
        submitButton = rootView.findViewById(ViewIds.login_submit);
        signProgress = rootView.findViewById(ViewIds.login_sign_progress);
        signMessageView = rootView.findViewById(ViewIds.login_sign_message);
        demoButton = rootView.findViewById(ViewIds.login_button);
        // Lets links in the sign message reach onText.
        signMessageView.setViewUrlHandler(this);
        callBackProgress = rootView.findViewById(ViewIds.login_callback_progress);
        callBackMessageView = rootView.findViewById(ViewIds.login_callback_message);
        versionLabel = rootView.findViewById(ViewIds.login_version);
        contactButton = rootView.findViewById(ViewIds.login_contact);
        phoneButton = rootView.findViewById(ViewIds.login_phone_button);
        websiteButton = rootView.findViewById(ViewIds.login_website);
        privacyButton = rootView.findViewById(ViewIds.login_privacy);
        infoButton = rootView.findViewById(ViewIds.login_info);
        ViewHelper.setupKeyboardDismiss(rootView);
        emailField.setOnKeyListener((view, keyCode, event) -> onEnterKey(view, keyCode, event));
        // The touch listener captures the constructor's context for any orientation dialog.
        demoButton.setOnTouchListener((view, event) -> onDemoTouch(context, view, event));
        demoButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
        demoButton.setTextColor(Color.WHITE);
        shakeAnimation = AnimationUtils.loadAnimation(Main.instance, AnimIds.shake);
        // The interpolator replaces whatever the shake resource defines.
        shakeAnimation.setInterpolator(new BounceInterpolator(0.1, 20));
        // Replays the animation until maxRetries is exceeded
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                retryCount++;
                // Uses the field values current at each end event, so a reset during the shake
                // restarts the count from zero.
                if (retryCount <= maxRetries) demoButton.startAnimation(shakeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        submitButton.setOnTouchListener((view, event) -> onSubmitTouch(view, event));
        helpButton.setOnTouchListener((view, event) -> openHelp(view, event));
        phoneButton.setOnTouchListener((view, event) -> showPhoneDialog(context, view, event));
        contactButton.setOnTouchListener((view, event) -> openContactPage(view, event));
        websiteButton.setOnTouchListener((view, event) -> openWebsite(view, event));
        privacyButton.setOnTouchListener((view, event) -> openPrivacyPolicy(view, event));
        infoButton.setOnTouchListener((view, event) -> openInfo(view, event));
        // Shows the version name prefixed with "v".
        versionLabel.setText("v" + WebService.getVersionName());
        // Called last so that subclasses see every view field and listener already set.
        onViewReady();
    }
}
