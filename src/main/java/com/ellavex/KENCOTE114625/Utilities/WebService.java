package com.ellavex.KENCOTE114625.Utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.ellavex.KENCOTE114625.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches JSON from the web service, keeps each reply in a file cache for one hour, and falls back
 * to packaged assets. Images and audio are cached under the MD5 of their URL. Each call rewrites
 * Request, FileName and mMap, so one instance serves one request at a time.
 */
public class WebService
{
    //******* VARIABLES FOR WEB SERVICES ********
    public final static int MAX_LARGE_IMAGE_SIZE = 1024;
    public final static int MAX_THUMB_IMAGE_SIZE = 400;

    /**
     * Keys are "0", "1", ... in JSON array order. LinkedHashMap keeps that insertion order, and
     * defaultOrder relies on it. Every getter returns this same object and runWebService clears
     * it, so a result held from an earlier call is emptied and refilled by the next call.
     */
    private HashMap<String, HashMap<String, String>> mMap = new LinkedHashMap<String, HashMap<String, String>>();
    /**
     * Holds mMap's keys in display order. Each successful parse replaces it, sorted by Order when
     * any entry has one and in insertion order otherwise.
     */
    private ArrayList<String> mapSorting = new ArrayList<String>();

    private String FileName = "", AppID = "", Request = "", SubRequest = "", SecurityKey = "";
    private String DeviceID = "", DeviceInfo = "", ReleaseVersion = "", Username = "", Password = "";

    private static final String WS_URL_BASE = "http://ws.mobilekit.example/";
    private static final String WS_ADS_URL = WS_URL_BASE + "/AdsManager/MobileKit-GetAds.php?AppID=[a]&SecurityKey=[s]&DeviceID=[d]&DeviceInfo=[i]&LongLat=[l]";
    private static final String WS_APP_LAUNCH_URL = WS_URL_BASE + "/AppLaunch/MobileKit-AppLaunch2.php?AppID=[a]&SecurityKey=[s]&DeviceID=[d]&DeviceInfo=[i]&ReleaseVersion=[r]";
    private static final String WS_USER_APPS_URL = WS_URL_BASE.replace("http://", "https://") + "/UserApps/MobileKit-GetUserApps2.php?Username=[u]&Password=[p]&SecurityKey=[s]&DeviceID=[d]&DeviceInfo=[i]";
    private static final String WS_UPDATE_REQUEST_URL = WS_URL_BASE + "/UpdateRequest/MobileKit-UpdateRequest.php?Request=[r]&SubRequest=[sr]&AppID=[a]&SecurityKey=[s]&DeviceID=[d]&DeviceInfo=[i]";
    private static final String WS_NOTIFICATIONS_URL = WS_URL_BASE + "/Notifications/MobileKit-GetNotifications.php?AppID=[a]&SecurityKey=[s]&DeviceID=[d]&DeviceInfo=[i]";
    
	private String URL;
    /**
     * Applies only to JSON replies. Cached images and audio are looked up without an age check and
     * never expire.
     */
    private long AGE_LIMIT = 3600000; //time in milliseconds 1 hour

    private String Content;
    private Context appContext;
    
    /**
     * Sampled once in the constructor, so a long-lived instance keeps the answer from its creation
     * time.
     */
    private boolean hasInternet;
    //***********************************************************

    private String SavePath = "";
    private Preferences mPrefs;

    //Constant for debugging.
    private boolean DEBUG = false;

    //Construct our global variables
    public WebService()
    {
        //Application context
    	appContext = MyApplication.getAppContext();

        //Preferences
        mPrefs = new Preferences();
        //Get our app ID - Try to get it from shared prefs first
        AppID = mPrefs.getAppID();
        //If this is still blank then lets retrieve it from strings.xml.
        if (AppID.equals("") == true)
            AppID = appContext.getString(R.string.AppID);
        //Clear our security key variable
        SecurityKey = "";
        //Get some global device info once to avoid doing it repeatedly.
        DeviceID = getDeviceID();
        DeviceInfo = getDeviceInfo();
        ReleaseVersion = getReleaseVersion();
        //Check for debug constant in strings.xml
        DEBUG =	(appContext.getString(R.string.DEBUG).equals("1")) ? true: false;

        //Check our internet connection just once.
        hasInternet = checkInternetConnection();

        //Determine our SavePath by first checking for external storage.
        if ((isExternalStorageAvailable() == true) && (isExternalStorageReadOnly() == false)) {
            //We have SD
            SavePath = getCacheDir(); //Get the SD card for the cache path.
        }
        else
        {
            //Fall back to internal cache.
            SavePath = appContext.getCacheDir().getAbsolutePath();
        }

        //Make sure we have a trailing slash on our folder name.
        if (SavePath.endsWith("/") == false)
        {
            // Several readers build paths as SavePath + name with no separator, so SavePath must
            // end in "/".
            SavePath = SavePath + "/";
        }
    }
    
    /**
     * Deleting the cached AppLaunch.json first keeps the one-hour cache from answering this call.
     * Offline, the packaged asset is still used.
     */
    public void postAppLaunch()
    {
        //Remove our AppLaunch.json file so we don't run into problems with a cached one... It might be outdated.
        removeCacheFile(fileCachePath("AppLaunch.json"));
    	Request = "AppLaunch";
    	FileName = "AppLaunch";
    	runWebService(prepareAppLaunchURL());
    }
    
    public HashMap<String, HashMap<String, String>>  getAppInfo()
    {
    	Request = "AppInfo2";
    	FileName = "AppInfo";
    	//Update our info in the data store
    	runWebService(prepareUpdateRequestURL());
    	//Return our mMap object to our view.
    	return mMap;
    }
    
