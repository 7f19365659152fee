/*
 * Static helpers for in-app messaging: UTC time checks against campaign date ranges and repeat
 * frequencies, a cache folder holding downloaded images and JSON config files, and targeting
 * checks against stored user properties. Every file path is a subdirectory of
 * App42API.appContext's cache dir, so that context must be set before any file method runs.
 * downloadImage fetches images on a background thread, and isImageAvailable or
 * getImageBitMapFromCache read them back. The write methods store config, and the read methods
 * load it once the matching exists check passes. Occurrence counts, user properties and fetch
 * times come from InAppPreferences.
 */
package com.beltenor.app42.iam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppUtils {

	

	/**
	 * Milliseconds in one day (24*60*60*1000), the divisor that turns elapsed time into whole
	 * days.
	 */
	private static final long DayTimeMili = 86400000;
	private static final int imageBuffer = 1024;
	/**
	 * User properties loaded from InAppPreferences on the first lookup and then kept for the life
	 * of the process; they are read again only while this field is null.
	 */
	private static JSONObject userProps = null;

	/**
	 * Both bounds are inclusive, and all values are UTC epoch milliseconds.
	 */
	public static boolean checkDateRange(long start, long end) {
		long curr = getCurrentUTCTime();
		return curr >= start && curr <= end;
	}

	/**
	 * Parses a timestamp with a literal T and Z and required milliseconds, read as UTC, into epoch
	 * milliseconds; a string not matching the pattern throws ParseException.
	 */
	public static long getUTCFormattedTimestamp(String strDate) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = dateFormat.parse(strDate);
		return date.getTime();
	}

	public static boolean isEndDatevalid(long end) {
		long curr = getCurrentUTCTime();
		return curr <=end;
	}

	/**
	 * Whole days in a millisecond span, truncated by integer division: 1.9 days gives 1.
	 */
	private static int getQocent(long value) {
		return (int) (value / DayTimeMili);
	}

	/**
	 * True only once at least two whole days have passed, since the quotient must exceed 1; the
	 * week, month and year checks below likewise need quotients above 7, 30 and 365.
	 */
	private static boolean isDayChange(long startTime) {
		return getQocent(getCurrentUTCTime() - startTime) > 1;
	}

	private static boolean isWeekChanges(long startTime) {
		return getQocent(getCurrentUTCTime() - startTime) > 7;
	}

	private static boolean isMonthChanges(long startTime) {
		return getQocent(getCurrentUTCTime() - startTime) > 30;
	}

	private static boolean isYearChanges(long startTime) {
		return getQocent(getCurrentUTCTime() - startTime) > 365;
	}

	/**
	 * Picks the elapsed-days check by a case-insensitive match on the frequency name, and an
	 * unrecognised type never asks for a reset. Example: type Daily with startTime three days ago
	 * gives quotient 3 > 1, so true.
	 */
	public static boolean isReIntializeRequired(long startTime, String type) {
		return type.equalsIgnoreCase(Frequency.Daily.getFrequency()) ? isDayChange(startTime) : type
				.equalsIgnoreCase(Frequency.Weakly.getFrequency()) ? isWeekChanges(startTime) : type
				.equalsIgnoreCase(Frequency.Monthly.getFrequency()) ? isMonthChanges(startTime) : type
				.equalsIgnoreCase(Frequency.Yearly.getFrequency()) ? isYearChanges(startTime) : false;
	}

	/**
	 * Returns at once while the downloads run on a new thread. Each array entry needs name and url
	 * keys; the first failing entry ends the loop, so later images are skipped and only an error
	 * is logged.
	 */
	public static void downloadImage(final JSONArray jsonArray) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject imageJson = jsonArray.getJSONObject(i);
						downloadAndSaveImage(imageJson.getString(InAppConstants.ImageName.getKey()),
								imageJson.getString(InAppConstants.ImageUrl.getKey()));
					}
					App42Log.debug("Images are downloaded");
				} catch (Exception ex) {
					App42Log.error(" Exception :" + ex);
				}
			}
		};
		thread.start();
	}

	/**
	 * Stores each image under its given name in the same directory the read methods look in,
	 * replacing any earlier copy.
	 */
	private static void downloadAndSaveImage(String imageName, String imageUrl) throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File cacheFile = new File(cacheDir, imageName);
		// Rejects names whose canonical path leaves the cache directory, such as ones containing
		// ../, before any file is touched.
		if (!isInsideDir(cacheDir, cacheFile)) {
			throw new IOException("Invalid image name: " + imageName);
		}
		if(cacheFile.exists()){
			cacheFile.delete();
		}
		cacheFile.createNewFile();
		
		// Only spaces in the URL are escaped before the connection opens.
		URL url = new URL(getEncodedUrl(imageUrl));
		 URLConnection connection = url.openConnection();
	     InputStream inputStream = new BufferedInputStream(connection.getInputStream());
	     FileOutputStream outputStream = new FileOutputStream(cacheFile);
		// Both streams are closed even if the copy throws; an interrupted copy leaves the bytes
		// written so far in the file.
		try {
			byte data[] = new byte[imageBuffer];
			int currentDataSize;
			while ((currentDataSize = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, currentDataSize);
			}
		} finally {
			inputStream.close();
			outputStream.close();
		}
	}

	/**
	 * Epoch milliseconds, a value that does not depend on the calendar's time zone.
	 */
	public static long getCurrentUTCTime() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return calendar.getTimeInMillis();
	}

	/**
	 * Appending the separator makes the directory itself and sibling names sharing its prefix
	 * fail, so only entries beneath it pass; a path that cannot be resolved also counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String basePath = dir.getCanonicalPath();
			return file.getCanonicalPath().startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Opening the stream truncates any previous config, so the file holds only the latest JSON,
	 * encoded with the platform default charset.
	 */
	public static void writeConfigtoFile(JSONObject configJson) throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File cacheFile = new File(cacheDir, InAppConstants.InAppFileName.getKey());
		if (!cacheFile.exists()) {
			cacheFile.createNewFile();
		}
		App42Log.debug("Absoulute Config Path" + cacheFile.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(cacheFile);
		out.write(configJson.toString().getBytes());
		out.close();
	}
	
	/**
	 * Same steps as writeConfigtoFile, but under the virality directory and file name, kept apart
	 * from the in-app config.
	 */
	public static void writeViralityConfigtoFile(JSONObject configJson) throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.ViralityConfig.getKey());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File cacheFile = new File(cacheDir, InAppConstants.ViralityFileName.getKey());
		if (!cacheFile.exists()) {
			cacheFile.createNewFile();
		}
		App42Log.debug("Absoulute Config Path" + cacheFile.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(cacheFile);
		out.write(configJson.toString().getBytes());
		out.close();
	}

	/**
	 * Returns null when the directory or file is missing, the name resolves outside the directory,
	 * or decoding fails.
	 */
	public static Bitmap getImageBitMapFromCache(String imageName) {
		Bitmap bitmap = null;
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (cacheDir.exists()) {
			File cacheFile = new File(cacheDir, imageName);
			if (isInsideDir(cacheDir, cacheFile) && cacheFile.exists()) {
				bitmap = decodeFileBitmap(cacheFile);
			}
		}
		return bitmap;
	}

	/**
	 * Checks only that the file is present, not what it holds; call it before
	 * readConfigJsonFromFile, which throws if the file is absent.
	 */
	public static boolean isConfigExists() {
		boolean isConfigExists = false;
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (cacheDir.exists()) {
			File cacheFile = new File(cacheDir, InAppConstants.InAppFileName.getKey());
			if (cacheFile.exists()) {
				isConfigExists = true;
			}
		}
		return isConfigExists;
	}
	
	
	public static boolean isViralityConfigExists() {
		boolean isConfigExists = false;
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.ViralityConfig.getKey());
		if (cacheDir.exists()) {
			File cacheFile = new File(cacheDir, InAppConstants.ViralityFileName.getKey());
			if (cacheFile.exists()) {
				isConfigExists = true;
			}
		}
		return isConfigExists;
	}

	/**
	 * Unlike a plain exists check, this decodes the whole file, so a file that does not decode
	 * reports false; the decoded bitmap is then discarded.
	 */
	public static boolean isImageAvailable(String imageName) {
		boolean isImageAvailable = false;
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		if (cacheDir.exists()) {
			File cacheFile = new File(cacheDir, imageName);
			if (isInsideDir(cacheDir, cacheFile) && cacheFile.exists()) {
				Bitmap bitmap = decodeFileBitmap(cacheFile);
				if (bitmap != null) {
					isImageAvailable = true;
				}
			}
		}
		return isImageAvailable;
	}

	/**
	 * Errors are printed and swallowed, giving null.
	 */
	private static Bitmap decodeFileBitmap(File file) {
		Bitmap bitmap = null;
		FileInputStream fileInputStream;
		try {
			fileInputStream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fileInputStream);
			fileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Each line gets a trailing newline, including the last, so the result always ends with one;
	 * this extra whitespace does not affect JSON parsing.
	 */
	public static String readConfigJsonFromFile() throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.InAppConfig.getKey());
		File cacheFile = new File(cacheDir, InAppConstants.InAppFileName.getKey());
		BufferedReader br = new BufferedReader(new FileReader(cacheFile));
		try {
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = br.readLine();
			}
			return sb.toString();
		} finally {
			br.close();
		}
	}
	
	
	
	public static String readViralityJsonFromFile() throws IOException {
		File cacheDir = new File(App42API.appContext.getCacheDir() + "/" + InAppConstants.ViralityConfig.getKey());
		File cacheFile = new File(cacheDir, InAppConstants.ViralityFileName.getKey());
		BufferedReader br = new BufferedReader(new FileReader(cacheFile));
		try {
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = br.readLine();
			}
			return sb.toString();
		} finally {
			br.close();
		}
	}

	/**
	 * Keeps the array order; an element that getString cannot return throws JSONException.
	 */
	public static ArrayList<String> convertArrayToList(JSONArray campaignArr) throws JSONException {
		ArrayList<String> campainList = new ArrayList<String>();
		for (int i = 0; i < campaignArr.length(); i++)
			campainList.add(campaignArr.getString(i));
		return campainList;
	}
	
	
	

	/**
	 * A campaign with no stored occurrence record is always allowed; otherwise the cap and the
	 * frequency window decide.
	 */
	public static boolean isFrequencyValid(String frequencyType, String campaignName, int maxValue)
			throws JSONException {
		JSONObject freqJson = InAppPreferences.instance().getOccurenceProps(campaignName);
		return freqJson == null ? true : isMaxOccuranceHappen(frequencyType, maxValue, freqJson,
				campaignName);
	}

	/**
	 * The start time defaults to now when missing, which makes the window look fresh. If the
	 * window has passed, the campaign's record is recycled before the count is read. Example:
	 * maxvalue 3 with 2 stored occurrences returns true, and with 3 returns false.
	 */
	private static boolean isMaxOccuranceHappen(String frequencyType, int maxvalue, JSONObject freqJson,
			String campaignName) throws JSONException {
		boolean result = false;
		long startTime = freqJson.optLong("app42_startTime", getCurrentUTCTime());
		boolean isTimeExpired = isReIntializeRequired(startTime, frequencyType);
		if (isTimeExpired) {
			InAppPreferences.instance().recycleCampaign(freqJson, campaignName);
		}
		int occuredValue = freqJson.optInt("app42_occurances", 0);
		return occuredValue < maxvalue ? true : result;
	}

	/**
	 * Every key must match the user's property of the same name, compared as strings ignoring
	 * case; a missing property yields null, which never matches. Null or empty install props pass.
	 */
	public	static boolean validateInstallProps(JSONObject installProps) throws JSONException {
		boolean result = true;
		if (installProps != null) {
			Iterator<String> iter = installProps.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = installProps.get(key).toString();
				if (!value.equalsIgnoreCase(getUSerPropsByKey(key))) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Returns null when the key is absent or the lookup fails, after printing the error.
	 */
	private static String getUSerPropsByKey(String  key){
		if(userProps == null){
			userProps = InAppPreferences.instance().getUserProps();
		}
		String value = null;
		try {
			
			value = userProps.get(key).toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * Expired only when strictly past fetch time plus refresh interval: with fetched 1000 and
	 * refresh 500, it gives false at 1500 and true at 1501.
	 */
	public static boolean isConfigTimeExpired() {
		long fetchedTime = InAppPreferences.instance().getConfigFetchTime();
		long refreshTime = InAppPreferences.instance().getConfigRefreshTime();
		long currentTime = getCurrentUTCTime();
		if (currentTime > (fetchedTime + refreshTime)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Example: "a b.png" becomes "a%20b.png"; every other character, including ones URLs reserve,
	 * is copied unchanged.
	 */
	public static String getEncodedUrl(String sUrl){
		StringBuffer urlOK = new StringBuffer();
		 for (int i = 0; i < sUrl.length(); i++) {
		        char ch = sUrl.charAt(i);
		        switch (ch) {
		            case ' ': urlOK.append("%20"); break;
		            default: urlOK.append(ch); break;
		        }
		    }
		 return urlOK.toString();
	}
	
	/**
	 * Whitespace-only strings do not count as blank here: " " returns false.
	 */
	public static boolean isNullBlank(String value) {
		return value==null || value.equals("") ? true :false;
	}
}
