/*
 * Loads wallpaper assets from packaged resources or, when AppState.themeFolder is set, from that
 * folder under external storage. Scene text is read line by line and passed to XorCodec.decode
 * with a key built from the MD5 hex of the scene's display name and the preferences name. It also
 * makes file URIs for new photos and turns content URIs back into file paths, using the instance
 * set in onCreate for content queries.
 */
package rel2d.panoptica.wallpaper;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import junit.framework.Assert;

import rel2d.panoptica.ru.layer.XorCodec;

public class AppUtils extends Application
{

	
	
	 /**
	  * Uses low density as both source and target, with scaling off, so pixels are not resized for
	  * screen density. A missing image fails the assertion rather than returning null.
	  */
	 public static Bitmap loadBitmap(String mPath,Context mContext) {
		  
		  BitmapFactory.Options options=new BitmapFactory.Options();
		  options.inPurgeable=true;
		  options.inScaled=false;
		  
			options.inDensity=DisplayMetrics.DENSITY_LOW;
			options.inTargetDensity=DisplayMetrics.DENSITY_LOW;
			
			  
		  
		  
		  Bitmap bmp;
		  
		  if(AppState.themeFolder==null) {
		  int id=AppState.getAppResources().getIdentifier(mPath, "drawable", AppState.getAppContext().getPackageName());		  
		   bmp=BitmapFactory.decodeResource(AppState.getAppResources(), id, options);
		   Assert.assertFalse(bmp==null);
		   
		  } else {
			   String filename=storageDir+File.separator+AppState.themeFolder+"/drawable/"+mPath+".png";	
		   bmp=BitmapFactory.decodeFile(filename, options);
				
		  }
		   Assert.assertFalse(bmp==null);
		   
		  return(bmp);
		 }

	 
	 
    /**
     * Set in onCreate; resolveImagePath needs it for content URIs.
     */
    private static AppUtils instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
    
    public static File storageDir = Environment.getExternalStorageDirectory();
    
    public static File appDir=new File(storageDir, "/darling_heart/");
	
    /**
     * Creates the app folder first if it is missing, then names the new JPEG by the current time
     * in milliseconds.
     */
    public static Uri createImageUri() {
    	if(!appDir.exists()) appDir.mkdirs();
    	return(Uri.fromFile(new File(storageDir, "/darling_heart/"+System.currentTimeMillis()+".jpg")));
    	
    	
    }
    
    
    /**
     * binarySearch needs scene_files sorted, and scene_names must be in the same order so the
     * found index picks the matching title. A file not in the array gives a negative index, so the
     * title lookup throws.
     */
    public static String loadScene(Context mContext,String themeFile) {
    	int themeIdx; 
    	String themeTitle;
    	themeIdx = Arrays.binarySearch(mContext.getResources().getStringArray(SceneResources.scene_files), themeFile);
    	themeTitle=mContext.getResources().getStringArray(SceneResources.scene_names)[themeIdx];
		// The raw resource is x_<themeFile>; on storage the file is
		// <themeFolder>/raw/x_<themeFile>.scn.
		String fileName="x_"+themeFile;
		InputStream inputStream;
		if(AppState.themeFolder==null) {
		 int id=mContext.getResources().getIdentifier(fileName, "raw", mContext.getPackageName());
		inputStream = mContext.getResources().openRawResource(id);
		} else
		inputStream = AppUtils.openStorageStream(AppState.themeFolder+"/raw/"+fileName+".scn");
		
        InputStreamReader inputreader = null;
        try {
             inputreader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
             e1.printStackTrace();
        }
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            // Lines are rejoined with '\n', so the text handed to the decoder always ends with a
            // newline.
            while (( line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
        	return(null);
        } finally {
        	try { buffreader.close(); } catch (IOException e) { }
        }

        // The key depends on the scene's title and the preferences name, so renaming either
        // changes the key for that scene file.
        String decoded=XorCodec.decode(text.toString(), AppUtils.md5(themeTitle+mContext.getString(StringResources.prefs_name)));
        
        return(decoded);
    } 
	
	
    /**
     * file: URIs return their path directly. Other URIs are queried for the MediaStore DATA
     * column, and the result is an empty string when there is no row or no such column.
     */
    public static String resolveImagePath(Uri src) {
    	if(src.toString().startsWith("file:") )
    	return(src.getPath());
		Cursor imageCursor = instance.getContentResolver().query(src, null, null, null, null);
		String imgPath="";
		
		
		
		if(imageCursor != null && imageCursor.moveToFirst()) {
		int index = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if(index !=-1) 
			imgPath = imageCursor.getString(index);
		}
		if(imageCursor != null) imageCursor.close();
		return(imgPath);
    }
    
    

	/**
	 * Appends Integer.toHexString of each digest byte; getBytes uses the platform default charset.
	 * Returns an empty string if MD5 is unavailable.
	 */
	public static String md5(String in) {
		  MessageDigest digest;
		  try {
		    digest = MessageDigest.getInstance("MD5");
		    digest.update(in.getBytes());
		    byte[] a = digest.digest();
		    int len = a.length;
		    StringBuffer sb = new StringBuffer();
		    for (int i = 0; i < len; i++) {sb.append(Integer.toHexString(a[i] &0xFF));}
		    return sb.toString();
		  } catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
		  }
		  return "";
	}
	
	/**
	 * Returns null when storage is neither mounted nor shared, or when the file does not exist.
	 */
	public static InputStream openStorageStream(String fileName) {
	    InputStream inputStream=null;
		if(isStorageAvailable()) {
	          File file = new File(storageDir +File.separator+ fileName);
	          if(file.exists()) {
	        	  try {
					inputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return(null);
				}
	          }
	    }
		return(inputStream);
	}
	
	public static boolean isStorageAvailable()  {
			 
			String extStorageState = Environment.getExternalStorageState();
			return (extStorageState.equals(Environment.MEDIA_MOUNTED) || extStorageState.equals(Environment.MEDIA_SHARED));
	}

}
