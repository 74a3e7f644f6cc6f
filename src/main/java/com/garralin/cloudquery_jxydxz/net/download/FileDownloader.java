/*
 * Downloads a file over HTTP into a local directory, resuming from the bytes already on disk. Both
 * download and downloadSync pass the URL through resolveUrl, which may swap it for one returned by
 * the app's server. They then compare the local file length with getFileSize to skip a finished
 * file, send a RANGE request, and write the body at the local length with RandomAccessFile.
 * download reports through a DownloadListener, while downloadSync returns a boolean and appends
 * failure text to a StringBuffer. Each running Call is kept in the static downloadCalls map under
 * the caller's URL, so isDownloading and cancel can reach it from another thread.
 */
package com.garralin.cloudquery_jxydxz.net.download;

import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_jxydxz.app.SurveyLogic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class FileDownloader {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile FileDownloader instance;

    /**
     * Keyed by the URL the caller passed to download or downloadSync, so isDownloading and cancel
     * find a call by that same string; a call is removed when its download ends. Hashtable methods
     * are synchronized, so worker threads can register calls while another thread cancels.
     */
    private static Map<String, Call> downloadCalls = new Hashtable<>();
    //创建OkHttpClient
    private  OkHttpClient client;

    /**
     * 获取下载器的单例..
     * @return
     */
    public static FileDownloader getInstance(){
        // The unsynchronized first check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from building two instances.
        if(instance==null) {
            // 同步块, 线程安全的创建实例
            synchronized (FileDownloader.class) {
                if (instance==null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    private FileDownloader() {
        OkHttpClient.Builder builder = new
                OkHttpClient.Builder();
        //1设置超时 连接、读、写 均为60秒
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);

        // This client serves resolveUrl and the download requests; getFileSize builds its own
        // default client instead.
        client = builder.build();
    }

    /**
     * 是否正在下载...
     * @param url
     * @return
     */
    public static boolean isDownloading(String url) {
        Call downloadCall = downloadCalls.get(url);
        if(downloadCall!=null) {
            // A finished call is no longer in the map, so this reports whether the call was started
            // and has not ended yet.
            return downloadCall.isExecuted();
        }
        return false;
    }

    /**
     * 取消下载
     * @param url
     */
    public static void cancel(String url) {
        Call downloadCall = downloadCalls.get(url);
        if(downloadCall!=null) {
            // Cancelling makes the blocking execute or body read in the worker thread throw;
            // download then sees isCanceled and calls onCancel rather than onError.
            downloadCall.cancel();
            downloadCalls.remove(url);
        }
    }

    /**
     * When url contains any of three host markers, asks the app server's tempUrl endpoint for a
     * URL to use in its place. A non-2xx reply, a status other than OK (compared ignoring case),
     * an empty data field, or any exception (JSON parsing included) falls back to the original
     * url. Empty or null input is returned as is.
     */
    private String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("myhuaweicloud.com") || url.contains("obs") || url.contains("aliyuncs.com")) {
            HttpUrl checkObsUrl = HttpUrl.get(SurveyLogic.getUrlPrefix() + "/tempUrl/getUrl.action").newBuilder()
                    .addQueryParameter("sourceUrl", url).build();
            // Without a saved session for the current server prefix, the Cookie header is sent
            // empty.
            String sessionId = "";
            if (SurveyLogic.MAP_SESSION.containsKey(SurveyLogic.getUrlPrefix())) {
                // 使用已保存的会话cookie
                sessionId = SurveyLogic.MAP_SESSION.get(SurveyLogic.getUrlPrefix());
            }
            Request.Builder requestBuilder = new Request.Builder().url(checkObsUrl)
                    .addHeader("Cookie", sessionId);
            Request request = requestBuilder.build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    JSONObject object = new JSONObject(responseStr);
                    if (object.getString("status").equalsIgnoreCase("OK")) {
                        String data = object.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            Log.e("testObs", "checkObs get: " + data);
                            return data;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Sends a plain GET and reads the body's declared length without reading the body. It returns
     * 0 when the request is not 2xx or throws IOException, and both download methods treat 0 as an
     * error for a partly present file.
     */
    public long getFileSize(String url) {
        OkHttpClient httpClient  = new OkHttpClient();
        url = resolveUrl(url);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        Request request = requestBuilder.build();
        long fileSize = 0;

        try (Response response = httpClient.newCall(request).execute()) {
            if (response != null && response.isSuccessful()) {
                fileSize = response.body().contentLength();

                return fileSize;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * 下载文件
     * @param url
     */
    public void download(String url, String dir, String fileName, DownloadListener downloadListener) {
        // The unresolved URL is kept as the map key, so cancel and isDownloading work with the
        // string the caller knows.
        String sourceUrl = url;
        url = resolveUrl(url);
        File file = new File(dir, fileName);
        long fileLength = 0;
        // A missing file is created empty, together with its directories, which leaves fileLength
        // at 0 so the request starts at byte 0; an existing file's length becomes the resume
        // offset.
        if (!file.exists()) {
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            fileLength = file.length();
        }

        // Example: with 1000 bytes on disk and a reported size of 1000, this ends with onSuccess
        // and no download; a reported size of 3000 falls through to request bytes=1000-. An empty
        // existing file skips this check.
        if (fileLength != 0) {
            long fileSize = getFileSize(url);
            if (fileSize == 0) {
                downloadListener.onError(new IllegalArgumentException("获取文件大小为0"));
                return;
            }
            if (fileSize == fileLength) {
                downloadListener.onSuccess();
                return;
            }
        }

        //设置RANGE头，从已下载的位置继续下载
        Request.Builder requestBuilder = new Request.Builder().url(url).header("RANGE", "bytes=" + Long.toString(fileLength)+"-");

        Request request = requestBuilder.build();
        Call downloadCall = client.newCall(request);
        // The call is registered before execute, so a cancel from another thread can reach it
        // while it blocks.
        downloadCalls.put(sourceUrl, downloadCall);
        try (Response response = downloadCall.execute()) {
            //同步，在子线程中执行
            if (response.isSuccessful()) {
                byte[] buf = new byte[2048];
                // 200 rather than 206: the server ignored RANGE and sends the whole file, so it is
                // written from the start.
                if (response.code() != 206) {
                    fileLength = 0;
                }
                // The bytes already on disk plus this (possibly partial) response body: the whole file.
                long totalBytes = fileLength + response.body().contentLength();
                InputStream is = response.body().byteStream();
                // In rwd mode each chunk's content is written synchronously to storage. Seeking to
                // fileLength appends after the kept bytes, or overwrites from the start after a
                // 200 reply.
                try (RandomAccessFile accessFile = new RandomAccessFile(file, "rwd")) {
                    int len = 0;
                    accessFile.seek(fileLength);
                    int currentProgress = 0;
                    while ((len = is.read(buf)) != -1) {
                        accessFile.write(buf, 0, len);
                        fileLength += len;
                        // Example: 400 bytes kept and a 206 body of 600 give a totalBytes of 1000;
                        // after a 100-byte read, fileLength is 500 and progress is 50. onProgress
                        // fires only when the whole percentage changes and is above 0, so there
                        // are at most 100 calls.
                        int progress = (int) (100 * fileLength / totalBytes);
                        if (progress > 0 && progress != currentProgress) {
                            currentProgress = progress;
                            downloadListener.onProgress(progress, fileLength, totalBytes);
                        }
                    }
                }
                downloadListener.onSuccess();
            } else {
                downloadListener.onError(new Throwable(response.message()));
            }
        } catch (Exception e) {
            if (downloadCall.isCanceled()) {// 是否是由于取消下载
                downloadListener.onCancel();
            } else {
                downloadListener.onError(e);
            }
        } finally {
            // Runs on every outcome, so a finished, failed or cancelled call no longer shows in
            // isDownloading; removing a key that cancel already removed does nothing.
            downloadCalls.remove(sourceUrl);
        }
    }

    /**
     * Uses the same resume logic as download, but blocks and returns a result. It returns true
     * when the file is already complete or the body was written fully. Otherwise it returns false
     * and appends the HTTP message or exception message to errorInfo. getFileSize resolves url on
     * its own before the size check runs.
     */
    public boolean downloadSync(String url, String dir, String fileName, StringBuffer errorInfo) {
        File file = new File(dir, fileName);
        long fileLength = 0;
        if (!file.exists()) {
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            fileLength = file.length();
        }

        if (fileLength != 0) {
            long fileSize = getFileSize(url);
            if (fileSize == 0) {
                errorInfo.append("获取文件大小为0");
                return false;
            }
            if (fileSize == fileLength) {
                return true;
            }
        }
        String sourceUrl = url;
        url = resolveUrl(url);
        //设置RANGE头，从已下载的位置继续下载
        Request.Builder requestBuilder  = new Request.Builder().url(url)
                .header("RANGE", "bytes=" + Long.toString(fileLength)+"-");
        Request request = requestBuilder.build();
        Call downloadCall = client.newCall(request);
        downloadCalls.put(sourceUrl, downloadCall);
        try (Response response = downloadCall.execute()) {
            //同步，在子线程中执行
            if (response.isSuccessful() ) {
                byte[] buf = new byte[2048];
                // A 200 reply means the server sent the whole file, so writing restarts at offset
                // 0.
                if (response.code() != 206) {
                    fileLength = 0;
                }
                long totalBytes = fileLength + response.body().contentLength();
                InputStream is = response.body().byteStream();
                try (RandomAccessFile accessFile=new RandomAccessFile(file,"rwd")) {
                    int len = 0;
                    accessFile.seek(fileLength);
                    while ((len = is.read(buf)) != -1) {
                        accessFile.write(buf, 0, len);
                        fileLength += len;
                        long progress = (100 * fileLength / totalBytes);
                    }
                }
                return true;
            } else {
                errorInfo.append(response.message());
            }
        } catch (Exception e) {
            errorInfo.append(e.getMessage());
        } finally {
            downloadCalls.remove(sourceUrl);
        }

        return  false;
    }
}