    public HashMap<String, HashMap<String, String>> getNotifications()
    {
    	Request = "UserNotifications";
    	FileName = "UserNotifications";
    	//Fetch the notifications.
    	runWebService(prepareUserNotificationsURL());
    	//Return our mMap object to our view.
    	return mMap;
    }

    public HashMap<String, HashMap<String, String>> getAds()
    {
        //Remove our Ads.json file so we don't run into problems with a cached one... It might be outdated.
        removeCacheFile(fileCachePath("Ads.json"));
    	Request = "Ads";
        FileName = "Ads";
        //Update our info in the data store
        runWebService(prepareAdsURL());
    	//Return our mMap object to our view.
    	return mMap;
    }
    
    public HashMap<String, HashMap<String, String>>  getModules()
    {
    	Request = "GetModules2";
    	FileName = "AppModules";
    	//Update our info in the data store
    	runWebService(prepareUpdateRequestURL());
    	//Return our mMap object to our view.
    	return mMap;
    }
    
    public HashMap<String, HashMap<String, String>> getUserApps(String inUsername, String inPassword) {
    	FileName = "GetUserApps";
    	Username = inUsername;
    	Password = inPassword;
    	removeCacheFile(SavePath + FileName + ".json"); //remove cached for latest JSON data.
    	//Process our user login and return the data
        runWebService(prepareUserAppsURL());
    	//Return our mMap object to our view.
        return mMap;
    }
    
    public enum ModuleName {LINKS, SOCIAL_LINKS, CONTENT, CONTACT_PAGE, COUPONS, RSS, PHOTOS_LIST, PHOTOS_COVERFLOW, PHOTOS_GRID, PHOTOS_2COLUMN, MENU, VIDEOS_LIST, VIDEOS_COVERFLOW, VIDEOS_GRID, VIDEOS_2COLUMN, FORMS, SOUNDBOARD, EVENTS, DISCOGRAPHY, STICKERS, PICWITH}

    public HashMap<String, HashMap<String, String>> getModuleInfo(ModuleName modName, String inModuleID) {

    	// SubRequest carries the module ID into both the update URL and the security key.
    	SubRequest = inModuleID;
    	
    	switch (modName)
    	{
    		case LINKS:
    	    	Request = "URL";
    	    	FileName = "URL";
    			break;

    		case CONTACT_PAGE:
    	    	Request = "Contact";
    	    	FileName = "Contact";
    			break;

    		case SOCIAL_LINKS:
    	    	Request = "SocialLinks2";
    	    	FileName = "SocialLinks";
    			break;

    		case CONTENT:
    	    	Request = "Contents2";
    	    	FileName = "Contents";
    			break;

    		case COUPONS:
    	    	Request = "Coupon2";
    	    	FileName = "Coupon";
    			break;
    			
    		case PHOTOS_LIST:
    	    	Request = "PhotosList2";
    	    	FileName = "PhotosList";
    			break;
    			
    		case PHOTOS_COVERFLOW:
    	    	Request = "PhotosCoverFlow2";
    	    	FileName = "PhotosCoverFlow";
    			break;
    			
    		case PHOTOS_GRID:
    	    	Request = "PhotosGrid2";
    	    	FileName = "PhotosGrid";
    			break;
   
    		case PHOTOS_2COLUMN:
    	    	Request = "Photos2Column2";
    	    	FileName = "Photos2Column";
    			break;

    		case VIDEOS_LIST:
    	    	Request = "VideosList2";
    	    	FileName = "VideosList";
    			break;

    		case VIDEOS_COVERFLOW:
    	    	Request = "VideosCoverFlow2";
    	    	FileName = "VideosCoverFlow";
    			break;
    			
    		case VIDEOS_GRID:
    	    	Request = "VideosGrid2";
    	    	FileName = "VideosGrid";
    			break;

    		case VIDEOS_2COLUMN:
    	    	Request = "Videos2Column2";
    	    	FileName = "Videos2Column";
    			break;
    			
    		case SOUNDBOARD:
    	    	Request = "SoundBoard2";
    	    	FileName = "SoundBoard";
    			break;

    		case MENU:
    	    	Request = "Menus2";
    	    	FileName = "Menus";
    			break;
     		
    		case FORMS:
    	    	Request = "Forms2";
    	    	FileName = "Forms";
    			break;

    		case DISCOGRAPHY:
    	    	Request = "Discography2";
    	    	FileName = "Discography";
    			break;

     		case EVENTS:
    	    	Request = "Events2";
    	    	FileName = "Events";
    			break;
    			
    		case RSS:
    	    	Request = "RSS3";
    	    	FileName = "RSS";
    			break;
    			
     		case PICWITH:
    	    	Request = "PicWith";
    	    	FileName = "PicWith";
    			break;
    			
    		case STICKERS:
    			break;
    	}
    	
    	//Append the ModuleID so each module gets its own cache file.
    	FileName = FileName + "_" + inModuleID;
    	
        //Fetch the module data, cached as <MODULENAME>_<MODULEID>.json i.e. SoundBoard_63.json etc.
        runWebService(prepareUpdateRequestURL());
    	//Return our mMap object so we can process the various fields.
        return mMap;
    }

    public ArrayList<String> getMapSorting() {
    	return mapSorting;
    }
    
    public boolean hasInternet(){
    	return hasInternet;
    }
    
