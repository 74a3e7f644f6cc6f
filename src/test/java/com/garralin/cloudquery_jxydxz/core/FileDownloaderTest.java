/*
 * Tests FileDownloader's singleton against the stub server: a cloud-storage address that the
 * server resolves, resuming from a partial file, and cleanup after a failed transfer. Recorder
 * collects the listener callbacks, and the tests assert on them directly after download() returns,
 * so the listener is called before the call returns. setUp logs in and loads the reference APK
 * that every byte comparison uses.
 */
package com.garralin.cloudquery_jxydxz.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.net.download.DownloadListener;
import com.garralin.cloudquery_jxydxz.net.download.FileDownloader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /** A cloud-storage address: the server gives the download address for it. */
    private static final String OBS_URL = "https://cloudquery.obs.cn-southwest-2.myhuaweicloud.com/apk/drone.apk";

    @Rule
    public StubServerRule stub = new StubServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        stub.login();
        apk = Files.readAllBytes(new File("stubs/data/files/apk/drone.apk").toPath());
    }

    /** What a download reports: the progress steps and how it ended. */
    private static class Recorder implements DownloadListener {
        /**
         * One entry per onProgress call: {percent, current bytes, total bytes}.
         */
        final List<long[]> progress = new ArrayList<>();
        /**
         * Set by whichever end callback ran; stays null if none did.
         */
        String end;
        /**
         * ORed over every progress call, so a single true while downloading sticks.
         */
        boolean tracked;

        @Override
        public void onProgress(int percent, long currentByte, long totalByte) {
            progress.add(new long[]{percent, currentByte, totalByte});
            tracked |= FileDownloader.isDownloading(OBS_URL);
        }

        @Override
        public void onError(Throwable throwable) {
            end = "error " + throwable.getMessage();
        }

        @Override
        public void onCancel() {
            end = "cancel";
        }

        @Override
        public void onSuccess() {
            end = "success";
        }
    }

    private void assertProgressUpTo100(Recorder recorder) {
        for (long[] step : recorder.progress) {
            // Every step must keep percent at or below 100 and the current bytes at or below the
            // total.
            assertTrue(Arrays.toString(step), step[0] <= 100 && step[1] <= step[2]);
        }
        // The last step must be exactly {100, length, length}. An empty progress list makes
        // get(-1) throw.
        assertArrayEquals(new long[]{100, apk.length, apk.length}, recorder.progress.get(recorder.progress.size() - 1));
    }

    /** Whether this process still holds the file open (Linux: /proc/self/fd). */
    private static boolean isOpen(File file) throws Exception {
        // Each /proc/self/fd entry is a link to an open file; getCanonicalFile resolves it for the
        // comparison. This only works on Linux, because elsewhere listFiles returns null.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalFile().equals(file.getCanonicalFile())) {
                return true;
            }
        }
        return false;
    }

    /** A cloud-storage address is resolved through the server, sized, downloaded and tracked under that address. */
    @Test
    public void downloadsThroughTheResolvedAddress() throws Exception {
        FileDownloader downloader = FileDownloader.getInstance();
        // The size is reported for the cloud-storage address itself, not for the address it
        // resolves to.
        assertEquals(apk.length, downloader.getFileSize(OBS_URL));

        Recorder recorder = new Recorder();
        downloader.download(OBS_URL, folder.getRoot().getPath(), "drone.apk", recorder);
        assertEquals("success", recorder.end);
        assertProgressUpTo100(recorder);
        assertArrayEquals(apk, Files.readAllBytes(new File(folder.getRoot(), "drone.apk").toPath()));
        // Shows that the download was registered under the original address while it ran.
        assertTrue(recorder.tracked);

        recorder = new Recorder();
        // A file the stub server lacks must end in onError, not onSuccess.
        downloader.download(stub.server.address() + "/files/apk/none.apk", folder.getRoot().getPath(), "none.apk", recorder);
        assertTrue(recorder.end, recorder.end.startsWith("error"));
    }

    /** A resumed download ends with the whole file, progress never past 100, also when the server ignores RANGE (200). */
    @Test
    public void resumedDownloadEndsWithTheWholeFile() throws Exception {
        // This handler ignores any Range header and always sends the whole APK with 200.
        stub.server.raw("/whole/", exchange -> StubServer.send(exchange, 200, "application/octet-stream", apk));
        for (String url : new String[]{OBS_URL, stub.server.address() + "/whole/drone.apk"}) {
            File part = new File(folder.getRoot(), "drone.apk");
            // Leaves the first 2500 bytes as a partial file. The result must be the whole APK, not
            // those bytes followed by the whole APK.
            Files.write(part.toPath(), Arrays.copyOf(apk, 2500));
            Recorder recorder = new Recorder();
            FileDownloader.getInstance().download(url, folder.getRoot().getPath(), "drone.apk", recorder);
            assertEquals("success", recorder.end);
            assertProgressUpTo100(recorder);
            assertArrayEquals(apk, Files.readAllBytes(part.toPath()));

            File part2 = new File(folder.getRoot(), "sync.apk");
            Files.write(part2.toPath(), Arrays.copyOf(apk, 1000));
            StringBuffer err = new StringBuffer();
            // The synchronous variant gets its own 1000-byte partial file; err holds the failure
            // message and serves as the assertion text.
            assertTrue(err.toString(), FileDownloader.getInstance().downloadSync(url, folder.getRoot().getPath(), "sync.apk", err));
            assertArrayEquals(apk, Files.readAllBytes(part2.toPath()));
        }
    }

    /** A transfer that breaks off or an error reply leaves neither the file nor the connection open. */
    @Test
    public void failedDownloadsLeaveNothingOpen() throws Exception {
        stub.server.raw("/broken/", exchange -> {
            // Announces the full length but writes only 3000 bytes and then closes, so the body
            // ends early.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk, 0, 3000);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        String dir = folder.getRoot().getPath();
        Recorder recorder = new Recorder();
        FileDownloader.getInstance().download(stub.server.address() + "/broken/a.apk", dir, "a.apk", recorder);
        assertTrue(recorder.end, recorder.end.startsWith("error"));
        assertFalse(isOpen(new File(dir, "a.apk")));
        assertFalse(FileDownloader.getInstance().downloadSync(stub.server.address() + "/broken/b.apk", dir, "b.apk", new StringBuffer()));
        assertFalse(isOpen(new File(dir, "b.apk")));

        // Reads the private client by reflection. When the connection count equals the idle count,
        // no connection is still held by an unclosed response.
        ConnectionPool pool = ((OkHttpClient) ReflectionHelpers.getField(FileDownloader.getInstance(), "client")).connectionPool();
        // A missing file gives an error reply, whose body must still be released.
        FileDownloader.getInstance().download(stub.server.address() + "/files/apk/none.apk", dir, "c.apk", new Recorder());
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
        assertFalse(FileDownloader.getInstance().downloadSync(stub.server.address() + "/files/apk/none.apk", dir, "d.apk", new StringBuffer()));
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }
}
