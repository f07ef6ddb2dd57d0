/*
 * Loads bitmaps from file paths through one shared LRU cache with a byte limit, and also writes
 * bitmaps out as JPEG and fades in image views. Callers reach it through getInstance. Each get
 * method checks the cache first. On a miss, it decodes either down-sampled to a requested size
 * (loadBitmapSized, which caches the result) or at full or at most half scale (loadBitmap, which
 * does not). Sample sizes come from a first decode that reads only the bounds. Those dimensions go
 * to BitmapSizeUtils or getSampleSize. Entries are stored under absolute file paths, while lookups
 * use the path string exactly as passed.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.log2.AppLogger;

public class ImageCache2 {
    /**
     * Its size is measured in bytes through BitmapLruCache.sizeOf, and it is built once, in the
     * constructor, from maxSize.
     */
    private BitmapLruCache cache = null;
    private static ImageCache2 instance = null;
    /**
     * The constructor reads this, so the value in force when the singleton is first created
     * becomes the cache's capacity.
     */
    private static int maxSize = 4 * 1024 * 1024;

    private ImageCache2() {
        this.cache = new BitmapLruCache(this,maxSize);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageCache2 getInstance() {
        if (instance == null) {
            instance = new ImageCache2();
        }
        return instance;
    }
    
    
    /**
     * 
    * <p>Summary: 存储图片信息到文件系统</p> 
    * @return 保存的图片的绝对路径
     */
    public static String saveBitmap(Bitmap bitmap){
    	FileOutputStream sdFileOut = null;
    	try {
    		// The name is a millisecond timestamp, so two saves in the same millisecond write to
    		// the same file.
    		String bitmapName = String.valueOf(System.currentTimeMillis())+".jpg";
    		File sdSavePath = new File(PathUtils.getDir(9),bitmapName);
    	    sdFileOut = new FileOutputStream(sdSavePath);	
    		// Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, sdFileOut);
    		sdFileOut.flush();
    		sdFileOut.close();
    		return sdSavePath.getAbsolutePath();
    	} catch(IOException e){
    		e.printStackTrace();
    	}finally{
    		if(sdFileOut!=null){
    			try {
					sdFileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
    	// Reached only after an IOException, so callers must handle a null path.
    	return null;
    }
    
    /**
     * 设置图片缓存大小
     * 图片缓存初始大小为4M，只会增大不会减小
     * @param _maxSize
     */
    public static void setCacheSize(int _maxSize){
    	if(_maxSize > ImageCache2.maxSize){
    		ImageCache2.maxSize = _maxSize;
    	}
    	// Makes sure the singleton exists, so a first call builds the cache with the size just
    	// set.
    	if (instance == null) {
            instance = new ImageCache2();
        }
    	AppLogger.logWarn("图片缓存", "size："+maxSize);
    }
    
    public static void saveResourceToFile(Activity activity, int resId, String destPath) {
    	Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
    	FileOutputStream bitmapFos  = null;
    	try{
    		bitmapFos  =  new FileOutputStream(destPath);
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapFos);
    	}catch(FileNotFoundException e){
    		e.printStackTrace();
    		
    	}finally{
    		// Flush and close run in finally, so the stream is released even if compress throws.
    		if (bitmapFos != null) {
    			try {
					bitmapFos.flush();
					bitmapFos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    			
    		}
    	}
    }

    public static void fadeInView(ImageView view) {
        if (view != null) {
            // An animation already attached to the view is left alone, so repeated calls don't
            // restart the fade.
            Animation fadeInAnimation = view.getAnimation();
            if (fadeInAnimation == null) {
                // Fades from 40% opacity, not from zero, up to full opacity over 300 ms.
                fadeInAnimation = new AlphaAnimation(0.4f, 1.0f);
                fadeInAnimation.setDuration(300);
                view.startAnimation(fadeInAnimation);
            }
        }
    }

    /**
     * A bound of -1 means that side has no limit. The height bound is divided into the pixel area,
     * and bitmapSpace is the factor whose square brings the area down to it. Example: for
     * 1024x1024 with (-1, 16384), the area is 1048576. Divided by 16384 that gives 64, whose
     * square root is 8. scaleFactor is 128, which is not below 8, and the width is -1, so the
     * method returns 8.
     */
    private int calculateSampleSize(Options options, int bitmapMaxWidth,
            int bitmapMaxHeight) {
        final double srcHeight = options.outHeight;
        final double srcWidth = options.outWidth;

        int bitmapSpace = bitmapMaxHeight == -1 ? 1 : (int) Math.ceil(Math
                .sqrt(srcWidth * srcHeight / bitmapMaxHeight));

        int scaleFactor = bitmapMaxWidth == -1 ? 128 : (int) Math.min(
                Math.floor(srcWidth / bitmapMaxWidth),
                Math.floor(srcHeight / bitmapMaxWidth));

        // Whenever the width is -1, every branch returns bitmapSpace, which is 1 if the height is
        // also -1.
        if (scaleFactor < bitmapSpace) {
            return bitmapSpace;
        } else if (bitmapMaxHeight == -1 && bitmapMaxWidth == -1) {
            return 1;
        } else if (bitmapMaxWidth == -1) {
            return bitmapSpace;
        } else {
            return scaleFactor;
        }
    }

    /**
     * Decodes at RGB_565 with a computed sample size and caches the result under its absolute
     * path. A file that can't be decoded raises IOException, and an OutOfMemoryError leaves null
     * with nothing cached.
     */
    private Bitmap decodeSampled(File f, int maxWidth, int maxHeight) throws IOException {
        Bitmap b = null;
        try {
            final Options options = createOptions(f.getAbsolutePath(),
                    maxWidth, maxHeight);
            b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            if (b == null) {
                throw new IOException("Image could not be decoded");
            }else{
            	cache.put(f.getAbsolutePath(), b);
            }
        } catch (OutOfMemoryError e) {
        }

        return b;
    }

    /**
     * Turns a null decode into IOException the same way decodeSampled does, but never caches, and
     * an OutOfMemoryError here returns null.
     */
    private Bitmap decodeFile(File f, boolean allowSmaller) throws IOException {
        Bitmap b = null;
        try {
            final Options options = createOptionsFor(f.getAbsolutePath(),
                    allowSmaller);
            b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            if (b == null) {
                throw new IOException("Image could not be decoded");
            }
        } catch (OutOfMemoryError e) {
        }
        return b;
    }

    /**
     * Two-pass decode. The bounds-only pass fills outWidth and outHeight without allocating
     * pixels, and those values set the sample size. inJustDecodeBounds must then be reset, or the
     * caller's decode returns null.
     */
    private Options createOptions(String filePath, int reqWidth, int reqHeight) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inDither = false;
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = BitmapSizeUtils.computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * When allowSmallerImage is false, no sample size is set and the file decodes at full size.
     * Otherwise the factor is capped at 2, so each dimension shrinks by at most half: the
     * 1024x1024 case that yields 8 becomes 2.
     */
    private Options createOptionsFor(String filePath, boolean allowSmallerImage) {

        Options options = new Options();

        if (allowSmallerImage) {
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, options);

            options.inSampleSize = getSampleSize(options, -1, 16384);
            if (options.inSampleSize > 2) {
                options.inSampleSize = 2;
            }

            options.inJustDecodeBounds = false;
        }

        // On older releases these flags let the platform free the pixel memory and decode again
        // from the kept input. Newer releases ignore them.
        options.inInputShareable = true;
        options.inPurgeable = true;
        return options;
    }

    /**
     * Marks where rounding switches from powers of two to multiples of 8.
     */
    static final int SUBSAMPLE_AVERAGE = 8;

    /**
     * A factor up to 8 rounds up to a power of two: 3 becomes 4 and 5 becomes 8. Zero or a
     * negative value yields 1. Above 8 it rounds up to a multiple of 8: 13 gives (13+7)/8*8 = 16.
     */
    public int getSampleSize(Options options, int bitmapMaxWidth,
            int bitmapMaxHeight) {

        final int sampleSize = calculateSampleSize(options, bitmapMaxWidth,
                bitmapMaxHeight);
        if (sampleSize <= SUBSAMPLE_AVERAGE) {
            int roundedSize = 1;
            while (roundedSize < sampleSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        } else {
            return (sampleSize + SUBSAMPLE_AVERAGE - 1) / SUBSAMPLE_AVERAGE
                    * SUBSAMPLE_AVERAGE;
        }
    }


    /**
     * A null or empty path returns null. On a miss with both sizes positive, it does a sampled,
     * cached decode. Otherwise it does an uncached full-size decode.
     */
    public Bitmap getBitmapSized(int width, int height, String filePath) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        } else {
            bitmap = cache.get(filePath);
            if(bitmap==null){
            	if (width > 0 && height > 0) {
            		bitmap = loadBitmapSized(filePath, width, height);
            	} else {
            		bitmap = loadBitmap(filePath, false);
            	}
            }
        }
        return bitmap;
    }

    /**
     * A view reports zero size before layout, so calls made before measurement, or with a null
     * view, take the full-size path.
     */
    public Bitmap getBitmapForView(ImageView view, String filePath) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        } else {
        	bitmap = cache.get(filePath);
            if(bitmap==null){
	            int width = 0;
	            int height = 0;
	            if (view != null) {
	                width = view.getWidth();
	                height = view.getHeight();
	            }
	            
	            if (width > 0 && height > 0) {
	                bitmap = loadBitmapSized(filePath, width, height);
	            } else {
	                bitmap = loadBitmap(filePath, false);
	            }
            }
        }
        return bitmap;
    }

    /**
     * Skips the size checks. On a miss it decodes at full size, and a null path ends as null
     * through loadBitmap's catch blocks.
     */
    public Bitmap getBitmap(String filePath) {
    	return loadBitmap(filePath, false);
    }

    /**
     * Missing files and any Throwable during lookup or decode give null, so callers get either a
     * bitmap or null.
     */
    public Bitmap loadBitmapSized(String filePath, int width, int height) {
        Bitmap bitmap = null;

        try {
            bitmap = cache.get(filePath);
            if (bitmap == null) {
                File f = new File(filePath);
                try {
                  if (f.exists()) {
                        bitmap = decodeSampled(f, width, height);
                    }
                } catch (OutOfMemoryError e) {
                	bitmap = null;
                }
            } 
        } catch (IOException e) {
        	bitmap = null;
        } catch (RuntimeException e) {
        	bitmap = null;
        } catch (Error e) {
        	bitmap = null;
        } catch (Throwable e) {
        	bitmap = null;
        }
        return bitmap;
    }

    public Bitmap loadBitmap(String filePath, boolean allowSmaller) {
        Bitmap bitmap = null;
        try {
            AppLogger.logWarn("图片缓存", "读取路径："+filePath);
            bitmap = cache.get(filePath);
            // A cached bitmap that has been recycled counts as a miss and is decoded again. The
            // new bitmap is not put back in the cache.
            if (bitmap == null || bitmap.isRecycled()) {
                File f = new File(filePath);
                if (f.exists()) {
                    try {
                        bitmap = decodeFile(f, allowSmaller);
                    } catch (OutOfMemoryError ooe) {
                        // 内存不足时再试一次
                        bitmap = decodeFile(f, allowSmaller);
                    }
                } else {
                    bitmap = null;
                }
            }
        } catch (IOException e) {
        	bitmap = null;
        } catch (RuntimeException e) {
        	bitmap = null;
        } catch (Error e) {
        	bitmap = null;
        } catch (Throwable e) {
        	bitmap = null;
        }
        return bitmap;
    }

}
