/*
 * Downloads badge images into a badgeResource folder under the app cache directory. The KEY_TASK
 * extra of an intent asks for either a full refresh or, with KEY_BADGE_ID, a fresh download of one
 * badge. Either way the service first fetches the resource list with an async OkHttp call and
 * passes the JSON to a BadgeDownloadThread. That thread compares the server version with the one
 * saved in preferences and writes each badge as "<name>.png". onStartCommand prepares the folder
 * before any intent is handled, and reloadBadgeId is a field that the intent handler shares with
 * the worker thread.
 */
package com.ixsatra.iu.user;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.model.config.UrlConfig;
import com.ixsatra.iu.common.utils.prefs.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于下载App所需资源的IntentService，目前实现了Badge资源下载
 *
 */
public class AppResourceService extends IntentService {

    /**
     * Value of KEY_TASK that asks for the whole badge list.
     */
    public static final String TASK_DOWNLOAD_BADGE = "TASK_DOWNLOAD_BADGE";
    /**
     * Value of KEY_TASK that asks for the one badge named by KEY_BADGE_ID, plus the usual version
     * check.
     */
    public static final String TASK_DOWNLOAD_SINGLE_BADGE = "TASK_DOWNLOAD_SINGLE_BADGE";
    public static final String KEY_TASK = "KEY_TASK";
    public static final String KEY_BADGE_ID = "KEY_BADGE_ID";
    private static final String TAG = "AppResourceService";
    /**
     * Preferences key for the server version saved at the last full download.
     */
    public static final String KEY_LOCAL_VERSION = "KEY_LOCAL_VERSION";
    /**
     * One client serves the list request and every file download.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private File fileCacheDir;
    /**
     * Only a single-badge task sets this, and nothing resets it, so later tasks handled by the
     * same instance download that badge again too.
     */
    private String reloadBadgeId;

    public AppResourceService() {
        super("badge_resource_download_thread");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        String folder = getCacheDir().getAbsolutePath();
        // The folder is worked out again on every start command, and mkdirs creates missing
        // parents.
        fileCacheDir = new File(folder, "badgeResource/");
        if (!fileCacheDir.exists()) {
            fileCacheDir.mkdirs();
        }
        // The superclass queues the intent for onHandleIntent, so fileCacheDir is always set
        // before a handler reads it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String task = intent.getStringExtra(KEY_TASK);
        // A missing KEY_TASK extra leaves task null, and a switch on a null String throws
        // NullPointerException.
        switch (task) {
            case TASK_DOWNLOAD_BADGE:
                getBadgeResource();
        }
        // Each task value matches only one of the two switches, so one intent triggers one list
        // fetch, and an unknown task does nothing.
        switch (task) {
            case TASK_DOWNLOAD_SINGLE_BADGE:
                reloadBadgeId = intent.getStringExtra(KEY_BADGE_ID);
                getBadgeResource();
        }
    }

