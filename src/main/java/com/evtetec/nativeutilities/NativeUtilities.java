package com.evtetec.nativeutilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

public class NativeUtilities 
{
	/**
	 * Opens the settings for this application allowing the user to alter permissions & other preferences.
	 */
	public static void GotoApplicationSettings()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (UnityPlayer.currentActivity != null)
                {
                    // Open the application settings screen
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    UnityPlayer.currentActivity.startActivity(intent);
                }
            }
        });
    }
	
	/**
	 * Decompresses a GZIP file
	 */
	public static void UnGZipFile(byte[] sourceStringBytes, byte[] targetStringBytes)
    {
        // Both paths arrive as UTF-32LE bytes, four bytes per character, so "a/b" must be passed
        // as 12 bytes.
        String sourceFile = new String(sourceStringBytes, Charset.forName("UTF-32LE"));
        String targetFile = new String(targetStringBytes, Charset.forName("UTF-32LE"));
        byte[] buffer = new byte[1024];
        int len;
		
		// Closes both files however the copy ends, including the source when it is no gzip file.
		try (FileInputStream in = new FileInputStream(sourceFile);
			GZIPInputStream gzis = new GZIPInputStream(in);
			FileOutputStream out = new FileOutputStream(targetFile))
		{
			// Copies in 1024-byte chunks until read reports end of stream.
			while ((len = gzis.read(buffer)) > 0)
		    {
				out.write(buffer, 0, len);
		    }
		}
        catch(IOException ex)
		{
			// Failures are only printed, so the caller gets no sign that the file was not written.
			ex.printStackTrace();
		}
    }
	
	/**
	 * Checks for the permission.
	 */
	public static boolean CheckPermission(String permission)
    {
		// True only when the result is exactly PERMISSION_GRANTED.
		return UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
	
	/**
	 * Requests the permission.
	 */
	public static boolean AskPermission(String aPermission, boolean aShowDialog)
	{
		int REQUEST_PERMISSION = 100;
		
		// If on Marshmallow or later and missing the permission
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M 
			&& !CheckPermission(aPermission))
		{
			// This file records, under each permission name, that a request has already been made
			// once.
			SharedPreferences wPrefs = UnityPlayer.currentActivity.getSharedPreferences("permission_requests", Context.MODE_PRIVATE);
			
			// If a previous request has not been made or a rationale should be shown
			if(!wPrefs.getBoolean(aPermission, false) || UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(aPermission))
			{
				if(aShowDialog)
				{
					// commit writes synchronously, so the flag is stored before the system dialog
					// opens.
					wPrefs.edit().putBoolean(aPermission, true).commit();
					
					UnityPlayer.currentActivity.requestPermissions(new String[]{aPermission}, REQUEST_PERMISSION);
				}
				 
				// Returns true whenever a request is allowed, even if aShowDialog is false and
				// nothing is shown.
				return true;
			}				
		}
		
		// Below API 23, when already granted, or when asking again is not allowed.
		return false;
	}
}
