/*
 * Runs teeth-whitening effects on either a NativeBitmap handle or an Android Bitmap by forwarding
 * to native routines, plus a LUT-based whitening pass. Each auto method rejects a null image by
 * logging and returning false, passes a null face or point set as handle 0, times only the native
 * call and logs the image size with the elapsed milliseconds. whiteProc takes a different path: it
 * hands the image and the fixed LUT asset path to FilterProcessor at full strength. The only
 * shared state is the constant LUT path, so the methods can be called in any order.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class TeethBeautyProcessor extends NativeBaseClass{
    
    /**
     * Whitens teeth on a NativeBitmap with the native routine; face and pix are optional on the
     * Java side, and the native boolean is returned as is.
     */
    public static boolean autoTeethBeauty(NativeBitmap bitmap, FaceData face, InterPoint pix,  float alpha){
        if(bitmap != null){
            long start = System.currentTimeMillis();
            // A null face or pix becomes handle 0 instead of being dereferenced, so only bitmap
            // must be non-null here; what 0 means is left to the native side.
            boolean ret =nativeAutoTeethBeauty(bitmap.nativeInstance(), face == null ? 0 : face.nativeInstance(), pix==null ? 0 : pix.nativeInstance(),  alpha);
            long end = System.currentTimeMillis();
            // Elapsed time covers only the native call; for example, start 1000 and end 1042 log
            // "use42 ms" with no space after "use".
            NDebug.i(NDebug.TAG, "effectcore autoTeethBeauty("+bitmap.getWidth()+"*"+bitmap.getHeight()  + ") use" + (end-start) + " ms" );
            return ret;
        }else{
            NDebug.i(NDebug.TAG, "effectcore autoTeethBeauty bitmap is null.");
            return false;
        }
        
    }
    
    /**
     * Same contract and logging as autoTeethBeauty, but it calls the Optim native entry point with
     * identical arguments.
     */
    public static boolean autoTeethBeautyOptim(NativeBitmap bitmap, FaceData face, InterPoint pix, float alpha){
        if(bitmap != null){
            long start = System.currentTimeMillis();
            boolean ret =nativeAutoTeethBeautyOptim(bitmap.nativeInstance(), face == null ? 0 : face.nativeInstance(), pix==null ? 0 : pix.nativeInstance(),  alpha);
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore autoTeethBeautyOptim("+bitmap.getWidth()+"*"+bitmap.getHeight()  + ") use" + (end-start) + " ms" );
            return ret;
        }else{
            NDebug.i(NDebug.TAG, "effectcore autoTeethBeautyOptim bitmap is null.");
            return false;
        }
    }

    public static boolean whiteProc(NativeBitmap bitmap){
    	// ret starts false so a null bitmap returns false; the timer starts before the null check,
    	// which is harmless because nothing is logged with it in that branch.
    	boolean ret = false;
    	long start = System.currentTimeMillis();
    	if(bitmap != null){
    		// Whitening here is a full-strength (1f) LUT render from the lut_teeth asset rather
    		// than a face-guided native pass, so it needs no face data.
    		ret = FilterProcessor.renderLutProc(bitmap, lut_teeth, 1f);
    		long end = System.currentTimeMillis();
    		NDebug.i(NDebug.TAG, "effectcore TeethBeautyProcessor("+bitmap.getWidth()+"*"+bitmap.getHeight()  + ") use" + (end-start) + " ms" );
    	}else{
    		NDebug.e(NDebug.TAG,"ERROR:TeethBeautyProc whiteProc,input image is null");
    	}
    	return ret;
    }
    
    private static native boolean nativeAutoTeethBeauty(long bitmap, long face, long pix, float alpha);
    private static native boolean nativeAutoTeethBeautyOptim(long bitmap, long face, long pix, float alpha);
    
    /**
     * Bitmap variants take no face handle and pass the Android Bitmap object itself instead of a
     * native handle.
     */
    private static native boolean nativeAutoTeethBeauty_bitmap(Bitmap bitmap,long pix, float alpha);
    
    private static native boolean nativeAutoTeethBeautyOptim_bitmap(Bitmap bitmap, long pix, float alpha);
    /**
     * Both whiteProc overloads share this LUT asset path.
     */
    private static final String lut_teeth = "assets/style/whiteLut";
    
    
    
    
    /**
     * Overload for Android Bitmap that has no face parameter; only the optional pix handle and
     * alpha reach native code.
     */
    public static boolean autoTeethBeauty(Bitmap bitmap, InterPoint pix,  float alpha){
        if(bitmap != null){
            long start = System.currentTimeMillis();
            boolean ret =nativeAutoTeethBeauty_bitmap(bitmap,pix==null ? 0 : pix.nativeInstance(),  alpha);
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore autoTeethBeauty("+bitmap.getWidth()+"*"+bitmap.getHeight()  + ") use" + (end-start) + " ms" );
            return ret;
        }else{
            NDebug.i(NDebug.TAG, "effectcore autoTeethBeauty bitmap is null.");
            return false;
        }
        
    }
    
    /**
     * Android Bitmap counterpart of the NativeBitmap Optim method, with the same null handling and
     * timing log.
     */
    public static boolean autoTeethBeautyOptim(Bitmap bitmap,  InterPoint pix, float alpha){
        if(bitmap != null){
            long start = System.currentTimeMillis();
            boolean ret =nativeAutoTeethBeautyOptim_bitmap(bitmap, pix==null ? 0 : pix.nativeInstance(),  alpha);
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore autoTeethBeautyOptim("+bitmap.getWidth()+"*"+bitmap.getHeight()  + ") use" + (end-start) + " ms" );
            return ret;
        }else{
            NDebug.i(NDebug.TAG, "effectcore autoTeethBeautyOptim bitmap is null.");
            return false;
        }
    }

    /**
     * Same LUT whitening as the NativeBitmap overload, applied to an Android Bitmap through the
     * matching FilterProcessor overload.
     */
    public static boolean whiteProc(Bitmap bitmap){
    	boolean ret = false;
    	long start = System.currentTimeMillis();
    	if(bitmap != null){
    		ret = FilterProcessor.renderLutProc(bitmap, lut_teeth, 1f);
    		long end = System.currentTimeMillis();
    		NDebug.i(NDebug.TAG, "effectcore TeethBeautyProcessor("+bitmap.getWidth()+"*"+bitmap.getHeight()  + ") use" + (end-start) + " ms" );
    	}else{
    		NDebug.e(NDebug.TAG,"ERROR:TeethBeautyProc whiteProc,input image is null");
    	}
    	return ret;
    }
}