    private void getBadgeResource() {
        Request request = new Request.Builder().url(UrlConfig.BASE_URL + "/common/appResource/getSourceList").build();
        // enqueue returns at once, so onHandleIntent finishes before the list response arrives.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() == null) {
                    return;
                }
                // The body can be read only once, and parsing and downloading then move to a
                // separate thread.
                String responseJson = response.body().string();
                Log.d(TAG, responseJson);
                new BadgeDownloadThread(responseJson).start();
            }
        });
    }

    /**
     * Creates an empty file, or empties an existing one, and then queues the download. The file
     * therefore exists with no content until the bytes arrive.
     */
    public void downloadFile(File parentFile, String name, String url) {
        if (parentFile == null) {
            return;
        }
        File file = new File(parentFile, name);
        // Drops names that resolve outside parentFile, such as "../x.png".
        if (!isInsideDir(parentFile, file)) {
            return;
        }
        Log.e(TAG, file.getAbsolutePath());
        if (!file.exists()) {
            try {
                file.createNewFile();
                //下载
                downloadResourceWrite2File(file, url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Deleting and recreating the file discards the old image before the new download
                // starts.
                file.delete();
                file.createNewFile();
                downloadResourceWrite2File(file, url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling with a shared prefix from passing. For
            // example, "/c/badgeResource2/a.png" does not start with "/c/badgeResource/". If the
            // path cannot be resolved, the result is false.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void downloadResourceWrite2File(final File file, final String downloadUrl) {

        // The identity encoding asks for an uncompressed body, so contentLength gives the real
        // byte count instead of being unknown after OkHttp decompresses a gzip body itself.
        Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(downloadUrl)
                .build();


        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                // The body is copied in chunks of 2048 bytes.
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    // A missing or zero length, or an error answer, leaves the empty file made by
                    // downloadFile in place.
                    if (total <= 0 || !response.isSuccessful()) {
                        return;
                    }
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);

                    }
                    fos.flush();
                    Logger.log(TAG, "onResponse: " + "finish");
                } catch (Exception e) {
                    Logger.log(TAG, "onResponse: " + "exception" + e.getMessage());
                } finally {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                }

            }
        });
    }

    /**
     * Runs the JSON parsing and version check away from the OkHttp callback thread.
     */
    class BadgeDownloadThread extends Thread {

        private final String shortNameFormat;
        private final String fullNameFormat;
        private final String responseJson;

        public BadgeDownloadThread(String responseJson) {
            // The base URL and the name are joined with no separator. A baseUrl of "B/" and a name
            // of "gold" give "B/gold.png", and the short name is "gold.png".
            fullNameFormat = "%s%s.png";
            shortNameFormat = "%s.png";
            this.responseJson = responseJson;
        }

        @Override
        public void run() {
            try {
                JSONObject rootObject = new JSONObject(responseJson);
                JSONObject data = rootObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // The casts expect baseUrl to be a string and version to be an integer. Any other
                // type throws an exception that the JSONException catch does not handle.
                String baseUrl = (String) data.opt("baseUrl");
                int version = (int) data.opt("version");
                // The default of -1 means that, with no saved version, any server version of -1 or
                // more fails the skip check.
                int localVersion = PrefsUtils.getInt(KEY_LOCAL_VERSION, -1);
                Log.d(TAG, "localversion:" + localVersion);
                Log.d(TAG, "version:" + version);
                // The single-badge download runs before the version check, so it happens even when
                // the full list is skipped.
                if (!TextUtils.isEmpty(reloadBadgeId)) {
                    String fullName = String.format(fullNameFormat, baseUrl, reloadBadgeId);
                    String shortName = String.format(shortNameFormat, reloadBadgeId);
                    Logger.log(TAG, "重新下载Badge:=" + reloadBadgeId);
                    downloadFile(fileCacheDir, shortName, fullName);
                }
                JSONArray badgeList = data.getJSONArray("badgeList");
                // Counts only non-empty files, so empty files left by failed downloads do not
                // count toward the total.
                String[] fileNames = fileCacheDir.list((dir, name) -> new File(dir, name).length() > 0);
                // Skips the full download only when the saved version is current and the folder
                // holds at least as many non-empty files as the list names.
                if (localVersion >= version && fileNames != null && fileNames.length >= badgeList.length()) {
                    return;
                }
                // The version is saved before any download finishes. For example, if the saved
                // version equals the server version but only 8 of 10 listed files are non-empty,
                // the next run still downloads everything again.
                PrefsUtils.putInt(KEY_LOCAL_VERSION, version);
                for (int i = 0; i < badgeList.length(); i++) {
                    // Each list entry must be a string, or the cast throws.
                    String badgeName = (String) (badgeList.get(i));
                    String fullName = String.format(fullNameFormat, baseUrl, badgeName);
                    String shortName = String.format(shortNameFormat, badgeName);
                    downloadFile(fileCacheDir, shortName, fullName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
