/*
 * Robolectric tests for OtpApi against a local lock server started on a free port before each
 * test. OtpApi keeps its server URL and the last answer's expiry and reset token in static fields,
 * so the URL is pointed at the local server and restored afterwards. The tests cover an issued
 * password and its expiry, a reset token, and null results for a refused, unreadable or
 * unreachable answer.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import lockserver.OtpLockServer;

@RunWith(RobolectricTestRunner.class)
public class OtpApiTest {
    /**
     * Saved at construction so stopLockServer can put it back.
     */
    private final String defaultUrl = OtpApi.serverUrl;
    private OtpLockServer server;

    @Before
    public void startLockServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports.
        server = new OtpLockServer(0);
        OtpApi.serverUrl = server.url();
    }

    @After
    public void stopLockServer() {
        server.stop();
        OtpApi.serverUrl = defaultUrl;
    }

    /**
     * Requests a password with fixed arguments and only the nonce varying; the last argument is
     * the validity in minutes, as the expiry checks show.
     */
    private static String otp(String nonce) {
        return OtpApi.requestOtpPassword(7, "client-secret", 1709648430, nonce, "lock-token",
                "lock-secret", "2024-03-05 22:20:30", "2024-03-05 14:20:30", 30);
    }

    @Test
    public void theLockServerIssuesAOneTimePasswordAndItsExpiry() {
        String password = otp("n1");
        assertTrue(password, password.matches("\\d{8}"));
        // 22:20:30 plus 30 minutes.
        assertEquals("2024-03-05 22:50:30", OtpApi.expiredAt);
    }

    @Test
    public void aResetIssuesATokenAndAPassword() {
        String password = OtpApi.requestPasswordReset(7, "client-secret", 1709648430, "r1", "lock-token",
                "lock-secret", "2024-03-05 22:20:30", "2024-03-05 14:20:30", 60);
        assertTrue(password, password.matches("\\d{8}"));
        assertTrue(OtpApi.rstToken, OtpApi.rstToken.matches("[0-9a-f]{32}"));
        // A 60-minute validity puts the expiry one hour on.
        assertEquals("2024-03-05 23:20:30", OtpApi.expiredAt);
    }

    @Test
    public void aRefusedUnreadableOrMissingAnswerGivesNoPassword() throws Exception {
        assertNotNull(otp("once"));
        // The same nonce a second time is refused, giving null.
        assertNull(otp("once"));
        // A reply that has a code but no password field also gives null.
        assertNull(OtpApi.parsePassword("{\"Code\":0}"));
        // Opening and closing a socket yields a port where nothing listens, so the request cannot
        // connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        OtpApi.serverUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed.getLocalPort();
        assertNull(otp("n2"));
    }
}
