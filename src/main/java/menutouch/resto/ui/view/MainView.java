/*
 * Builds the menu's main screen: a column of page buttons, a container that holds one page or the
 * home media view at a time, a cart panel, and a bar with battery, print/refresh, table,
 * person-count and settings controls. The constructor inflates the layout and wires the touch
 * handlers. It also creates a linked PageButton and PageView for each flagged section that has an
 * active item, keeping the page views in pages. Selecting a button swaps the container's child
 * through onItemSelected, while showHomeScreen and hidePage drop currentPage. Table number and
 * person count are stored in AppPreferences and shown in the bar. getState and setState save and
 * restore the shown page by its id.
 */
package menutouch.resto.ui.view;

import resource.CodeConstants;
import resource.LayoutIds;
import resource.StringIds;
import resource.ViewIds;

import app.common.AppActions;
import app.common.AppMessages;
import app.common.BatteryReceiver;
import app.common.MediaSetting;
import app.common.Setting;
import app.common.ThemeColors;

import menu.CategoryBase;
import app.menu.view.PageView;

import app.menu.view2.MultilingualText;
import app.menu.view2.PageButton;
import app.menu.view2.ProductCounterView;
import app.menu.view2.SelectionListener;

import app.model.AppPreferences;
import app.model.AppUtils;
import app.model.MenuSection;

