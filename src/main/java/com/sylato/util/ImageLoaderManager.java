package com.sylato.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.k.a.b.c_2;
import com.k.a.b.d_2;
import com.k.a.b.e_2;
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
		if(instance == null){
			synchronized (ImageLoaderManager.class) {
				instance = new ImageLoaderManager();
			}
		}
		return instance;
	}

	
	public void displayImage(String realURI,ImageView imageView,Drawable loadingDrawable){
		c_2 options = new c_2.a_2()
											.a(loadingDrawable)
											.b(loadingDrawable)
											.c(loadingDrawable)
											.a(true).b(true)	
											.a(com.k.a.b.a.f.EXACTLY_STRETCHED)
											.a(Bitmap.Config.RGB_565).b();
		if (!d_2.a().b()) {
			initImageLoader(UbiaApplication.getInstance().getApplicationContext());
		}
		d_2.a().a(realURI, imageView, options);
	}

	public static void initImageLoader(Context context) {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= 5) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = am.getMemoryClass();
			memoryCacheSize = 1024 * 1024 * (memoryClass / 8);
		} else {
			memoryCacheSize = 3145728;
		}

		File cacheDir = new File(UbiaApplication.launchImageDir);
		e_2 config = new e_2.a_2(context)
				.a(Thread.NORM_PRIORITY - 2)
				.b(memoryCacheSize)
				.a()
				.a(new AppImageDownloader(context))
				.a(new com.k.a.a.a.b.c())
					.a(new com.k.a.a.a.a.c(cacheDir))
				.a(com.k.a.b.a.j.LIFO).b();
		d_2.a().a(config);
	}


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
