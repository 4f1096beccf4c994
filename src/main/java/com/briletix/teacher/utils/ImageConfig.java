/*
 * Holds one application-wide set of image loading settings. Four ImageOptions are created lazily
 * and cached, each with a different placeholder drawable. Universal Image Loader
 * DisplayImageOptions are built fresh on each call. The singleton is bound to the application
 * context, so the cached options never hold an activity. Callers pick a getter by the placeholder
 * they want shown.
 */
package com.briletix.teacher.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.support.serviceloader.packet.ImageOptions;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;

public class ImageConfig {
	private Context mContext;
	private ImageOptions options;
	private ImageOptions options1;
	private ImageOptions options2;
	private ImageOptions options3;
	
	private static ImageConfig imageConfig;
	/**
	 * Private so instances come only from getInstance.
	 */
	private ImageConfig(Context context){
		mContext=context;
	}
	/**
	 * Double-checked: the outer test skips locking once the instance exists, and the inner test
	 * stops two threads that both saw null from each creating one.
	 */
	public static ImageConfig getInstance(){
		if(null==imageConfig){
			
			synchronized (ImageConfig.class) {
				if(null==imageConfig){
					imageConfig=new ImageConfig(XswApplication.getInstance());
				}	
			}
		}
		return imageConfig;
	}
	/**
	 * Each ImageOptions getter creates its object on the first call and returns that same object
	 * afterwards; none of them synchronize.
	 */
	public ImageOptions getOptions(){
		if(null==options){
			options =new ImageOptions(mContext,R.drawable.default_boy_use_image);
		}
		return options;
		
	}
	public ImageOptions getOptions3(){
		if(null==options3){
			options3 =new ImageOptions(mContext,R.drawable.default_girl_use_image);
		}
		return options3;
		
	}
	
	public ImageOptions getOptions2(){
		if(null==options2){
			options2 =new ImageOptions(mContext,R.drawable.icon_no_gravatar);
		}
		return options2;
	}
	public ImageOptions getOptions1(){
		if(null==options1){
			options1=new ImageOptions(mContext,R.drawable.photo_gray_big_img);
		}
		return options1;
	}
	/**
	 * The photo, banner and background builders differ only in the drawable shown while loading,
	 * for an empty URI and on failure. IN_SAMPLE_INT decodes at an integer subsampling factor.
	 * RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
	 */
	public DisplayImageOptions getSimpleOptionsPhoto(){
		DisplayImageOptions options  = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.photo_gray_big_img) // resource or drawable
		.showImageForEmptyUri(R.drawable.photo_gray_big_img) // resource or drawable
		.showImageOnFail(R.drawable.photo_gray_big_img) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return options;
	}
	public DisplayImageOptions getSimpleOptionsBanner(){
		DisplayImageOptions options  = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_banner_image) // resource or drawable
		.showImageForEmptyUri(R.drawable.default_banner_image) // resource or drawable
		.showImageOnFail(R.drawable.default_banner_image) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return options;
	}
	public DisplayImageOptions getBGOptionsBanner(){
		DisplayImageOptions options  = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.top_bg) // resource or drawable
		.showImageForEmptyUri(R.drawable.top_bg) // resource or drawable
		.showImageOnFail(R.drawable.top_bg) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return options;
	}
	
	/**
	 * Only an empty URI shows a placeholder. EXIF orientation is applied while decoding, and
	 * loading starts without delay.
	 */
	public DisplayImageOptions getWholeOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .showImageForEmptyUri(R.drawable.default_boy_use_image) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(0)
		.displayer(new RoundedBitmapDisplayer(20))
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		return options;
	}
}
