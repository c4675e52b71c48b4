/*
 * Stand-in for the outside image-loading library that Main (ImageLoader.get(...).clearMemory()) and
 * ViewHelper (requests loaded into an ImageView, into a Target callback, or as a blocking Bitmap)
 * use. It decodes local files (Uri.fromFile) and drawable resource ids synchronously on the calling
 * thread, and keeps no cache.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader
{
	protected final Context context;

	protected ImageLoader(Context context)
	{
		this.context = context;
	}

	public static ImageLoader get(Context context)
	{
		return new ImageLoader(context);
	}

	/**
	 * Nothing is cached, so there is nothing to release.
	 */
	public void clearMemory()
	{
	}

	public Request load(Uri fileUri)
	{
		return new Request(this, fileUri, 0);
	}

	public Request load(int resId)
	{
		return new Request(this, null, resId);
	}

	/**
	 * Blocking load of a file as a Bitmap; null when the file cannot be decoded.
	 */
	public Bitmap loadBitmap(Uri fileUri)
	{
		return decodeFile(fileUri, 0, 0);
	}

	/**
	 * With a size, the image is decoded at the largest power-of-two reduction that still covers
	 * width x height, keeping its aspect ratio.
	 */
	protected Bitmap decodeFile(Uri fileUri, int width, int height)
	{
		String path = fileUri.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		if ((width > 0) && (height > 0))
		{
			options.inJustDecodeBounds = true;
			decodeStream(path, options);
			int sampleSize = 1;
			while ((options.outWidth / (sampleSize * 2) >= width) && (options.outHeight / (sampleSize * 2) >= height))
			{
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
		}
		return decodeStream(path, options);
	}

	/**
	 * Read through a plain stream: BitmapFactory.decodeFile closes its descriptor through a call
	 * that Robolectric's native graphics cannot make on Java 17.
	 */
	protected static Bitmap decodeStream(String path, BitmapFactory.Options options)
	{
		try (InputStream in = new FileInputStream(path))
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Receives the drawable of a request loaded with into(Target). It is not called when nothing
	 * could be loaded.
	 */
	public static abstract class Target
	{
		public abstract void onResourceReady(Drawable resource);
	}

	/**
	 * One image to load: a file or a drawable id, with what to show when it fails.
	 */
	public static class Request
	{
		protected final ImageLoader loader;
		protected final Uri fileUri;
		protected final int resId;
		protected int errorResId;
		protected Request errorRequest;
		protected int width, height;

		protected Request(ImageLoader loader, Uri fileUri, int resId)
		{
			this.loader = loader;
			this.fileUri = fileUri;
			this.resId = resId;
		}

		public Request error(int errorResId)
		{
			this.errorResId = errorResId;
			return this;
		}

		public Request error(Request errorRequest)
		{
			this.errorRequest = errorRequest;
			return this;
		}

		public Request override(int width, int height)
		{
			this.width = width;
			this.height = height;
			return this;
		}

		/**
		 * Nothing is cached, so every load already skips the memory cache.
		 */
		public Request skipMemoryCache(boolean skip)
		{
			return this;
		}

		/**
		 * Shows the loaded image, or the error image; when neither loads the view is cleared.
		 */
		public void into(ImageView imageView)
		{
			imageView.setImageDrawable(loadDrawable());
		}

		public void into(Target target)
		{
			Drawable drawable = loadDrawable();
			if (drawable != null)
			{
				target.onResourceReady(drawable);
			}
		}

		protected Drawable loadDrawable()
		{
			Drawable drawable = null;
			if (fileUri != null)
			{
				Bitmap bitmap = loader.decodeFile(fileUri, width, height);
				if (bitmap != null)
				{
					drawable = new BitmapDrawable(loader.context.getResources(), bitmap);
				}
			}
			else if (resId != 0)
			{
				drawable = loadResource(resId);
			}

			if (drawable == null)
			{
				if (errorResId != 0)
				{
					drawable = loadResource(errorResId);
				}
				else if (errorRequest != null)
				{
					drawable = errorRequest.loadDrawable();
				}
			}
			return drawable;
		}

		protected Drawable loadResource(int id)
		{
			return ResourcesCompat.getDrawable(loader.context.getResources(), id, loader.context.getTheme());
		}
	}
}
