/*
 * Runs one of two background jobs, chosen by the constructor used. Given a Context, doInBackground
 * takes a Pair of bitmap and option string. It then either saves the bitmap and offers it to other
 * apps through a chooser, or sets it on the home screen, lock screen or both. onPostExecute then
 * hands the Boolean outcome to WallpaperConfig.callback on the main thread. Given a
 * SearchAdController, doInBackground waits briefly for the controller's signalsFuture and builds a
 * URL from its AdQuery, which onPostExecute loads into the controller's WebView when both exist.
 */
package wallpaper;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.zzava;
import com.google.android.gms.internal.ads.zzavb;
import com.google.android.gms.internal.ads.zzbdx;

import util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import adquery.AdQuery;

import searchads.SearchAdController;

import adlog.AdLogger;

import callback.ApplyResultCallback;

import compat.WallpaperSetter;

public final class WallpaperApplyTask extends AsyncTask {
    /**
     * Selects the job: 0 applies a wallpaper and 1 builds a search ad URL; both doInBackground and
     * onPostExecute switch on it, and any value other than 0 takes the ad path.
     */
    public final int kind;
    /**
     * Holds a Context when kind is 0 and a SearchAdController when kind is 1; each branch casts it
     * without checks, so it must match kind.
     */
    public final Object target;

    /**
     * Wallpaper job: execute must be given a Pair array whose first Pair holds the Bitmap as first
     * and the option string as second.
     */
    public WallpaperApplyTask(Context context) {
        this.kind = 0;
        this.target = context;
    }