    /**
     * Uses the same hash naming as getAudio, so it points at the file getAudio downloads. That
     * file may not exist yet.
     */
    public String getDiscographyAudioCachePath(String URL) {
    	return SavePath + MD5_Hash(URL);
    }
   
    public Drawable getImage(String ImagePath)
    {
    	Drawable draw;
        // Assets are looked up by the MD5 of the URL, so a packaged image must be named with that
        // 32-digit hex hash under the images asset folder.
        if (isFileInAssets(MD5_Hash(ImagePath), "images")) {
        	//We have the image packaged in the installation image
            draw = getDrawableFromAssets(MD5_Hash(ImagePath));
            if (draw != null)
            	return draw;
        }

    	// Offline with no cached copy, this returns null. Unlike getImageBMP, there is no
    	// placeholder here.
    	if (hasInternet == false)
    	{
            //************************************************************************************
            //There is no internet connection to check for an updated image, use the cached one if any.
            draw = isFileCached(MD5_Hash(ImagePath), false) ? getCachedImageDrawable(MD5_Hash(ImagePath)) : null;
           
    	}
    	else
    	{
    		// We are online - check our cache.
    		if (isFileCached(MD5_Hash(ImagePath), false) == false)
    		{
    			//Not cached yet so lets download it.
    			getBinaryWebFile(ImagePath, MD5_Hash(ImagePath), "image");
    		}
    		// Reads the cache even when the download failed; getCachedImageDrawable then gives
    		// null if no file was written.
    		draw = getCachedImageDrawable(MD5_Hash(ImagePath));
    	}
    	return draw;
    }

    public Bitmap getImageBMP(String ImagePath, boolean resample, int max_width)
    {
    	Bitmap bmp;
        if (isFileInAssets(MD5_Hash(ImagePath), "images")) {
        	//We have the image packaged in the installation image
        	bmp = getBMPFromAssets(MD5_Hash(ImagePath), resample, max_width);
            if (bmp == null)
                bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.inf);
            return bmp;
        }

