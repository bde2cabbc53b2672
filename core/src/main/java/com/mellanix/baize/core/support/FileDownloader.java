/*
 * Streams one HTTP response body into a file, updating a ProgressInfo that other threads may read
 * while it runs. executeDownload does the transfer and sets status, total and current as it goes.
 * cancel may be called at any time to stop the loop; the partial file is then removed. After a
 * completed run, md5 returns the hash of the bytes written.
 */
package com.mellanix.baize.core.support;

import com.mellanix.baize.core.entity.ProgressInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads one URL to a file, keeping its progress and the md5 of what it wrote.
 */
public class FileDownloader {

    /**
     * Seeded with the start time so ids differ between runs; with seed 1000 the first downloader
     * gets id 1001, the next 1002.
     */
    private static final AtomicLong ID_SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private final String url;
    private final String filePath;
    private final ProgressInfo progressInfo = new ProgressInfo();
    /**
     * Volatile so a cancel made on another thread is seen by the copy loop at its next chunk.
     */
    private volatile boolean cancelled;
    private String md5;

    public FileDownloader(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        progressInfo.setId(ID_SEQUENCE.incrementAndGet());
    }

    /**
     * Downloads into the file, creating its folder. A cancel stops it and removes the partial
     * file.
     *
     * @throws IOException when the server answers an error or the transfer fails
     */
    public void executeDownload() throws IOException {
        // A cancel before the start ends the call before any connection is opened or file is made.
        if (cancelled) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any 4xx or 5xx status fails the call before the file is created.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("download " + url + " failed: HTTP " + connection.getResponseCode());
            }
            long length = connection.getContentLengthLong();
            // The content length is -1 when the server sends none, which leaves the total null
            // until the end.
            progressInfo.setTotal(length < 0 ? null : length);
            progressInfo.setStatus(ProgressInfo.Status.DOWNLOADING);
            File file = new File(filePath);
            // getAbsoluteFile gives a bare name such as a.jar a parent folder, so getParentFile is
            // not null here.
            Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            MessageDigest digest = md5Digest();
            try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream; each chunk is written, hashed and
                // added to the current count.
                while (!cancelled && (read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    digest.update(buffer, 0, read);
                    progressInfo.setCurrent(progressInfo.getCurrent() + read);
                }
            }
            // The try block has closed the output stream by now, so the partial file is deleted
            // closed.
            if (cancelled) {
                Files.deleteIfExists(file.toPath());
                return;
            }
            md5 = HexFormat.of().formatHex(digest.digest());
            // For a length not sent, the total becomes the bytes read; 20000 bytes read gives
            // total 20000.
            progressInfo.setTotal(progressInfo.getCurrent());
            progressInfo.setStatus(ProgressInfo.Status.COMPLETED);
        } finally {
            connection.disconnect();
        }
    }

    private static MessageDigest md5Digest() {
        try {
            // Every Java platform must provide MD5, so the checked exception is only rethrown
            // unchecked.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hex md5 of the downloaded file; null until it completed.
     */
    public String md5() {
        return md5;
    }

    public void cancel() {
        cancelled = true;
        progressInfo.setStatus(ProgressInfo.Status.CANCELED);
    }

    public ProgressInfo getProgressInfo() {
        return progressInfo;
    }
}
