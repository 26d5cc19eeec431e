/*
 * Converts images between URLs, files, content URIs, bitmaps and Base64 text. loadBitmapFromUrl
 * hands the URL to an AsyncTask that fetches and decodes it off the main thread, then passes the
 * bitmap to a callback on the main thread. saveImage writes a bitmap as a JPEG to external storage
 * and returns a content URI for it. The Base64 helpers compress to JPEG and decode back.
 * imageuri2base64 chains the file reader with the encoder, so a failed read becomes a null string.
 */
package com.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtil
{
    public interface LoadBitmapFromUrlCallback
    {
        void callback(Bitmap new_bitmap);
    }

    /**
     * Returns at once and starts a new task on each call. The callback fires later on the main
     * thread, with null if the download or decoding failed.
     */
    static public void loadBitmapFromUrl(String url, LoadBitmapFromUrlCallback callback)
    {
        new AsyncTaskLoadImage(callback).execute(url);

    }

    static public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap>
    {
        private static final String TAG = "AsyncTaskLoadImage";
        /**
         * May be null, in which case the loaded bitmap is simply dropped in onPostExecute.
         */
        private LoadBitmapFromUrlCallback callback;

        public AsyncTaskLoadImage(LoadBitmapFromUrlCallback callback) {
            this.callback = callback;
        }

        /**
         * Only the first argument is read. Any exception, such as a malformed or unreachable URL,
         * is logged and yields null. decodeStream also returns null for data it cannot decode.
         */
        @Override
        protected Bitmap doInBackground(String... args)
        {
            Bitmap bitmap = null;
            try
            {
                String url = args[0];
                InputStream stream = (InputStream)new URL(url).getContent();
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            if (callback != null)
            {
                callback.callback(bitmap);
            }
        }
    }

    /**
     * Compresses at quality 90 into memory first, then writes those bytes to a file named by the
     * current millisecond time under CameraCapture in external storage. Returns null if the file
     * can't be created or written.
     */
    public static Uri saveImage(Bitmap bitmapImage, Context context)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File directory =  new File(Environment.getExternalStorageDirectory() + "/CameraCapture");
        if(!directory.exists())
        {
            directory.mkdirs();
        }
        try {

            File f = new File(directory, (System.currentTimeMillis()) +".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // Registers the new file with the media store so gallery apps can list it. The scan
            // runs asynchronously and passes no completion callback.
            MediaScannerConnection.scanFile(context,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            // Returns a content URI from FileProvider rather than a file URI. The authority has to
            // match a provider declared in the manifest or getUriForFile throws.
            return FileProvider.getUriForFile(context, "com.zentelix.nsfsciencezone.provider", f);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves a content URI to a file path through the DATA column. Only the first row is read;
     * null when the provider gives no cursor, no row or no such column.
     */
    public static String convertGalleryUri(Uri uri, Context context) {

        String[] filePath = { MediaStore.Images.Media.DATA };
        Cursor c = context.getContentResolver().query(uri, filePath, null, null, null);
        if (c == null) return null;
        int index = c.getColumnIndex(filePath[0]);
        String imagePath = c.moveToFirst() && index >= 0 ? c.getString(index) : null;
        c.close();
        return imagePath;
    }

    /**
     * Treats the string as a plain file path: it is wrapped in a File and turned into a file URI
     * before opening. Returns null on IOException, such as a missing file.
     */
    public static Bitmap bitmapFromUri(String uri, Activity activity) {
        try
            {
                File f = new File(uri);
                InputStream stream = activity.getContentResolver().openInputStream(Uri.fromFile(f));
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                return bitmap;
            }
        catch (IOException e)
            {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Null in gives null out. Always re-encodes as JPEG at quality 100, so any alpha is lost. The
     * DEFAULT flag breaks the output into lines of 76 characters.
     */
    public static String bitmap2base64(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] byteArray = bytes.toByteArray();
        return Base64.encodeToString(byteArray,Base64.DEFAULT);
    }

    public static String imageuri2base64(String image_uri, Activity activity)
    {
        return bitmap2base64(bitmapFromUri(image_uri, activity));
    }


    /**
     * Null gives null. Base64.decode throws IllegalArgumentException on malformed input, and
     * decodeByteArray returns null when the bytes are not an image.
     */
    public static Bitmap base64string2bitmap(String image_base64)
    {
        if (image_base64 == null)
        {
            return null;
        }
        byte[] decodedString = Base64.decode(image_base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
}
