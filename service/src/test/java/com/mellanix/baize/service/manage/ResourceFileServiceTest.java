/*
 * Tests ResourceFileService downloads against a local HTTP server that is started once for the
 * class. The server answers any path with BODY, except /missing/ paths, which get a 404. /slow/
 * paths get the first 100 bytes, and the rest is held back until SLOW is released or 5 seconds
 * pass. Each test checks the progress record, the file written under base.path and the stored file
 * row.
 */
package com.mellanix.baize.service.manage;

import static com.mellanix.baize.core.entity.ProgressInfo.Status.CANCELED;
import static com.mellanix.baize.core.entity.ProgressInfo.Status.COMPLETED;
import static com.mellanix.baize.core.entity.ProgressInfo.Status.ERROR;
import static com.mellanix.baize.service.manage.TaskServiceTest.poll;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.mellanix.baize.core.entity.DownloadUrl;
import com.mellanix.baize.core.entity.ProgressInfo;
import com.mellanix.baize.core.entity.ResourceFileInfo;
import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.support.DriverFileServiceHolder;
import com.mellanix.baize.core.support.ResourceFileService;
import com.mellanix.baize.core.support.SessionContext;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;

@SpringBootTest
class ResourceFileServiceTest {

    /**
     * 20000 bytes, and the handler sends the first 100 of them separately.
     */
    private static final byte[] BODY = "jar-bytes-".repeat(2000).getBytes();
    /**
     * Released once and never reset, so once the slow test counts it down, later slow requests
     * would not wait.
     */
    private static final CountDownLatch SLOW = new CountDownLatch(1);
    /**
     * Serves each exchange on its own pooled thread, so a held slow response does not block other
     * requests.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static HttpServer server;

    @Resource
    private ResourceFileService service;
    @Resource
    private Environment environment;
    /**
     * JUnit makes a new instance per test method, so each test gets its own tag and its file names
     * do not collide.
     */
    private final String tag = UUID.randomUUID().toString();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose a free port, and url reads the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            boolean slow = path.startsWith("/slow/");
            var out = ex.getResponseBody();
            if (path.startsWith("/missing/")) {
                ex.sendResponseHeaders(404, -1);
            } else {
                // A length of 0 makes the response chunked, so the client cannot learn the size of
                // a slow download in advance.
                ex.sendResponseHeaders(200, slow ? 0 : BODY.length);
                out.write(BODY, 0, 100);
                out.flush();
                try {
                    // A 0-second wait returns at once, so only slow paths actually pause.
                    SLOW.await(slow ? 5 : 0, TimeUnit.SECONDS);
                    out.write(BODY, 100, BODY.length - 100);
                } catch (Exception ignored) {
                    // the client gave up
                }
            }
            ex.close();
        });
        server.setExecutor(POOL);
        server.start();
    }

    @AfterAll
    static void stop() {
        // Releases any handler still waiting before the server stops.
        SLOW.countDown();
        server.stop(0);
        POOL.shutdownNow();
    }

    @Test
    void downloadedDriverIsStoredAndCanBeDeleted() throws Exception {
        assertThat(DriverFileServiceHolder.RESOURCE_FILE_SERVICE).isSameAs(service);
        SessionContext.setUser(new UserPrincipal(851L));
        ProgressInfo progress = service.downloadDriverFile(new DownloadUrl(url(tag + ".jar"), tag));
        // An id with a leading space still resolves to the same progress object.
        assertThat(service.getProgressInfo(" " + progress.getId())).isSameAs(progress);
        poll(() -> !service.listDriverFile(tag).isEmpty());
        Path file = base("driver").resolve(tag + ".jar");
        assertThat(file).hasBinaryContent(BODY);
        ResourceFileInfo row = service.getDriverFile(progress.getId());
        assertThat(service.listDriverFile(tag)).containsExactly(row);
        // Driver files land in base.path/driver, with the size and lowercase hex md5 of BODY, the
        // session user as creator and bizCode driver.
        assertThat(row).extracting("fileName", "filePath", "size", "md5", "creator", "bizCode")
                .containsExactly(tag + ".jar", file.toString(), (long) BODY.length,
                        HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(BODY)), 851L, "driver");

        service.deleteFile(progress.getId());
        assertThat(file).doesNotExist();
        // After deletion the id no longer resolves, and getDriverFile throws SecurityException
        // rather than returning null.
        assertThatThrownBy(() -> service.getDriverFile(progress.getId())).isInstanceOf(SecurityException.class);
    }

    @Test
    void resourceFilesOfATypeAreListed() throws Exception {
        SessionContext.setUser(new UserPrincipal(852L));
        // The first argument is the resource type, which also names the folder under base.path
        // that the file goes into.
        ProgressInfo progress = service.downloadResourceFile(tag, new DownloadUrl(url("r.bin"), "x"));
        poll(() -> progress.getStatus() == COMPLETED);
        assertThat(service.listResourceFiles(tag)).singleElement().extracting("fileName", "filePath", "size")
                .containsExactly("r.bin", base(tag).resolve("r.bin").toString(), (long) BODY.length);
        assertThat(service.listResourceFiles(tag + "-missing")).isEmpty();
    }

    @Test
    void failingUrlEndsInErrorAndUnknownIdsGiveNull() throws Exception {
        SessionContext.setUser(new UserPrincipal(853L));
        ProgressInfo progress = service.downloadDriverFile(new DownloadUrl(url("missing/" + tag + ".jar"), tag));
        poll(() -> progress.getStatus() == ERROR);
        // A 404 ends the download in ERROR, with the status code in the message.
        assertThat(progress.getErrorMsg()).contains("HTTP 404");
        for (String id : Arrays.asList("1", "abc", null)) {
            assertThat(service.getProgressInfo(id)).isNull();
        }
    }

    @Test
    void cancelledDownloadStopsAndLeavesNoFile() throws Exception {
        SessionContext.setUser(new UserPrincipal(854L));
        ProgressInfo progress = service.downloadDriverFile(new DownloadUrl(url("slow/" + tag + ".jar"), tag));
        // Waits until the first 100 bytes have been counted, while the server is still holding
        // back the rest.
        poll(() -> progress.getCurrent() > 0);
        service.cancelDownload("" + progress.getId());
        // Lets the server finish the response after the cancel.
        SLOW.countDown();
        poll(() -> !Files.exists(base("driver").resolve(tag + ".jar")));
        assertThat(service.getProgressInfo("" + progress.getId()).getStatus()).isEqualTo(CANCELED);
        // Cancelling removes the partial file and stores no row.
        assertThat(service.listDriverFile(tag)).isEmpty();
    }

    private Path base(String folder) {
        return Paths.get(environment.getProperty("base.path"), folder);
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }
}