    /**
     * Finds the MediaStore external images row whose _data equals filePath and returns its URI
     * with the _id appended, e.g. id 42 gives .../images/media/42. With no match, a non-empty path
     * is inserted as a new row and that insert's URI is returned; an empty path returns null.
     */
    public static Uri getMediaUriForPath(Context context, String filePath) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor query = contentResolver.query(uri, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        try {
            if (query != null && query.moveToFirst()) {
                return Uri.withAppendedPath(uri, Integer.toString(query.getInt(query.getColumnIndex("_id"))));
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        if (!filePath.isEmpty()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", filePath);
            return context.getContentResolver().insert(uri, contentValues);
        }
        return null;
    }

    /**
     * Creates DCIM/Camera and Pictures under external storage when they are missing, then stores
     * the bitmap through insertImage with title "Title" and parses the returned string into a Uri.
     */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            File file = new File(externalStorageDirectory, "DCIM/Camera");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        if (externalStorageDirectory != null) {
            File file2 = new File(externalStorageDirectory, "Pictures");
            if (!file2.exists()) {
                file2.mkdirs();
            }
        }
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Object taskTarget = this.target;
        switch (this.kind) {
            case 0:
                // Only the first Pair is read; any others are ignored.
                Pair[] pairs = (Pair[]) params;
                String option = (String) pairs[0].second;
                int choice;
                // Maps option "1" to "4" onto choice 0 to 3. Each case label is the hash of a
                // one-character string, which equals its character code ("1" hashes to 49), and
                // equals() rules out other strings with the same hash; anything else yields -1.
                switch (option.hashCode()) {
                    case 49:
                        if (option.equals("1")) {
                            choice = 0;
                            break;
                        } else {
                            choice = -1;
                            break;
                        }
                    case 50:
                        if (option.equals("2")) {
                            choice = 1;
                            break;
                        } else {
                            choice = -1;
                            break;
                        }
                    case 51:
                        if (option.equals("3")) {
                            choice = 2;
                            break;
                        } else {
                            choice = -1;
                            break;
                        }
                    case 52:
                        if (option.equals("4")) {
                            choice = 3;
                            break;
                        } else {
                            choice = -1;
                            break;
                        }
                    default:
                        choice = -1;
                        break;
                }
                // Choice -1 matches none of the branches below and falls through to return TRUE
                // without changing the wallpaper.
                if (choice != 0) {
                    try {
                        if (choice == 1) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance((Context) taskTarget);
                            // The screen-specific setters run only on API 24 (N) and above; older
                            // devices skip them yet still report TRUE.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                WallpaperSetter.setHomeScreen(wallpaperManager, (Bitmap) pairs[0].first);
                            }
                        } else if (choice == 2) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance((Context) taskTarget);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                WallpaperSetter.setLockScreen(wallpaperManager, (Bitmap) pairs[0].first);
                            }
                        } else if (choice == 3) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance((Context) taskTarget);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                WallpaperSetter.setBothScreens(wallpaperManager, (Bitmap) pairs[0].first);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return Boolean.FALSE;
                    }
                } else {
                    // Fetched before the save so the catch block below can use it for the
                    // fallback.
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance((Context) taskTarget);
                    try {
                        Uri savedUri = saveBitmapToGallery((Context) taskTarget, (Bitmap) pairs[0].first);
                        Log.i("Arguments ", "configureFlutterEngine: Saved image to storage");
                        // Reads the saved row's _data column to get the file path; a null cursor
                        // or missing row throws and lands in the catch block below.
                        Cursor query = ((Context) taskTarget).getContentResolver().query(savedUri, null, null, null, null);
                        query.moveToFirst();
                        File file = new File(query.getString(query.getColumnIndex("_data")));
                        query.close();
                        // Resolves the path back to a MediaStore URI, which becomes the data of
                        // the ATTACH_DATA intent offered to other apps.
                        Uri mediaUriForPath = getMediaUriForPath((Context) taskTarget, file.getAbsolutePath());
                        Log.i("Arguments ", "configureFlutterEngine: Opening crop intent");
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(mediaUriForPath, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The chosen app may read the image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A new task is needed because the chooser may be started from a
                        // non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent createChooser = Intent.createChooser(intent, "Apply with external app");
                        // setFlags replaces every flag on the chooser intent with
                        // FLAG_ACTIVITY_NEW_TASK alone.
                        createChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Context) taskTarget).startActivity(createChooser, new Bundle(733));
                    } catch (Exception e2) {
                        // Fall back to setting the wallpaper directly
                        try {
                            // The fallback applies the bitmap through setBitmap, but the task
                            // still reports FALSE.
                            wallpaperManager.setBitmap((Bitmap) pairs[0].first);
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                        e2.printStackTrace();
                        return Boolean.FALSE;
                    }
                    // Once the chooser has started, the bitmap is also set on the home screen, so
                    // option "1" both shares and applies it.
                    WallpaperManager wallpaperManager2 = WallpaperManager.getInstance((Context) taskTarget);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            WallpaperSetter.setHomeScreen(wallpaperManager2, (Bitmap) pairs[0].first);
                        }
                    } catch (IOException e4) {
                        e4.printStackTrace();
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            default:
                try {
                    SearchAdController controller = (SearchAdController) taskTarget;
                    // Waits at most 1000 ms; on interruption, failure or timeout the error is
                    // logged and whatever controller.signals already held is kept, which may be
                    // null.
                    controller.signals = (zzava) controller.signalsFuture.get(1000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e5) {
                    AdLogger.error("", e5);
                }
                SearchAdController adController = (SearchAdController) taskTarget;
                // Build the search ad URL from the query parameters
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https://").appendEncodedPath((String) zzbdx.zzd.zze());
                // The query, publisher id, app version and every extra entry from AdQuery become
                // query parameters, in that order.
                AdQuery adQuery = adController.adQuery;
                builder.appendQueryParameter("query", adQuery.query);
                builder.appendQueryParameter("pubId", adQuery.publisherId);
                builder.appendQueryParameter("mappver", adQuery.appVersion);
                Map<String, String> extraParams = adQuery.extraParams;
                for (String key : extraParams.keySet()) {
                    builder.appendQueryParameter(key, extraParams.get(key));
                }
                Uri build = builder.build();
                zzava signals = adController.signals;
                // When signals exist, zzb may return a rewritten URI; if it throws zzavb, the
                // unmodified URI is used.
                if (signals != null) {
                    try {
                        build = signals.zzb(build, adController.context);
                    } catch (zzavb e6) {
                        AdLogger.error("Unable to process ad data", e6);
                    }
                }
                // The result is the controller's base URL, a "#" and the encoded query, e.g. query
                // "cats" gives baseUrl#query=cats&pubId=... and so on.
                return StringUtil.concat(adController.getBaseUrl(), "#", build.getEncodedQuery());
        }
    }

    /**
     * Runs on the main thread with the value doInBackground returned.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (this.kind) {
            // Passes the Boolean outcome to WallpaperConfig.callback, which must be an
            // ApplyResultCallback.
            case 0:
                ((ApplyResultCallback) WallpaperConfig.callback).onResult((Boolean) result);
                return;
            default:
                SearchAdController adController = (SearchAdController) this.target;
                String url = (String) result;
                WebView webView = adController.webView;
                // Nothing is loaded when the controller has no WebView or no URL was produced.
                if (webView == null || url == null) {
                    return;
                }
                webView.loadUrl(url);
                return;
        }
    }

    /**
     * Ad job: execute's arguments are ignored and the work reads only the controller.
     */
    public WallpaperApplyTask(SearchAdController controller) {
        this.kind = 1;
        this.target = controller;
    }
}
