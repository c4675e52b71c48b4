/*
 * Static helpers shared by the menu views: styling multilingual text from XML attributes, building
 * layouts and price rows, picking a view class from a category or section type, and mapping
 * category ids to photo keys and icons. They also measure the screen, dismiss the soft keyboard
 * and load images and videos into views through ImageLoader. Most helpers reach resources and
 * window services through the static Main.instance, so that activity must already exist. Screen
 * sizes are measured on the first call and kept in a static field. Image loads are posted to the
 * UI thread, so they finish after the call returns.
 */
package menutouch.resto.ui.view;

import resource.CodeConstants;
import resource.DimenRes;
import resource.IntegerIds;
import resource.TextStyleAttrs;

import app.common.AppActions;
import app.common.AppMessages;
import app.common.IntPair;
import app.common.TextStyles;
import app.common.ThemeColors;
import app.common.MediaSetting;

import app.image.ImageLoader;

import app.menu.view.CategoryView;
import app.menu.view.ContentView;
import app.menu.view.InfoImageView;
import app.menu.view.InfoTextView;
import app.menu.view.InfoVideoView;
import app.menu.view.PageView;

import app.menu.view2.ItemTextsView;
import app.menu.view2.MultilingualText;
import app.menu.view2.MultilingualView;

import app.model.InfoItem;
import app.model.Item;
import app.model.MenuSection;
import app.model.Page;
import app.model.Variant;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import menutouch.resto.activity.Main;

public abstract class ViewHelper
{

	/**
	 * Default page width percents, read through widthPercentFor: "WINE" gets wineWidthPercent and
	 * every other id, null included, gets defaultWidthPercent.
	 */
	public static int defaultWidthPercent = 65;
	protected static int wineWidthPercent = 25;

