/*
 * Wraps Universal Image Loader. A lazily created singleton displays images into views with one
 * fixed option set, and it initializes the library on first use. The memory cache is sized from
 * the device's memory class, and the disk cache is unlimited and kept in launchImageDir.
 * loadDrawableFromUrl is separate and fetches an image directly over the connection.
 */
package com.sylato.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sylato.UbiaApplication;
import com.sylato.imageloader.AppImageDownloader;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class ImageLoaderManager {
	
	/** The instance. */
	private static ImageLoaderManager instance = null;
	
	/**
	 * Gets the single instance of ImageLoaderManager.
	 *
	 * @return single instance of ImageLoaderManager
	 */
	public synchronized static ImageLoaderManager getInstance(){
		// The method is synchronized on the class, so concurrent first calls still create one
		// instance.
		if(instance == null){
			synchronized (ImageLoaderManager.class) {
				instance = new ImageLoaderManager();
			}
		}
		return instance;
	}

	
	/**
	 * The same drawable stands in while loading, for an empty URI and on failure; images are
	 * stretched to the view and decoded as RGB_565.
	 */
	public void displayImage(String realURI,ImageView imageView,Drawable loadingDrawable){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
											.showImageOnLoading(loadingDrawable)
											.showImageForEmptyUri(loadingDrawable)
											.showImageOnFail(loadingDrawable)
											.cacheInMemory(true).cacheOnDisk(true)	
											.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
											.bitmapConfig(Bitmap.Config.RGB_565).build();
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(UbiaApplication.getInstance().getApplicationContext());
		}
		ImageLoader.getInstance().displayImage(realURI, imageView, options);
	}

	public static void initImageLoader(Context context) {
		int memoryCacheSize;
		// The cache gets an eighth of the app's memory class in megabytes, rounded down: a class
		// of 64 gives 8 MB and a class of 12 gives 1 MB. Below API level 5 a fixed 3 MB is used.
		if (Build.VERSION.SDK_INT >= 5) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = am.getMemoryClass();
			memoryCacheSize = 1024 * 1024 * (memoryClass / 8);
		} else {
			memoryCacheSize = 3145728;
		}

		File cacheDir = new File(UbiaApplication.launchImageDir);
		// Disk cache files are named by the MD5 of the URI and never evicted; LIFO runs the most
		// recently queued request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(memoryCacheSize)
				.denyCacheImageMultipleSizesInMemory()
				.imageDownloader(new AppImageDownloader(context))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCache(new UnlimitedDiskCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}


	/**
	 * Blocks the calling thread on the network read, so it must not run on Android's main thread.
	 * Returns null on an IOException or on data that isn't an image.
	 */
	public Drawable loadDrawableFromUrl(String url) {  
        Drawable drawable = null;  
        try {  
            drawable = Drawable.createFromStream(  
                    new URL(url).openStream(), "image.jpg");  
        } catch (IOException e) {
			DebugLog.logDebug("test",e.getMessage());
        }  
        if (drawable == null) {  
			DebugLog.logDebug("test","null drawable");
        } else {  
			DebugLog.logDebug("test","not null drawable");
        }  
        return drawable;  
    }  
}
