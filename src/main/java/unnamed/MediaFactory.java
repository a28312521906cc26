/*
 * Creates AndroidPlayer objects, either from a URL (file, http, rtsp or an app raw resource) or by
 * copying a stream into a per-app cache folder. A shared counter numbers each player. init must
 * run before createFromStream because it sets the cache folder, and it clears that folder.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

/**
 * Handles requests for new Player objects.
 */
public class MediaFactory
{
	private static int mediaCounter;
	
	private static File cacheDir;
	
	private static String[] audioMimeTypes = { "audio/x-ms-wma",
											   "audio/amr",
											   "audio/midi",
											   "audio/x-wav",
											   "audio/sp-midi",
											   "audio/mpeg" };
	
	
	private static String[] fileExtensions = { "apk" , "file" };
	
	public static void init(String mediaDir, String appname) {
		mediaCounter = 0;
		
		AndroidBridgeActivity a = Bridge.getActivity();
		
		// The cache path is the app cache directory plus "/", the safe app name and "/media".
		String ap = FileUtil.toSafeName(appname);
		String suffix = "/" + ap + "/media";
		
		cacheDir = new File(a.getCacheDir() + suffix);
		clearCacheDir();
		
	}
	
	public static void clearCache() {
		
		clearCacheDir();
	}
	
	private static void clearCacheDir() {
		deleteRecursive(cacheDir);
	}
	
	/**
	 * Deletes only the direct children and then the directory itself; a path that is not a
	 * directory is left alone.
	 */
	private static void deleteRecursive(File fileOrDirectory) {
		
	     if (fileOrDirectory.isDirectory()) {
	         for (File child : fileOrDirectory.listFiles()) {
	             
	             child.delete();
	         }
	         
	         fileOrDirectory.delete();
	     }
	 }
	

	public static Player open(String url) {

		Player p = null;

		String prefix = url.substring(0, Math.min(7, url.length())).toLowerCase();

		String filename = "";
		
		String filext = FileUtil.getExtension(url);
		
		if (prefix.startsWith("file://")) {
			filename = url.substring("file://".length());		
		}
		else if (prefix.startsWith("http://")) {
			filename = url;
		}
		else if (prefix.startsWith("rtsp://")) {
			filename = url;			
		}
		else {
			// internal resource: strip the scheme and folder, then look up the raw resource id

			String path = url;

			if (prefix.startsWith("apk://")) {
				path = url.substring("apk://".length());
			}

			if(path.startsWith("/")) path = path.substring(1);
			if(path.startsWith("res/raw/")) path = path.substring("res/raw/".length());
			
			int index = path.indexOf('.');
			if (index >= 0) {
				filename = path.substring(0, index);
			}
			else filename = path;

			filename = filename.toLowerCase();
			AndroidBridgeActivity a = Bridge.getActivity();
			int resId = a.getResources().getIdentifier(filename, "raw", a.getPackageName());			
			
			p = new AndroidPlayer(resId, filext,  mediaCounter++);
			
		}
				
		// File, http and rtsp URLs get here with no player. A file URL has its scheme removed and
		// the others keep the full URL; the false flag marks them apart from cached copies.
		if (p == null) {
			p = new AndroidPlayer(filename, filext, mediaCounter++, false);
		}

		return p;
		
	}
		
	public static Player createFromStream(InputStream is, String type) throws MediaException
	{
		Player p = null;
		
		boolean exists = cacheDir.exists();
		if(exists == false) {
			cacheDir.mkdirs();
			exists = cacheDir.exists();
		}
		
		// Each cached stream gets its own media<n>.tmp file, and n is also passed as the player's
		// number.
		int n = mediaCounter++;
		File tmp = new File(cacheDir, "media" + n + ".tmp");
		
		try {
			FileUtil.copy(is, tmp);
		}
		catch(Exception ex)
		{
			throw new MediaException("cannot cache media: " + ex.getMessage());
		}
		
		p = new AndroidPlayer(tmp.getPath(), type, n, true);
		
		return p;
	}
	

}