	/**
	 * Integer.MAX_VALUE serves as a sentinel for missing attributes. A textSize or textColor set
	 * in XML is kept, and only the missing one gets the default for the chosen style. Example: a
	 * style of 21 with no textColor gets defaultTypeface, captionTextSize and hintColor.
	 */
	public static void applyTextStyle(Context context, MultilingualView view, AttributeSet attrs, int defStyle)
	{
		if (attrs != null)
		{
			TypedArray systemAttrs = null;
			TypedArray viewAttrs = null;
			try
			{
				systemAttrs = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
				int fontSize = systemAttrs.getDimensionPixelSize(0, Integer.MAX_VALUE);
				int color = systemAttrs.getColor(1, Integer.MAX_VALUE);
				// Recycled early and set to null so the finally block does not recycle the same
				// array twice.
				systemAttrs.recycle();
				systemAttrs = null;

				viewAttrs = context.obtainStyledAttributes(attrs, TextStyleAttrs.textStyleable);
				// The size type defaults to 1. Any value not listed below falls to the default
				// case, which gives the same result as 1 and 4.
				int styleType = viewAttrs.getInteger(TextStyleAttrs.sizeTypeAttr, 1);
				int fontStyle = Typeface.NORMAL;

				int viewFontStyle = viewAttrs.getInteger(TextStyleAttrs.typefaceAttr, 0);
				// A typeface attribute of 1 gives bold, 2 gives italic, and any other value keeps
				// normal.
				if (viewFontStyle == 1) {fontStyle = Typeface.BOLD;} else if (viewFontStyle == 2) {fontStyle = Typeface.ITALIC;}
				switch (styleType)
				{
					case 1:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.scaledTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 2:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.largeTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.borderColor);}
						break;
					}
					case 3:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.mediumTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 4:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.scaledTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 5:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.headerTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 10:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.titleTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 11:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.subtitleTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 15:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.listTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 16:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.buttonTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 20:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.noteTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 21:
					{
						view.setTypeface(TextStyles.defaultTypeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.captionTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.hintColor);}
						break;
					}
					case 25:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.hintTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
					case 30:
					{
						view.setTypeface(TextStyles.defaultTypeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.labelTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.shadowColor);}
						break;
					}
					case 50:
					{
						view.setTypeface(TextStyles.defaultTypeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.tinyTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.accentColor);}
						break;
					}
					case 51:
					{
						view.setTypeface(TextStyles.defaultTypeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.smallTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.accentColor);}
						break;
					}
					default:
					{
						view.setTypeface(TextStyles.typeface, fontStyle);
						if (fontSize == Integer.MAX_VALUE) {view.setTextSize(TextStyles.scaledTextSize());}
						if (color == Integer.MAX_VALUE) {view.setTextColor(ThemeColors.textColor);}
						break;
					}
				}
				// With a textFields attribute, the view gets a multilingual text built from those
				// fields. textMode then picks the part to show: 1 (the default) the title, 2 the
				// description, 3 the default text. Any other value leaves what setTextMultilingual
				// set.
				String fieldNames = viewAttrs.getString(TextStyleAttrs.textFieldsAttr);
				if (fieldNames != null)
				{
					view.setTextMultilingual(new MultilingualText(MultilingualText.parseFields(fieldNames)));
					int textMode = viewAttrs.getInteger(TextStyleAttrs.textModeAttr, 1);
					switch (textMode)
					{
						case 1: {view.setText(view.getTextMultilingual().getTitle()); break;}
						case 2: {view.setText(view.getTextMultilingual().getDescription()); break;}
						case 3: {view.setText(view.getTextMultilingual().getDefaultText());}
					}
				}
			}
			catch (Exception ex) {AppMessages.reportError(ex);}
			finally
			{
				if (systemAttrs != null) {systemAttrs.recycle();}
				if (viewAttrs != null) {viewAttrs.recycle();}
			}
		}
		else
		{
			// Without attributes the base style is forced even over earlier settings, and any
			// existing multilingual text is passed back through setTextMultilingual.
			view.setTypeface(TextStyles.typeface, Typeface.NORMAL);
			view.setTextSize(TextStyles.scaledTextSize());
			view.setTextColor(ThemeColors.textColor);
			if (view.getTextMultilingual() != null)
			{
				view.setTextMultilingual(view.getTextMultilingual());
			}
		}
	}

	public static LinearLayout createLayout(Context context, boolean keepWidth, boolean keepHeight, boolean horizontal, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		LinearLayout layout = new LinearLayout(context);
		// keepWidth and keepHeight each choose MATCH_PARENT over WRAP_CONTENT. The margins are in
		// pixels.
		ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(keepWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, keepHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		return layout;
	}

	public static LinearLayout createColumn(Context context, int gap)
	{
		// A full-width, wrap-height vertical column, with gap used only as its left margin.
		return createLayout(context, true, false, false, gap, 0, 0, 0);
	}

	/**
	 * Adds one row for each variant with a positive price, in the map's iteration order. Only when
	 * no variant row was added does a positive defaultPrice give a single plain row. Example: {A:
	 * 0, B: 3.5} with a default of 2 gives one row for B, and {A: 0} with a default of 0 gives an
	 * empty list.
	 */
	public static List<View> createItemViews(Context context, Map<Variant, Float> variants, float defaultPrice, boolean compact, boolean highlight)
	{
		List<View> subViews = new ArrayList<View>();
		for (Variant variant : variants.keySet())
		{
			float price = variants.get(variant);
			if (price > 0)
			{
				subViews.add(new ItemTextsView(context, variant.getText(), price, compact, highlight));
			}
		}
		if ((subViews.size() == 0) && (defaultPrice > 0)) {subViews.add(new ItemTextsView(context, defaultPrice));}
		return subViews;
	}

	public static TextView createTextView(int textSizeResId, int textColor, Typeface typeface)
	{
		TextView view = new TextView(Main.instance);
		// getDimension returns pixels, so the unit is set to pixels so the size is not scaled
		// twice.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Main.instance.getResources().getDimension(textSizeResId));
		view.setTextColor(textColor);
		view.setTypeface(typeface);
		return view;
	}

	/**
	 * PRODUCT and MENU items are cast to Page, so such items must be Page instances. INFORMATION
	 * items are cast to InfoItem and chosen by their name. Any other combination returns null,
	 * which callers must handle.
	 */
	public static ContentView createViewFor(Context context, Item item, PageView parent)
	{
		if ("PRODUCT".equals(item.getCategory().getType())
			|| "MENU".equals(item.getCategory().getType()))
		{
			return new CategoryView(context, (Page)item, parent);
		}
		else
		if (item.getCategory().getType().equals("INFORMATION"))
		{
			if (InfoItem.PHOTO_TYPE.equals(item.getName()))
			{
				return new InfoImageView(context, (InfoItem)item, parent);
			}
			else
			if (InfoItem.VIDEO_TYPE.equals(item.getName()))
			{
				return new InfoVideoView(context, (InfoItem)item, parent);
			}
			else
			if (InfoItem.URL_TYPE.equals(item.getName()) || InfoItem.HTML_TYPE.equals(item.getName()) || InfoItem.PDF_TYPE.equals(item.getName()))
			{
				return new InfoTextView(context, (InfoItem)item, parent);
			}
		}
		return null;
	}

	public static PageView createPageView(Context context, MenuSection source, MainView mainView)
	{
		// Only the QUESTIONNAIRE type gets the quiz form, and every other type, null included,
		// gets a plain PageView.
		if ("QUESTIONNAIRE".equals(source.getType()))
		{
			return new QuizFormView(context, source, mainView);
		}
		else
		{
			return new PageView(context, source, mainView);
		}
	}

	public static String categoryKey(String categoryId)
	{
		// WINE maps to the wine photo key, and DRINK or ALCOHOL to the item photo key. FOOD, any
		// other id and null all map to the dish photo key.
		if ("FOOD".equals(categoryId))
			{return MediaSetting.platPhotoKey;}
		else if ("WINE".equals(categoryId))
			{return MediaSetting.vinPhotoKey;}
		else if ("DRINK".equals(categoryId)  || "ALCOHOL".equals(categoryId))
			{return MediaSetting.itemPhotoKey;}
		else
		{
			return MediaSetting.platPhotoKey;
		}
	}

	public static int widthPercentFor(String categoryId)
	{
		return "WINE".equals(categoryId) ? wineWidthPercent : defaultWidthPercent;
	}

	public static Drawable getCategoryDrawable(String type)
	{
		Resources resources = Main.instance.getResources();
		// A switch on a String throws NullPointerException on null, so type must not be null. Ids
		// other than WINE, DRINK and ALCOHOL get the food icon.
		switch (type)
		{
			case "WINE": return ResourcesCompat.getDrawable(resources, CodeConstants.wineIconRes, null);
			case "DRINK":
			case "ALCOHOL": return ResourcesCompat.getDrawable(resources, CodeConstants.drinkIconRes, null);
			default: return ResourcesCompat.getDrawable(resources, CodeConstants.foodIconRes, null);
		}
	}

	public static int getColumnWidth()
	{
		// Takes a percentage of the long screen side, multiplying before dividing so integer
		// truncation happens once. Example: a width of 1920 at 30 percent gives 576.
		return (getScreenSizes().getWidth() * Main.instance.getResources().getInteger(IntegerIds.columnWidthPercent)) / 100;
	}

	private static IntPair screenSizes;

	public static IntPair getScreenSizes()
	{
		// The first call fixes the result, so a call made before the content view exists on older
		// APIs never picks up the root view's extent later. Example: a portrait 1200x1920 screen
		// is stored as width 1920 and height 1200.
		if (screenSizes == null)
		{
			int width, height;
			screenSizes = new IntPair();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
			{
				// On API 30 and above, the right and bottom edges of the current window bounds are
				// taken as width and height.
				WindowMetrics metrics = Main.instance.getWindowManager().getCurrentWindowMetrics();
				width = metrics.getBounds().right;
				height = metrics.getBounds().bottom;
			}
			else
			{
				Display display = Main.instance.getWindowManager().getDefaultDisplay();
				Point point = new Point();
				display.getRealSize(point);
				width = point.x;
				height = point.y;				
				if (Main.instance.findViewById(android.R.id.content) != null)
				{
					// On older APIs, the real display size is raised to the root view's extent
					// when that is larger.
					width = Math.max(point.x, Main.instance.findViewById(android.R.id.content).getRootView().getRight());
					height = Math.max(point.y, Main.instance.findViewById(android.R.id.content).getRootView().getBottom());
				}
			}
			// width is always the longer side and height the shorter one.
			screenSizes.setWidth(Math.max(width, height));
			screenSizes.setHeight(Math.min(width, height));
		}
		return screenSizes;		
	}

	public static int getContentWidth()
	{
		IntPair screenSizes = getScreenSizes();
		// Based on the short side: it subtracts the side padding percent of that side, then a
		// fixed margin in pixels. Example: a short side of 1200 at 10 percent with a 40 px margin
		// gives 1200 − 120 − 40 = 1040.
		return screenSizes.getHeight() - (screenSizes.getHeight() * Main.instance.getResources().getInteger(IntegerIds.sidePaddingPercent)) / 100
			- ((int)Main.instance.getResources().getDimension(DimenRes.fixedMargin)); 
	}

	public static void hideKeyboard(View view)
	{
		InputMethodManager manager = (InputMethodManager)Main.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the input method for the view's window, drops its focus and resets the idle timer,
		// so dismissing the keyboard counts as user activity.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		view.clearFocus();
		AppActions.resetIdleTimer();
	}

	public static void setupKeyboardDismiss(View view)
	{
		// EditText views are skipped so that touching a field does not dismiss its own keyboard.
		// Every other view gets a listener, which replaces any touch listener it already had.
		if (!(view instanceof EditText))
		{
			view.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						hideKeyboard(v);
					}
					// Returning false lets the view still handle the touch normally after the
					// keyboard is hidden.
					return false;
				}
			});
		}

		if (view instanceof ViewGroup)
		{
			// Recurses through the children present now; views added later get no listener.
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				View innerView = ((ViewGroup)view).getChildAt(i);
				setupKeyboardDismiss(innerView);
			}
		}
	}

	public static Bitmap loadBitmap(String mediaFileName)
	{
		// Stays null when loading throws; the error is reported and null is returned.
		Bitmap result = null;
		try
		{
			// wait for image to finish loading
			result = ImageLoader.get(Main.instance)
				.loadBitmap(Uri.fromFile(Main.instance.getFileStreamPath(mediaFileName)));
		}
		catch (Exception ex)
		{
			AppMessages.reportError(ex);
		}
		return result;
	}

	public static void loadImage(ImageView imageView, String fileName)
	{
		// Loads the stored file with no error image and no resizing.
		loadImageFull(imageView, fileName, 0, null, 0, 0);
	}

	public static void loadImageWithResource(ImageView imageView, String fileName, int resId)
	{
		loadImageFull(imageView, fileName, resId, null, 0, 0);
	}

	// resId serves as the error image for a stored file, or as the image itself when no file is given
	private static void loadImageFull(ImageView imageView, String resourceFile, int resId, String fallbackFile, int width, int height)
	{
		Main.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					ImageLoader.Request request = null;
					// A stored file takes precedence over the fallback file.
					if (!TextUtils.isEmpty(resourceFile))
					{
						request = ImageLoader.get(Main.instance).load(Uri.fromFile(Main.instance.getFileStreamPath(resourceFile)));
						// When a resource id is given, the fallback file is ignored as the error
						// image. Example: loadImageWithFallback with an empty file name and
						// "b.jpg" skips this branch and loads b.jpg directly.
						if (resId> 0) { request = request.error(resId); }
						else if (!TextUtils.isEmpty(fallbackFile))
						{
							request = request.error(ImageLoader.get(Main.instance).load(Uri.fromFile(Main.instance.getFileStreamPath(fallbackFile))));
						}
					}
					else
					if (resId > 0)
					{
						request = ImageLoader.get(Main.instance).load(resId);
					}
					else if (!TextUtils.isEmpty(fallbackFile))
					{
						request = ImageLoader.get(Main.instance).load(Uri.fromFile(Main.instance.getFileStreamPath(fallbackFile)));
					}
					// When no file name, resource or fallback is given, no request is made and the
					// ImageView keeps whatever it showed.
					if (request != null)
					{
						// Resizing is applied only when both sides are positive, so a 0 for either
						// side keeps the natural size.
						if ((width > 0) && (height > 0)) { request = request.override(width, height); }
						request.skipMemoryCache(true).into(imageView);
					}
				}
				catch (Exception ex)
				{
					AppMessages.reportError(ex);
				}
			}
		});
	}

	public static void loadImageWithFallback(ImageView imageView, String fileName, String fallbackFile)
	{
		loadImageFull(imageView, fileName, 0, fallbackFile, 0, 0);
	}

	public static void loadImageResized(ImageView imageView, String fileName, String fallbackFile, int width, int height)
	{
		loadImageFull(imageView, fileName, 0, fallbackFile, width, height);
	}

	public static void setBackgroundImage(View view, String mediaFileName)
	{
		// An empty file name does nothing. Otherwise the loaded drawable replaces the view's
		// background once the loader delivers it.
		Main.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (!TextUtils.isEmpty(mediaFileName))
					{
						ImageLoader.get(Main.instance)
							.load(Uri.fromFile(Main.instance.getFileStreamPath(mediaFileName)))
							.into(new ImageLoader.Target()
							{
								public void applyDrawable(Drawable resource)
								{
									view.setBackground(resource);
								}

								@Override
								public void onResourceReady(Drawable resource)
								{
									applyDrawable(resource);
								}
							});
					}

				}
				catch (Exception ex)
				{
					AppMessages.reportError(ex);
				}
			}
		});
	}

	/**
	 * Empties parent first, so it ends up holding only this VideoView, which fills it. If setup
	 * throws, parent is hidden, but the VideoView is still returned.
	 */
	public static VideoView addVideo(Context context, Uri videoSource, LinearLayout parent, boolean loop, Runnable loaded)
	{
		final VideoView videoView = new VideoView(context);
		final MediaController mediaController = new MediaController(context);
		try
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
			videoView.setLayoutParams(layoutParams);
			videoView.setMediaController(mediaController);
			parent.removeAllViews();
			parent.addView(videoView);
			videoView.setVideoURI(videoSource);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					// The looping flag can only be set on the MediaPlayer, so it is applied once
					// the player is prepared.
					mediaController.setAnchorView(videoView);
					videoView.seekTo(10);
					videoView.requestFocus();
					if (loop) {mp.setLooping(true);}
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// Reached only when not looping. It seeks back and takes focus again instead
					// of restarting playback.
					videoView.seekTo(10);
					videoView.requestFocus();
				}
			});
			videoView.setOnInfoListener(new MediaPlayer.OnInfoListener()
			{
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra)
				{
					// Runs on every info event, not just the first, so the loaded callback must
					// tolerate being called more than once.
					if (loaded != null) {loaded.run();}
					return false;
				}
			});
		}
		catch (Exception ex)
		{
			AppMessages.reportError(ex);
			parent.setVisibility(View.GONE);
		}
		return videoView;
	}

	public static boolean isXLargeScreen()
	{
		int screenSize = Main.instance.getResources().getConfiguration().screenLayout;
		// The size bits are masked out of screenLayout, so the three size checks are mutually
		// exclusive, and a small screen makes all three false.
		screenSize &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	public static boolean isLargeScreen()
	{
		int screenSize = Main.instance.getResources().getConfiguration().screenLayout;
		screenSize &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public static boolean isNormalScreen()
	{
		int screenSize = Main.instance.getResources().getConfiguration().screenLayout;
		screenSize &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL);
	}

	/**
	 * Hides the keyboard when its view loses focus. Unlike hideKeyboard, it neither clears focus
	 * nor resets the idle timer.
	 */
	public static class FocusHideListener implements View.OnFocusChangeListener
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (!hasFocus)
			{
				InputMethodManager inputMethodManager = (InputMethodManager)Main.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}

	}
}
