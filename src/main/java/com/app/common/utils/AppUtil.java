package com.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil
{
    /**
     * Set by MyApplication.onCreate, before any file, setting or screen helper runs.
     */
    public static Context applicationContext;
    public static boolean isTablet;

    /**
     * Writes the text to a file of that name in the app's own files, replacing an earlier one.
     */
    public static void saveString2File(String text, String fileName)
    {
        try (FileOutputStream out = applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE))
        {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file was never written or can't be read.
     */
    public static String loadString2File(String fileName)
    {
        try (FileInputStream in = applicationContext.openFileInput(fileName))
        {
            return readString(in);
        } catch (FileNotFoundException e)
        {
            return null;
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String readString(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) > 0; )
        {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Settings are kept in the app's shared preferences; an unset key gives null.
     */
    public static String getSettingsString(String key)
    {
        return applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setSettingsString(String value, String key)
    {
        applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The favorites setting stores "id_time/" entries, so the time holds neither '_' nor '/'.
     * Example: "Dec 17, 2026 04:05 PM".
     */
    public static String currentTimeString()
    {
        return new SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.US).format(new Date());
    }

    public static void mailTo(Activity activity, String address, String subject, String body)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, "Send email"));
    }

    public static void openUrl(Activity activity, String url)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
