/*
 * Calls HttpRequestExecutor twice against the local Backend server. The first call fetches the
 * whole file as a reference. The second resumes into a file holding only the reference's first
 * 1000 bytes. A DataListener counts the bytes of the second transfer and records whether onStart
 * fired, which tells a resumed transfer from a restarted one.
 */
package com.sysator.common.services.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.standin.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download whose file is already partly there asks only for the rest, and ends with the whole file. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestExecutorTest {

    @Test
    public void aPartlyDownloadedFileIsResumed() throws Exception {
        StartedApp.start();
        String url = "http://127.0.0.1:" + Backend.PORT + "/files/portugal.mi9";
        File whole = new File(Application.getInstance().getCacheDir(), "whole.mi9");
        assertEquals(RequestResult.SUCCESS, new HttpRequestExecutor().downloadFile(HttpRequest.create(url).setTargetFile(whole)));
        byte[] expected = Files.readAllBytes(whole.toPath());

        File part = new File(Application.getInstance().getCacheDir(), "part.mi9");
        try (FileOutputStream out = new FileOutputStream(part)) {
            // Writes the first 1000 bytes of the reference. Arrays.copyOf pads with zeros if the
            // reference is shorter, so the final comparison then fails.
            out.write(Arrays.copyOf(expected, 1000));
        }
        // One-element arrays let the anonymous listener change values that the test reads after
        // the call returns.
        final boolean[] restarted = {false};
        final long[] received = {0};
        HttpRequest request = HttpRequest.create(url).setTargetFile(part).setDataListener(new DataListener() {
            @Override
            public void onStart() {
                restarted[0] = true;
            }

            @Override
            public void onData(byte[] data, int length) {
                received[0] += length;
            }
        });
        assertEquals(RequestResult.SUCCESS, new HttpRequestExecutor().downloadFile(request));
        assertFalse(restarted[0]);
        // Only the missing tail may arrive: for a reference of 5000 bytes, 5000 - 1000 = 4000
        // bytes are expected.
        assertEquals(expected.length - 1000, received[0]);
        assertArrayEquals(expected, Files.readAllBytes(part.toPath()));
    }
}