import app.sync.ActivationTask;
import app.sync.AppVersionCheck;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.ButtonCart;
import menutouch.resto.ui.widget.ListButton;
import menutouch.resto.ui.widget.ListButtonsLanguage;
import menutouch.resto.ui.widget.SelectableButton;
import menutouch.resto.ui.widget.TextViewMultilingual;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainView extends CategoryBase implements SelectionListener
{
    /**
     * Both texts are built once, when the class is first loaded, from Main.instance, so
     * Main.instance must already be set before MainView is first used; getTitle() then gives the
     * toast text.
     */
    protected static final MultilingualText connectionErrorText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.connection_error)));
	protected static final MultilingualText settingsLockedText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.settings_locked)));
	
	/**
	 * Battery bands: band i covers values above progressSteps[i] up to progressSteps[i + 1], so
	 * the six bounds give five bands, one for each entry of progressImages, and progressSteps must
	 * stay one longer than progressImages.
	 */
	protected int[] progressSteps = new int[] { 0, 20, 40, 60, 80, 100 };
	protected int[] progressImages = new int[] { CodeConstants.progress_level_1, CodeConstants.progress_level_2, CodeConstants.progress_level_3,  CodeConstants.progress_level_4, CodeConstants.progress_level_5 };
	/**
	 * Index of the band whose image is shown; -1 matches no band, so the first setProgress call
	 * that finds a band always sets an image.
	 */
	protected int currentProgressIndex = -1;
	protected final Context context;
    protected PageView currentPage;
    /**
     * Page views in section order, filled only by the constructor; setPagesEnabled and resetAll
     * walk this list.
     */
    protected List pages;

    protected MediaItemView homeView;
	protected View rootView;
	protected ListButton buttonList;
	protected LinearLayout pageContainer;
	protected RelativeLayout rootLayout;
	protected ImageView logoImage;
	protected LinearLayout bottomBar;
	protected ButtonCart buttonCart;
	protected ViewCart viewCart;

	protected ListButtonsLanguage languageButtons;
	protected ImageView progressImage, chargingIcon;
	protected TextViewMultilingual progressText;
	protected LinearLayout settingsButtonLayout;
	protected TextViewMultilingual updateRequiredLabel;

	protected LinearLayout printPanel;
	protected ProgressBar loadingBar;
	protected LinearLayout printCancelLayout;
	/**
	 * Set only by onLoadingTouch and cleared by setLoadingDone, so it marks a refresh asked for
	 * from the print panel.
	 */
	protected boolean refreshPending;

	protected TextViewMultilingual tableLabel, tableNumberView;
	protected ViewSelectTable tableSelectView;
	protected TextViewMultilingual nbPersonLabel, nbPersonView;
	protected ViewSelectNbPerson nbPersonSelectView;

	protected ViewSettings settingsView;
	protected ViewUnlockCode unlockCodeView; // Vue déverouillage
	protected LinearLayout overlayLayout;
	protected TextViewMultilingual infoText;
	public enum ViewTarget
	{
	    VIEW_SETTINGS, // Ecran de configuration
	    VIEW_TABLE_ID, // Ecran de sélection de table
	    VIEW_NB_PERSON, // Ecran de sélection du nombre de personnes
	    PRINT_ORDER
	} 

	/**
	 * Turns interaction on or off for every built page at once, and ties the cart's price
	 * visibility to the same flag.
	 */
	public void setPagesEnabled(boolean enabled)
    {
        for (PageView page : (List<PageView>) pages)
            page.setInteractive(enabled);

		if (viewCart != null)
			viewCart.setPriceVisibility(enabled);
    }

	public void showLoading()
    {
		loadingBar.setVisibility(View.VISIBLE);
		printPanel.setVisibility(View.GONE);
		printCancelLayout.setVisibility(View.GONE);
    }

	public void setTableNumber(String newTable)
    {
        // The value is stored before any view changes, so it persists even while tableNumberView
        // is still null; a null or empty table shows as an empty label, and any change cancels the
        // cart countdown.
        AppPreferences.putStringPref("TABLE_NUMBER", newTable);
		
		if (tableNumberView != null)
			tableNumberView.setText(TextUtils.isEmpty(newTable) ? "" : newTable);
		
		if (viewCart != null)
			viewCart.cancelCountdown();
    }

	public void setNbPerson(int newNbPerson)
	{
	    AppPreferences.putIntPref("NB_PERSON", newNbPerson);
		
		// The count is written to the view only when the show-person-count setting is 1; zero or a
		// negative count shows as empty, so 3 shows "3" and 0 shows "".
		if (nbPersonView != null && Setting.getSetting(Setting.cartShowNbPersonKey).getIntValue() == 1)
			nbPersonView.setText(newNbPerson > 0 ? String.valueOf(newNbPerson) : "");
		
		if (viewCart != null)
			viewCart.cancelCountdown();
	}

	/**
	 * The page container holds at most one child, so removing index 0 takes off the previous page
	 * or the home view before the new page is added.
	 */
	@Override
	public void onItemSelected(SelectableButton selectedItem)
	{
		// Only PageButton selections are expected here; any other SelectableButton would throw
		// ClassCastException on this cast.
		PageButton page = (PageButton) selectedItem;
		
		// The outgoing page gets onHide before its view leaves the container, and the home view is
		// paused if it is showing.
		if (currentPage != null)
			currentPage.onHide();
		
		if (homeView.isShown())
			homeView.pause();
		
		if (pageContainer.getChildCount() > 0)
			pageContainer.removeViewAt(0);
		
		currentPage = page.getViewPage();
		currentPage.enableButtons();
		pageContainer.addView(currentPage);
		
		// Opening a page closes the cart panel if it is open.
		if (viewCart != null && viewCart.isShown())
			viewCart.setVisibility(View.GONE);
	}

	@Override
	public void resetAll()
	{
		// Re-reads the texts of every page, the button list, cart, home view, bar labels and
		// overlay screens; all of these except viewCart are used without a null check, so this
		// must not run before the constructor has finished.
		for (PageView page : (List<PageView>) pages)
			page.refreshTexts();
		
		buttonList.updateAll();
		
		if (viewCart != null)
			viewCart.resetAllViews();
		
		homeView.refresh();
		
		infoText.refreshText();
		tableLabel.refreshText();
		nbPersonLabel.refreshText();
		
		settingsView.refreshTexts();
		tableSelectView.refreshTitle();
		nbPersonSelectView.refreshTitle();
		unlockCodeView.refreshTexts();
	}

	public void showTarget(ViewTarget target)
	{
        // A null target matches no branch, so nothing happens. Table and person targets arrive
        // here directly or through the unlock-code view, depending on the table-lock setting.
        if (ViewTarget.VIEW_SETTINGS == target)
            settingsView.refresh();
		else if (ViewTarget.VIEW_TABLE_ID == target)
			tableSelectView.show();
		else if (ViewTarget.VIEW_NB_PERSON == target)
			nbPersonSelectView.show();
        else if(ViewTarget.PRINT_ORDER == target)
            viewCart.sendOrder();
	}

	protected void updateBackground()
	{
		rootLayout.setBackground(ThemeColors.createDefaultGradient());
	}

	/**
	 * The connection toast appears only for a refresh started from the print panel (refreshPending).
	 * Loads started any other way finish silently.
	 */
	public void setLoadingDone(boolean error)
	{
		// The loading bar hides and the print panel returns whatever the outcome.
		loadingBar.setVisibility(View.GONE);
		printPanel.setVisibility(View.VISIBLE);

		if (error && refreshPending)
		    Toast.makeText(context, connectionErrorText.getTitle(), Toast.LENGTH_SHORT).show();
		
		// Cleared after the toast check so that a later load not started from the panel stays
		// silent.
		refreshPending = false;
		
		// In the demo session the panel stays hidden even though it was just made visible above.
		if (Main.demoSession)
		    printPanel.setVisibility(View.GONE);
	}
    
    /**
     * Unlike showHomeScreen, the page view stays in the container; only its onHide runs and
     * currentPage is dropped, so getState afterwards returns an empty state.
     */
    public void hidePage()
    {
		if (currentPage != null)
		{
			currentPage.onHide();
			currentPage = null;
		}
		
		if (homeView.isShown())
			homeView.pause();
    }
	public void showHomeScreen()
	{
		buttonList.reset(false);
		
		if (currentPage != null)
		{
			currentPage.onHide();
			currentPage = null;
		}
		
		// The container is cleared and refilled only when the home view is not already showing.
		// This keeps its video from being re-added.
		if (!homeView.isShown())
		{
			pageContainer.removeAllViews();
			pageContainer.addView(homeView);
		}

		// prepareVideo runs on every call, even when the home view was already in place.
		homeView.prepareVideo();
		// The battery display is refreshed each time the home screen opens. chargingIcon visibility
		// follows BatteryReceiver.charging.
		setProgress(BatteryReceiver.batteryLevel);
		setChargingIconVisible(BatteryReceiver.charging);
		
		if (viewCart != null)
			viewCart.setVisibility(View.GONE);
	}
	/**
	 * GONE rather than INVISIBLE, so the icon gives up its layout space when hidden.
	 */
	public void setChargingIconVisible(boolean visible) { chargingIcon.setVisibility(visible ? View.VISIBLE :  View.GONE); }

	public void setProgress(int newState)
	{
		// Finds the band holding newState: 45 falls in 40 < 45 <= 60, so i = 2 and
		// progress_level_3 is shown. A value of 0 or below, or above 100, matches no band and
		// leaves the image as it was. The image is set only when the band changes.
		for (int i = 0; i < progressSteps.length - 1; ++i)
		{
			if (progressSteps[i] < newState && newState <= progressSteps[i + 1])
			{
				if (i != currentProgressIndex)
				{
					progressImage.setImageResource(progressImages[i]);
					currentProgressIndex = i;
				}
				break;
			}
		}
		
		// The label reads BatteryReceiver.batteryLevel directly, e.g. "45%".
		progressText.setText(BatteryReceiver.batteryLevel + "%");
	}

	public void setPrintStatus(int errorCode)
    {
        // A code equal to AppMessages.lastErrorCode hides the cancel panel. Any other code shows
        // the panel with that code's image and binds a new touch listener that captures the code,
        // replacing the previous one.
        if (errorCode == AppMessages.lastErrorCode)
            printCancelLayout.setVisibility(View.GONE);
		else
		{
			printCancelLayout.setVisibility(View.VISIBLE);
			((ImageView) printCancelLayout.findViewById(ViewIds.print_status_image)).setImageResource(AppMessages.getResourceId(errorCode));
			printCancelLayout.setOnTouchListener((v, event) -> onPrintErrorTouch(errorCode, v, event));
		}
    }

    private boolean onLogoTouch(View v, MotionEvent event)
	{
		// Only ACTION_DOWN acts. Returning true consumes the whole gesture, so the later MOVE and
		// UP events also come here and do nothing; the other touch handlers follow the same
		// pattern.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (Main.demoSession)
				AppActions.onLogoPressed();
			else
				showHomeScreen();
		}
		return true;
	}

    private boolean onSettingsTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The toast shows when an update is required, but the unlock-code view opens in both
			// cases.
			if (AppVersionCheck.isUpdateRequired())
				Toast.makeText(context, settingsLockedText.getTitle(), Toast.LENGTH_SHORT).show();
			
			getViewUnlockCode().show(ViewTarget.VIEW_SETTINGS);
		}
		
		return true;
	}
    private boolean onLoadingTouch(View v, MotionEvent event)
	{
		// Without an updateChecker the touch is consumed and nothing changes.
		if (event.getAction() == MotionEvent.ACTION_DOWN && Main.updateChecker != null)
		{
			// Set before the checker is woken, so a following setLoadingDone(true) shows the
			// connection toast.
			refreshPending = true;

			showLoading();
			// notifyAll must be called while holding the object's monitor, otherwise Java throws
			// IllegalMonitorStateException; it wakes any thread waiting on Main.updateChecker.
			synchronized (Main.updateChecker)
			{
				Main.updateChecker.notifyAll();
			}
		}
		return true;
	}
    
	private boolean onTableTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // When the table-lock setting is 1, the unlock-code view is shown with the target;
            // otherwise table selection opens at once.
            if (Setting.getSetting(Setting.cartTableLockKey).getIntValue() == 1)
                getViewUnlockCode().show(ViewTarget.VIEW_TABLE_ID);
			else
				showTarget(ViewTarget.VIEW_TABLE_ID);
        }
        return true;
    }
	private boolean onNbPersonTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The person count is gated by the same table-lock setting as the table button.
            if (Setting.getSetting(Setting.cartTableLockKey).getIntValue() == 1)
                getViewUnlockCode().show(ViewTarget.VIEW_NB_PERSON);
			else
				showTarget(ViewTarget.VIEW_NB_PERSON);
        }
        return true;
    }
	/**
	 * Consumes every touch on the overlay, so while it is visible, touches do not reach the views
	 * beneath it.
	 */
	private static boolean onOverlayTouch(View v, MotionEvent event) { return true; }

	private boolean onPrintErrorTouch(int errorCode, View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The toast gives the error's text; the panel then stays hidden until setPrintStatus
			// shows it again.
			Toast.makeText(context, AppMessages.getText(errorCode).getTitle(), Toast.LENGTH_SHORT).show();
			printCancelLayout.setVisibility(View.GONE); // Cacher le panneau d'annulation
		}
		return true;
	}

	public void setOverlayVisible(boolean visible) { overlayLayout.setVisibility(visible ? View.VISIBLE : View.GONE); }

	/**
	 * viewCart must be non-null here; isShown picks between the show and hide animations.
	 */
	public void toggleCart()
    {
        if (!viewCart.isShown())
            viewCart.showWithAnimation();
		else
			viewCart.hideWithAnimation();
    }

	public MainView(Context context1)
    {
        super(context1);
        context = context1;
        // pages must exist before the section loop below adds to it.
        pages = new ArrayList();
        homeView = new MediaItemView(context);
        // Layout principal
    	LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view and returns that root, so
        // the findViewById calls below search the inflated tree.
        rootView = layoutInflater.inflate(LayoutIds.view_main, this);
        buttonList = rootView.findViewById(ViewIds.list_button);
        pageContainer = rootView.findViewById(ViewIds.page_container);
        rootLayout = rootView.findViewById(ViewIds.root_layout);
        logoImage = rootView.findViewById(ViewIds.logo_image);
        bottomBar = rootView.findViewById(ViewIds.bottom_bar);

        // Définition du background
        ViewHelper.setBackgroundImage(pageContainer, MediaSetting.findByKey(MediaSetting.pageBackgroundKey).getValue());

        // Couleur d'entête.
        rootView.setBackgroundColor(ThemeColors.headerColor);
        
        ViewHelper.loadImage(logoImage, MediaSetting.findByKey(MediaSetting.logoKey).getValue());
        logoImage.setOnTouchListener((v, event) -> onLogoTouch(v, event));
        
        buttonCart = rootView.findViewById(ViewIds.button_cart);
        // The cart button is wired to this view and shown only when the cart is enabled; the cart
        // panel itself is linked either way.
        if (Setting.isCartActiveEnabled())
        {
            buttonCart.setParentView(this);
            buttonCart.setVisibility(View.VISIBLE);
        }
		else
        	buttonCart.setVisibility(View.GONE);

        viewCart = rootView.findViewById(ViewIds.view_cart);
        viewCart.setButtonCart(buttonCart);
        viewCart.setParentView(this);

		buttonList.setParentView(this);
        // The shared ProductCounterView.instancesByKey map is emptied before the page views below
        // are built.
        ProductCounterView.instancesByKey.clear();
        // Holding the MenuSection.sections monitor keeps other code that locks the same list from
        // changing it during the loop.
        synchronized (MenuSection.sections)
        {
            for (final MenuSection section : ((List<MenuSection>) MenuSection.sections))
            {
                // A section whose createPageView returns null adds no button, spacer or page. An
                // exception in one section is reported, and the loop moves on to the next.
                if (section.isFlagged() && section.hasActiveItem())
                {
                    try
                    {
                        PageButton pageButton = new PageButton(context, section, buttonList);
                        PageView pageView = ViewHelper.createPageView(context, section, this);
                        if (pageView != null)
                        {
                            // Each button is followed by a spacer of PageButton.spacing dp, and
                            // button and page are linked in both directions.
                            buttonList.addButton(pageButton);
                            buttonList.addSpacer(AppUtils.dpToPixels(PageButton.spacing));
                            pages.add(pageView);
                            pageButton.setViewPage(pageView);
                            pageView.setButtonPage(pageButton);
                        }
                    }
                    catch (Exception ex)
                    {
                        AppMessages.reportError(ex);
                    }
                }
            }
        }

        languageButtons = rootView.findViewById(ViewIds.language_buttons);
        languageButtons.setParentView(this);

        // Image du niveau de la batterie
        progressImage = rootView.findViewById(ViewIds.progress_image);
        chargingIcon = rootView.findViewById(ViewIds.table_icon);
        progressText = rootView.findViewById(ViewIds.progress_text);
        settingsButtonLayout = rootView.findViewById(ViewIds.settings_button);

		updateRequiredLabel = rootView.findViewById(ViewIds.debug_label);
		// The update label shows only when AppVersionCheck reports that an update is required.
		if (AppVersionCheck.isUpdateRequired())
			updateRequiredLabel.setVisibility(View.VISIBLE);
		else
			updateRequiredLabel.setVisibility(View.GONE);
        
        settingsButtonLayout.setOnTouchListener((v, event) -> onSettingsTouch(v, event));
        printPanel = rootView.findViewById(ViewIds.print_panel);
        loadingBar = rootView.findViewById(ViewIds.loading_bar);
        printCancelLayout = rootView.findViewById(ViewIds.print_cancel_layout);
        printPanel.setOnTouchListener((v, event) -> onLoadingTouch(v, event));
        
        // In demo sessions the print panel is hidden, here and again in setLoadingDone.
        if(Main.demoSession)
        	printPanel.setVisibility(View.GONE);
        
		// refreshPending is still false here, so no toast appears. The call only puts the loading
		// bar and print panel into their idle state.
		setLoadingDone(false);
		// Passing lastErrorCode takes the equal branch, so the cancel panel starts hidden.
		setPrintStatus(AppMessages.lastErrorCode);

        // Demo sessions hide the device number row instead of showing the activation number.
        if (!Main.demoSession)
			((TextView) rootView.findViewById(ViewIds.device_number_text)).setText(ActivationTask.getDeviceNumber());
		else
			rootView.findViewById(ViewIds.device_number_layout).setVisibility(GONE);
		
		// Nombre de la table
		LinearLayout tableButton = rootView.findViewById(ViewIds.table_button);
		tableLabel = rootView.findViewById(ViewIds.table_label);
		tableNumberView = rootView.findViewById(ViewIds.table_number);
		// Restores the stored table, empty by default; viewCart is already set, so this also
		// cancels its countdown.
		setTableNumber(AppPreferences.getStringPref("TABLE_NUMBER", ""));
		tableSelectView = rootView.findViewById(ViewIds.select_table_view);
		tableSelectView.setViewMain(this);

        // The table number is loaded either way, but its button is shown and touchable only when
        // the cart is enabled and the print setting is 1.
        if (Setting.isCartActiveEnabled() && Setting.getSetting(Setting.cartPrintKey).getIntValue() == 1)
        {
            tableButton.setOnTouchListener((v, event) -> onTableTouch(v, event));
            tableButton.setVisibility(View.VISIBLE);
        }
        else
            tableButton.setVisibility(View.GONE);

        // Nombre de personnes
		LinearLayout nbPersonButton = rootView.findViewById(ViewIds.nb_person_button);
		nbPersonLabel = rootView.findViewById(ViewIds.nb_person_label);
		nbPersonView = rootView.findViewById(ViewIds.nb_person);
		// The person count defaults to 1 when none is stored.
		setNbPerson(AppPreferences.getIntPref("NB_PERSON", 1));
		nbPersonSelectView = rootView.findViewById(ViewIds.select_nb_person_view);
		nbPersonSelectView.setViewMain(this);

		if (Setting.isCartActiveEnabled() && Setting.getSetting(Setting.cartShowNbPersonKey).getIntValue() == 1)
        {
            nbPersonButton.setOnTouchListener((v, event) -> onNbPersonTouch(v, event));
            nbPersonButton.setVisibility(View.VISIBLE);
        }
		else
            nbPersonButton.setVisibility(View.GONE);

        settingsView = rootView.findViewById(ViewIds.settings_view);
        settingsView.setViewMain(this);
        unlockCodeView = rootView.findViewById(ViewIds.unlock_code_view);
        unlockCodeView.setViewMain(this);
		overlayLayout = rootView.findViewById(ViewIds.overlay_layout);
		infoText = rootView.findViewById(ViewIds.info_text);
		overlayLayout.setOnTouchListener((v, event) -> onOverlayTouch(v, event));
		// The overlay starts hidden.
		setOverlayVisible(false);

        updateBackground();
    }

	/**
	 * With no page shown, a new PageState with every id 0 is returned, and setState ignores it
	 * because pageId is 0.
	 */
	public PageState getState()
    {
    	PageState pageState = new PageState();
    	if (currentPage != null)
			return currentPage.getState();

        return pageState;
    }

    public ViewCart getViewCart() { return viewCart; }

	public ViewSettings getViewSettings() { return settingsView; }

	protected ViewUnlockCode getViewUnlockCode() { return unlockCodeView; }

    @Override
    public void setButtonSelectionTrueForView(View v)
    {
    }

    public void setState(PageState pageState)
	{
		// Only a positive pageId is looked up. The first button whose page id matches is selected
		// and its page restores the rest of the state; no match leaves the screen unchanged.
		if (pageState.pageId > 0)
		{
			for (SelectableButton button : buttonList.getListButtons())
			{
				PageButton page = (PageButton) button;
				
				if (page.getPage().getId() == pageState.pageId)
				{
					button.select();
					page.getViewPage().setState(pageState);
					return;
				}
			}
		}

	}

	public void setViewCart(ViewCart viewCartNew)
	{
		// The given cart's order is copied into this view's cart only when the cart is enabled;
		// otherwise the call does nothing.
		if (Setting.isCartActiveEnabled())
			viewCart.copyOrderFrom(viewCartNew);
	}
}