    	// Offline with no cached copy, this branch returns null. Only the online branch falls back
    	// to R.drawable.inf.
    	if (hasInternet == false)
    	{
            //************************************************************************************
            //There is no internet connection to check for an updated image, use the cached one if any.
            bmp = isFileCached(MD5_Hash(ImagePath), false) ? getCachedImageBMP(MD5_Hash(ImagePath), resample, max_width) : null;

    	}
    	else
    	{
    		// We are online - check our cache.
    		if (isFileCached(MD5_Hash(ImagePath), false) == false)
    		{
    			//Not cached yet so lets download it.
    			getBinaryWebFile(ImagePath, MD5_Hash(ImagePath), "image");
    		}
    		bmp = getCachedImageBMP(MD5_Hash(ImagePath), resample, max_width);
    		if (bmp == null) {
    			bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.inf);
    		}
    	}
    	
    	return bmp;
    }
   
    public String getAudio(String AudioURL)
    {
        String audio;
    	if (isFileInAssets(MD5_Hash(AudioURL), "audio")){
    		//File does exist in assets! Return it to us.
    		audio = fileAssetsPath(MD5_Hash(AudioURL), "audio");
    		if ((audio != null) && (audio.equals("") == false)){
    			return audio;
    		}
    	}

    	if (hasInternet == false)
    	{
            //************************************************************************************
            //There is no internet connection to download the audio, use the cached one if any.
            audio = isFileCached(MD5_Hash(AudioURL), false) ? fileCachePath(MD5_Hash(AudioURL)) : "";
    	}
    	else
    	{
    		// We are online - check our cache.
    		if (isFileCached(MD5_Hash(AudioURL), false))
    		{
    			//File exists in cache, return it to us.
    			audio = fileCachePath(MD5_Hash(AudioURL));
    		}
    		else
    		{
    			//We have an internet connection and the audio is not in the assets folder or our cache
    			if (getBinaryWebFile(AudioURL, MD5_Hash(AudioURL), "audio") == true)
    				audio = fileCachePath(MD5_Hash(AudioURL));
                else
                    audio = null;
    		}
    		
    	}
    	// Returns an asset file name, a cache path, "" when offline with nothing cached, or null
    	// when the download fails.
    	return audio;
    }
    
    private boolean checkInternetConnection()
    {
		ConnectivityManager connec = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// Only Wi-Fi and mobile count; any other network type reads as offline.
		if ( wifi != null && wifi.isConnected() )
			return true;
		else
			if ( mobile == null || (!mobile.isConnected() ))
				return false;
			else
				if ( mobile.isConnected())
				return true;
		return false;

    }
    
    private String getLocation()
    {
    	//Grab our Long&Lat for ad location.
    	double longitude = 0;
    	double latitude = 0;

		LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
		// Uses the last known network fix only; without one, the result is "0.0,0.0". Longitude
		// comes first, as in "12.5,-3.25".
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null)
		{
    	    longitude = location.getLongitude();
    	    latitude = location.getLatitude();
		}
		return String.valueOf(longitude) + "," + String.valueOf(latitude);
    }
    
    private String getSecurityKey()
    {
		// The key covers Request and SubRequest, so both must be set before a prepare*URL call.
		// Every URL builder computes SecurityKey first, from the fields as they stand at that
		// moment.
		return	MD5_Hash(Request + "*" + SubRequest + "YOUR_SECURITY_SALT" + AppID + "^" + DeviceID);
    }
    
    private String getSecurityKey_AppLaunch()
    {
    	// The app launch key leaves out Request and SubRequest; only AppID and DeviceID vary.
    	return MD5_Hash("YOUR_SECURITY_SALT" + AppID + "^" + DeviceID);
    }
    
	private String getDeviceID()
	{
		String AndroidID;
		AndroidID = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
		// The fallback "NOID" becomes part of every security key.
		if (AndroidID == null)
			AndroidID = "NOID";
		return AndroidID;
	}
	
	private String getDeviceInfo()
	{
		String Platform = "Android";
		String Version = "V2";
		String Release = Build.VERSION.RELEASE;
		String Manufacturer = Build.MANUFACTURER;
		String Model = Build.MODEL;
		// The result has five comma-separated fields, starting with "Android,V2,". Commas are
		// escaped by Uri.encode in the URLs.
		String DeviceInfo = Platform + "," + Version + "," + Release + "," + Manufacturer +  "," + Model;
		return DeviceInfo;
	}

	private String getReleaseVersion()
	{
		String pkg = appContext.getPackageName();
		String version = ""; // initialize String
		
		try
		{
		    PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(pkg,0);
		    version = pinfo.versionName;
		} 
		catch (PackageManager.NameNotFoundException e)
		{
		    e.printStackTrace();
		}
		// Returns "" when the package lookup fails.
		return version;
	}
	
	private static String MD5_Hash(String s)
	{
		String hash = "";

		// Null or empty input returns "" instead of a hash, so an empty password is sent as an
		// empty parameter.
		if ((s != null) && (s.equals("") == false)) {
			MessageDigest m = null;

			try {
				m = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			// getBytes uses the platform default charset, which is UTF-8 on Android.
			m.update(s.getBytes());
			// BigInteger drops leading zero bytes, so a digest starting with 0x0f prints as 31 hex
			// digits. The loop pads it back to 32, which keeps file names and keys a fixed length.
			hash = new BigInteger(1, m.digest()).toString(16);
			// pad with leading zeros.
			for (int i = hash.length(); i < 32; i++)
				hash = "0" + hash;
		}
		return hash;
	}

	//*******************************************************************************************
	//**********************WEBSERVICE URL BUILDERS**********************************************
	//*******************************************************************************************
	private String prepareUpdateRequestURL()
	{
	  String URL = WS_UPDATE_REQUEST_URL;
      SecurityKey = getSecurityKey();
      // Uri.encode escapes "[" and "]" as well as "&" and "=". A substituted value therefore can
      // never form a later placeholder or break the query, so the replacement order does not
      // matter. "[s]" also does not match inside "[sr]".
      URL = URL.replace("[a]", Uri.encode(AppID));
      URL = URL.replace("[r]", Uri.encode(Request));
      URL = URL.replace("[sr]", Uri.encode(SubRequest));
      URL = URL.replace("[d]", Uri.encode(DeviceID));
      URL = URL.replace("[i]", Uri.encode(DeviceInfo));
      URL = URL.replace("[s]", Uri.encode(SecurityKey));
      return URL;
	}
	
	private String prepareAppLaunchURL()
	{
  	  String URL = WS_APP_LAUNCH_URL;
  	  SecurityKey = getSecurityKey_AppLaunch();
  	  URL = URL.replace("[a]", Uri.encode(AppID));
  	  URL = URL.replace("[d]", Uri.encode(DeviceID));
  	  URL = URL.replace("[i]", Uri.encode(DeviceInfo));
      URL = URL.replace("[r]", Uri.encode(ReleaseVersion));
  	  URL = URL.replace("[s]", Uri.encode(SecurityKey));
  	  return URL;
	}
	
	private String prepareAdsURL()
	{
	  String URL = WS_ADS_URL;
      SecurityKey = getSecurityKey();
      URL = URL.replace("[a]", Uri.encode(AppID));
      URL = URL.replace("[d]", Uri.encode(DeviceID));
      URL = URL.replace("[i]", Uri.encode(DeviceInfo));
      URL = URL.replace("[l]", Uri.encode(getLocation()));
      URL = URL.replace("[s]", Uri.encode(SecurityKey));
      return URL;
	}	

	private String prepareUserAppsURL()
	{
  	  String URL = WS_USER_APPS_URL;
      SecurityKey = getSecurityKey();
      // The username is upper-cased before hashing, so the username ignores case but the password
      // does not. Both must be non-null.
      URL = URL.replace("[u]", Uri.encode(MD5_Hash(Username.toUpperCase())));
      URL = URL.replace("[p]", Uri.encode(MD5_Hash(Password)));
      URL = URL.replace("[d]", Uri.encode(DeviceID));
      URL = URL.replace("[i]", Uri.encode(DeviceInfo));
      URL = URL.replace("[s]", Uri.encode(SecurityKey));
      return URL;
	}
	
	private String prepareUserNotificationsURL()
	{
  	  String URL = WS_NOTIFICATIONS_URL;
      SecurityKey = getSecurityKey();
      URL = URL.replace("[a]", Uri.encode(AppID));
      URL = URL.replace("[d]", Uri.encode(DeviceID));
      URL = URL.replace("[i]", Uri.encode(DeviceInfo));
      URL = URL.replace("[s]", Uri.encode(SecurityKey));
      return URL;
	}
	
	private void runWebService(String inURL)
	{
		String JSON;
		// Callers set FileName without an extension and ".json" is added here. "SoundBoard_63"
		// becomes "SoundBoard_63.json" for both the cache file and the JSON/ asset. Code that
		// deletes the cached file beforehand must add ".json" itself.
		FileName = FileName + ".json";

		//Clear our map away before using it again
		mMap.clear();
		//Keep the URL we load the web service from.
   		URL = inURL;
  		//Log only the endpoint, the query carries credentials and the security key.
  		if (DEBUG == true) { Log.d("MobileKit","WS_URL: " + URL.split("\\?")[0]);}
		// hasInternet is measured once in the constructor. When offline, this goes straight to the
		// packaged JSON/ asset without trying the network.
		if (hasInternet == false)
		{
	        //************************************************************************************
	        //There is no internet connection to check for update. 
	        //Use packaged JSON from assets folder
        	if (DEBUG == true) { Log.d("MobileKit","NO INTERNET - JSON FROM ASSETS");}
			JSON = getJSONFromAssets(FileName);
			processJSON(JSON);
		}
		else
		{
			// Are we online? Time to check our cache age
			if (isFileCached(FileName, true) == true)
			{
				//Cached file is good return it to us.
				JSON = getCachedTextFile(FileName);
				if (DEBUG == true) { Log.d("MobileKit","JSON FROM CACHE");}
				if ((JSON != null) && (JSON.equals("") == false))
				{
					if (processJSON(JSON) == false)
						processJSON(getJSONFromAssets(FileName));
				}
				else
				{	//Cached file failed somehow we need to try and update it from the web.
					if (DEBUG == true) { Log.d("MobileKit","JSON FROM WEB");}
					JSON = getWebTextFile(URL);
					//If we got a result back.
					if ((JSON != null) && (JSON.equals("") == false))
					{
						//Save the result to the cache and process it.
						putTextFileToCache(FileName, JSON);
						if (processJSON(JSON) == false)
							processJSON(getJSONFromAssets(FileName));
					}
					else
					{
						//We failed to get JSON from the web for whatever reason. Get the packaged version from our assets folder.
			        	if (DEBUG == true) { Log.d("MobileKit","NO INTERNET - JSON FROM ASSETS");}
						JSON = getJSONFromAssets(FileName);
						processJSON(JSON);
					}
				}
			}
			else
			{
				//We have an internet connection and the file is not in the cache or the cache is too old
	        	if (DEBUG == true) { Log.d("MobileKit","JSON FROM WEB");}
				JSON = getWebTextFile(URL);
				//If we got a result back.
				if ((JSON != null) && (JSON.equals("") == false))
				{
					//Save the result to the cache and process it.
					putTextFileToCache(FileName, JSON);
					if (processJSON(JSON) == false)
						processJSON(getJSONFromAssets(FileName));
				}
				else
				{
					//We failed to get JSON from the web for whatever reason. Get the packaged version from our assets folder.
		        	if (DEBUG == true) { Log.d("MobileKit","NO INTERNET - JSON FROM ASSETS");}
					JSON = getJSONFromAssets(FileName);
					processJSON(JSON);
				}
			}
			
		}
	}
	    
    private boolean processJSON(String JSON)
    {

    	boolean result;
    	if ((JSON != null) && (JSON.equals("") == false))
    	{
		    JSONArray jArray;
		    try
		    {
				jArray = new JSONArray(JSON.trim());
				boolean order = false;
				for (int i=0; i < jArray.length(); i++)
				{
					JSONObject jObject = jArray.getJSONObject(i);
					HashMap<String, String> mMapEntry = new HashMap<String, String>();
					
					Iterator<String> jIterator = jObject.keys();
					while (jIterator.hasNext()) 
					{
						String key = jIterator.next();
						
						// One entry with an Order key is enough to sort the whole list; entries
						// without one sort as 0.
						if (key.equals("Order"))
						  order = true;
						
						//Clean up entities and "null" values.
						mMapEntry.put(key, cleanText(jObject.getString(key)));		
					}
			    	// The key is the array index as text, not an id taken from the JSON.
			    	mMap.put(String.valueOf(i), mMapEntry);
				}
				

				if (order == true){
					//If there is a sortby value then lets sort the hashmap.
					mapSorting = sortHashMap("Order", mMap);
				}else{
					//No sortby value, keep the map's own key order
					defaultOrder();
				}
				
				result = true;

				System.gc();

		    } 
		    catch (JSONException e)
		    {
		    	
		    	if (DEBUG == true) { Log.d("MobileKit","JSONException: " + e.getStackTrace().toString());}
		    	result = false;
		     	
			}
	    	
    	}
    	else
    	{
    		result = false;
    	}
    	
    	return result;
    	
    }
    
    private void defaultOrder(){
    	//Collect the keys of our non-sorted map
    	ArrayList<String> mapKeys = new ArrayList<String>();
    	// This follows mMap's insertion order, so it yields "0", "1", ... in array order.
    	Set<?> entries = mMap.entrySet();		  
    	Iterator<?> iterator = entries.iterator();	
    	
		//Loop through our unsorted map object.				
		while (iterator.hasNext())
		{
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
			String key = (String) entry.getKey();
			//Add our key of the original hashmap.
			mapKeys.add(key);
		}
		mapSorting = mapKeys;
    }
    
    public ArrayList<String> sortHashMap(String Field, HashMap<String, HashMap<String, String>> toSort){
    	//By passing in the Field and the HashMap<String, HashMap<String, String>> we should be able to sort across any json field.
    	
    	int Loops = 0;
    	int Exchanges = 0;
    	
    	String Order;
    	ArrayList<String> mapKeys = new ArrayList<String>();
    	ArrayList<String> mapVals = new ArrayList<String>();
    	HashMap<String, String> val = new HashMap<String, String>();
    	Set<?> entries = toSort.entrySet();		  
    	Iterator<?> iterator = entries.iterator();	
    	
		//Loop through our map object.				
		while (iterator.hasNext())
		{
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
			String key = (String) entry.getKey();
			val = (HashMap<String, String>) entry.getValue();
			Order = val.get(Field);
			
			//Fail safe in case someone did not put the order in the orderby field.
			if (Order == null || Order.equals("") || Order.equals("null")){
				// A missing, empty or "null" Order counts as 0, so such entries sort ahead of any
				// positive order.
				Order = "0";
			}

			//Add our key of the original hashmap.
			mapKeys.add(key);
			//Add our 'sortby' orderby value/int from the webservice to the arraylist.
			mapVals.add(Order);
		}
		
		//Now we have our unsorted hashmap stored in mapkeys and mapvals.
		//Do a bubblesort on our mapvals / orderby values within our arraylist.
	    boolean doMore = true;
	    while (doMore)
	    {
	        doMore = false;
	        for (int i = 0; i < mapKeys.size() - 1; i++)
	        {
	        	// Order values must be integer strings. Anything else throws
	        	// NumberFormatException, and processJSON does not catch it.
	        	Integer Current = Integer.parseInt(mapVals.get(i));
	        	Integer Next = Integer.parseInt(mapVals.get(i + 1));

	        	// Swaps happen only on strict greater-than, so entries with equal Order keep their
	        	// array order. For example, Orders 3,1,3 on keys "0","1","2" give "1","0","2".
	        	if (Current > Next) // Change ">" to "<" to reverse the sort.
	        	{
	        		String mapVal1 = mapVals.get(i);
	        		String mapVal2 = mapVals.get(i + 1);
	        		String mapKey1 = mapKeys.get(i);
	        		String mapKey2 = mapKeys.get(i + 1);

	        		mapVals.set(i, mapVal2);
	        		mapVals.set(i + 1, mapVal1);	        		
	        		
	        		mapKeys.set(i, mapKey2);
	        		mapKeys.set(i + 1, mapKey1);
	        		
	        		doMore = true;
	        		Exchanges++;
	        	}
	        	Loops++;
	        }
	        Loops++;
	    }
    	
    	return mapKeys;
    	
    }
    
	/* Checks if external storage is mounted read-only */
	private static boolean isExternalStorageReadOnly() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}

	/* Checks if external storage is mounted for read and write */
	private static boolean isExternalStorageAvailable() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	private boolean isFileInAssets(String FileName, String type){
    	AssetManager assetManager = appContext.getAssets();
    	try {
			String[] files = assetManager.list(type); //type is the assets subfolder, e.g. images or audio.
			//Loop through the directory looking for the file.
			for(String file : files) {
			    if (file.equals(FileName)){
			    	return true;
			    }
			}
		} catch (IOException e) {
			if (DEBUG == true) { Log.d("MobileKit","isFileInAssets->IOException: " + e.getMessage());}
		}
    	return false;
	}
	
	private String fileAssetsPath(String FileName, String type){
    	AssetManager assetManager = appContext.getAssets();
    	try {
			String[] files = assetManager.list(type);
			for(String file : files) {
			    if (file.equals(FileName)){
			    	return file;
			    }
			}
		} catch (IOException e) {
			if (DEBUG == true) { Log.d("MobileKit","fileAssetsPath->IOException: " + e.getMessage());}
		}
    	return "";
	}
	
	private String fileCachePath(String FileName){
		File file = new File(SavePath, FileName);
		if (file.exists()){
				return file.getAbsolutePath();
		}else{
			return ""; //Blank String as file path.
		}	 
	}
	
	//*******************************************************************************************
	//*******************CACHE AND FILE METHODS**************************************************
	//*******************************************************************************************
	
	private boolean isFileCached(String FileName, boolean CheckAge)
	{
		// FileName is relative to SavePath; isCacheFile below takes a full path instead.
		File file = new File(SavePath, FileName);
		if (file.exists() == true)
		{
			if (CheckAge == false)
			{
				return true;
			} 
			else
			{
				long CurrentTime = System.currentTimeMillis();
				long LastModified = file.lastModified();
				// A file written at time T stays fresh through T + 3600000 ms and is stale one
				// millisecond later.
				return (LastModified + AGE_LIMIT) >= CurrentTime;  
				//if now is later than lastMod AGE_LIMIT then return false else return true
			}
		}
		else
		{
			return false;
		}
	}

	public boolean isCacheFile(String FileName){
		File file = new File(FileName);
		return file.exists();	
	}
	
	private boolean putTextFileToCache(String FileName, String Data)
	{
		File file = new File(SavePath, FileName);
        FileOutputStream fos = null;
        OutputStreamWriter osr;
		try
		{
			fos = new FileOutputStream(file);
		    osr = new OutputStreamWriter(fos);
		    osr.write(Data);
	        osr.close();
	   	    fos.close();
	   	    return true;
		}
		catch (FileNotFoundException e)
		{
			if (DEBUG == true) { Log.d("MobileKit","putTextFileToCache->FileNotFoundException: " + e.getMessage());}
		}
	    catch (IOException e)
	    {
			if (DEBUG == true) { Log.d("MobileKit","putTextFileToCache->IOException: " + e.getMessage());}
			try { if (fos != null) fos.close(); } catch (IOException e2) {}
	    }
		return false;
	}
	
	private String getCachedTextFile(String FileName)
	{
		try
		{
			File file = new File(SavePath, FileName);
			FileInputStream fis = new FileInputStream(file);	    				    			
  		    InputStreamReader isr = new InputStreamReader(fis);  
  		    char[] buffer = new char[1024];  
  		    String fileData = "";  
  		    int read;

  		    while ((read = isr.read(buffer)) != -1)
  		    {
	    		// Reads the whole file in the platform default charset, the same one
	    		// putTextFileToCache writes with.
	    		fileData = fileData + String.valueOf(buffer, 0, read);
	    	}
  		    isr.close();
	    	return fileData;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// runWebService treats this "" as a bad cache and fetches from the web.
		return "";
	}

	private String getWebTextFile(String inURL) 
	{
    	Content = "";
        try
        { 
        	HttpClient client = new DefaultHttpClient();
        	HttpGet request = new HttpGet();
        	request.setURI(new URI(inURL));

        	BasicResponseHandler responseHandler = new BasicResponseHandler();
        	Content = client.execute(request, responseHandler);
        	return Content;
        }
        catch (ClientProtocolException e)
        {
        	return ""; //return blank string so we can test for it.
        }
        catch (IOException e)
        {
        	return ""; //return blank string so we can test for it.
        } catch (URISyntaxException e)
        {
        	return ""; //return blank string so we can test for it.
		}
	}

	private boolean use404Image(String FileName)
	{
        // Copies the raw bytes of R.drawable.inf into the cache so the placeholder decodes like a
        // downloaded image.
        InputStream is = appContext.getResources().openRawResource(R.drawable.inf);
        File file = new File(SavePath, FileName);
        FileOutputStream fos;
		try
		{
			fos = new FileOutputStream(file);
	   	    byte[] buffer = new byte[1024];
	   	    int length;
	   	    while ((length = is.read(buffer)) > 0)
	   	    {
	   	        fos.write(buffer, 0, length);
	   	    }
	   	    
	   	    fos.flush();
	   	    fos.close();
	   	    is.close();
	   	    
	   	    return true;
		}
		catch (FileNotFoundException e)
		{
	    	if (DEBUG == true) { Log.d("MobileKit","use404Image->FileNotFoundException: " + e.getMessage());}
		}
	    catch (IOException e)
	    {
	    	if (DEBUG == true) { Log.d("MobileKit","use404Image->IOException: " + e.getMessage());}
	    }
	    return false;
	}

	private boolean getBinaryWebFile(String inURL, String FileName, String Type)
	{
		HttpURLConnection con = null;
		InputStream is = null;
		FileOutputStream fos = null;
		BufferedOutputStream bout;
		File file = new File(SavePath, FileName);

        try
        {
  		    URL url = new URL(inURL);
  		    int CurrentLen;
  		    con = (HttpURLConnection) url.openConnection();  
 		    con.setRequestMethod("GET");  
 		    con.setDoOutput(true);  
 		    con.connect(); 
 		    CurrentLen = 0;
 		    con.getContentLength();
		    is = con.getInputStream();
		    fos = new FileOutputStream(file);
		    int BUFFER_SIZE = 1024;
		    bout = new BufferedOutputStream(fos, BUFFER_SIZE);  
		    byte[] data = new byte[BUFFER_SIZE];
		    int count;
 		    while ((count = is.read(data, 0, BUFFER_SIZE)) >= 0)
 		    {  
 		    	bout.write(data, 0, count);  
 			    CurrentLen += count;
 		    }  
 			
 		    bout.flush();
   	        fos.flush();

   	        fos.close();
   	        bout.close();
   		    is.close();
   		    return true;
		}
        catch (MalformedURLException e)
        {
        	if (DEBUG == true) { Log.d("MobileKit","getBinaryWebFile->MalformedURLException: " + e.getMessage());}
        	return false;
		}
        catch (IOException e)
        {
		    if (DEBUG == true) { Log.d("MobileKit","getBinaryWebFile->IOException: " + e.getMessage());}
		    //Close what is open and drop the partial file, so it is not taken for a cached one.
		    try { if (is != null) is.close(); if (fos != null) fos.close(); } catch (IOException e2) {}
		    if (con != null) con.disconnect();
		    file.delete();
		    // A failed image is replaced by the packaged placeholder under the same hash name.
		    // Image lookups never age-check the cache, so that URL keeps showing the placeholder
		    // until the cache is cleared.
		    if (Type.equals("image")) {
		    	return use404Image(FileName);
		    }else {
		    	return false;
		    }
        }
	}
	
 	private Drawable getDrawableFromAssets(String FileName){
    	Drawable draw;
    	AssetManager assetManager = appContext.getAssets();
		try
		{
			InputStream ims = assetManager.open("images/" + FileName);
			draw = Drawable.createFromStream(ims, FileName);
		}
		catch (IOException e)
		{
	    	if (DEBUG == true) { Log.d("MobileKit","getDrawableFromAssets->IOException: " + e.getMessage());}
	    	draw = null;
		}
		return draw;
	}
	
 	private String getJSONFromAssets(String FileName){
    	InputStream io;
    	String data = "";
    	AssetManager assetManager = appContext.getAssets();
		try
		{
			io = assetManager.open("JSON/" + FileName);
			InputStreamReader input = new InputStreamReader(io);
		    BufferedReader buffreader = new BufferedReader(input);

			//Read our data here:
		    String line;

		    // readLine drops line breaks. JSON strings cannot hold a raw newline, so the parsed
		    // result is unchanged.
		    while ((line = buffreader.readLine()) != null)
				data = data + line;

			io.close();
			input.close();
			buffreader.close();
			return data;
		}
		catch (IOException e)
		{
	    	if (DEBUG == true) { Log.d("MobileKit","getJSONFromAssets->IOException: " + e.getMessage());}
	    	data = "";
		}
    	// A missing asset gives "", which processJSON rejects, leaving mMap empty.
    	return data;
	}
    
    private Drawable getCachedImageDrawable(String FileName){
    	return Drawable.createFromPath(SavePath + FileName);
    }
    
    private Bitmap getCachedImageBMP(String FileName, boolean resample, int max_width){
    	Bitmap bitmap;
    	
        // Without resampling, the image decodes at full size whatever max_width is.
        if (resample == false){
            bitmap = BitmapFactory.decodeFile(SavePath + FileName);		
        }else{
            BitmapFactory.Options opts;
            int IMAGE_MAX_SIZE = max_width; //Max size at which we want the image scaled to.

            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true; //Just decode the dimensions without loading the bitmap into memory.
    		BitmapFactory.decodeFile(SavePath + FileName, opts);
            opts.inJustDecodeBounds = false;

            //Set a var to 1 to help us cover smaller images.
            int scale = 1;
            
            //Now set our BitmapFactory.inSampleSize variable for scaling the image down.
            if (opts.outHeight > IMAGE_MAX_SIZE || opts.outWidth > IMAGE_MAX_SIZE) {
                // Picks the power of two nearest the size ratio. With max_width 400, a 1600x1200
                // image gives 400/1600 = 0.25 and log(0.25)/log(0.5) = 2, so scale is 4 and the
                // decode is 400x300. A 700 px image gives 0.81, which rounds to 1, so scale is 2
                // and the result is 350 px. A 500 px image gives 0.32, which rounds to 0, so scale
                // is 1 and the full 500 px is kept. The result can fall on either side of
                // max_width.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5)));
            }
            
            //Now set our BitmapFactory inSampleSize to the scale we just calculated.
            if (scale > 1){
            	opts.inSampleSize = scale;
            	bitmap = BitmapFactory.decodeFile(SavePath + FileName, opts);
            }else{
            	bitmap = BitmapFactory.decodeFile(SavePath + FileName);
            }
        }
    	
    	return bitmap;
    }
    
    private Bitmap getBMPFromAssets(String FileName, boolean resample, int max_width){
    	Bitmap bmp;
    	InputStream is;
    	AssetManager assetManager = appContext.getAssets();
    	try
    	{
            BitmapFactory.Options opts;
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            int IMAGE_MAX_SIZE = max_width; //Max size at which we want the image scaled to.

            is = assetManager.open("images/" + FileName);
            BitmapFactory.decodeStream(is, null, opts);
            is.close();

            opts.inJustDecodeBounds = false;

            //Set a var to 1 to help us cover smaller images...
            int scale = 1;
            //Now set our BitmapFactory.inSampleSize variable for scaling the image down.
            if (opts.outHeight > IMAGE_MAX_SIZE || opts.outWidth > IMAGE_MAX_SIZE)
            {
                // Uses the same nearest-power-of-two rule as getCachedImageBMP. With resample
                // false, scale still chooses the decode branch below, but inSampleSize stays 1, so
                // the image decodes at full size.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5)));
            }
            if (resample == false)
            {
            	opts.inSampleSize = 1;
            }else{
            	opts.inSampleSize = scale;
            }


        	is = assetManager.open("images/" + FileName);
            if (scale > 1){
    			bmp = BitmapFactory.decodeStream(is, null, opts);
            }else{
        		bmp = BitmapFactory.decodeStream(is);
            }

            is.close();
    		return bmp;
    	}
    	catch (IOException e)
    	{
			if (DEBUG == true) { Log.d("MobileKit","getBMPFromAssets->IOException: " + e.getMessage());}
    		bmp = null;
    		return bmp;
    	}
    }
    
    private String getCacheDir(){
		String packageName = appContext.getPackageName();
		File externalPath;
		externalPath = Environment.getExternalStorageDirectory();
		String Path;
		// Uses the app's folder under external storage. If mkdirs fails, the path is still
		// returned and later writes to it fail.
		Path = externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/files/";
		File appFiles = new File(Path);
	    if (appFiles.exists()) {
	        // Do nothing the path already exists
	    } else {
	        // Create the folder path, if it does not already exist
	        if (appFiles.mkdirs() == false){
	        	Log.d("MobileKit","Failed to make Cache dir: " + Path);
	        };
	    }
	    return Path;
    }

    private String cleanText(String t) //Returns the cleaned String.
    {
    	t = t.replace("\u2002", " ");
    	t = t.replace("&ensp;", " ");
    	t = t.replace("&amp;", "&");
    	t = t.replace("&quot;", "\"");
    	// JSONObject.getString gives "null" for a JSON null. Any casing of that word becomes an
    	// empty string.
    	if (t.toLowerCase().equals("null")) 
          t = "";
    	return t;
    }
   
    public void clearCache(){
    	// Removes SavePath itself as well as everything under it.
    	this.deleteDirectory(SavePath);
	}
    
    public boolean removeCacheFile(String filepath){
    	File file = new File(filepath);
    	return file.delete();
    }
    
    /**
     * Returns 0 for a missing file, the same as for an empty one.
     */
    public long fileLength(String filepath){
    	File file = new File(filepath);
    	long len;
    	if (file.exists()){
    		len = file.length();
    	}else{
        	len = 0;
        }
    	return len;
    }
   
	private static boolean deleteDirectory(String DirPath){
		
		File file = new File(DirPath);
		
		if(file.exists()){
			File[] files = file.listFiles();
			// listFiles gives null for a non-directory or a read error; the early return then
			// leaves the path in place.
			if(null == files){
				return true;
			}
			for(int i=0; i < files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i].getAbsolutePath());
				}
				else {
					files[i].delete();
				}
			}	
		}
		return(file.delete());
	}

}
