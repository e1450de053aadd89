/*
 * Posts URL-encoded forms to the server and checks the reply's leading status digit. lot parses
 * the barcode-data reply into a list whose positions the int constants name.
 */
package com.minotro.steven;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Test helper: talks to the factory server stand-in directly, to set a lot up or read it back. */
final class Factory {
    private Factory() {
    }

    /**
     * A null form sends a GET; setting doOutput and writing a body turns the request into a POST.
     * getInputStream throws on an HTTP error status, which fails the test.
     */
    static String fetch(String url, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Posts a call with its form fields given as name, value, name, value…; the reply must be 1. */
    static String call(String url, String... fields) throws Exception {
        // The user id is always op1, the account the tests sign in with.
        StringBuilder form = new StringBuilder("userid=op1");
        for (int i = 0; i < fields.length; i += 2) {
            // Only values are encoded; names go in as given. An odd number of fields throws on the
            // missing last value.
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        String reply = fetch(url, form.toString());
        assertTrue(url + " answered " + reply, reply.startsWith("1"));
        // Drops the status digit: a reply of "1abc" returns "abc".
        return reply.substring(1);
    }

    /** The lot as the server reports it: its 13 fields, barcode first. */
    static List<String> lot(String barcode) throws Exception {
        String reply = call("http://app.factory.example/prod_get_barcode_data_v2.aspx", "barcode_no", barcode);
        // Drops the body's first and last characters, then splits on '|' with limit -1 so trailing
        // empty fields survive. For example, "xB1|CNC||y" gives B1, CNC and an empty string.
        return Arrays.asList(reply.substring(1, reply.length() - 1).split("\\|", -1));
    }

    /**
     * Indexes into the list that lot returns, for use with get.
     */
    static final int PROCESS = 1, MACHINE = 3, PROCESS_STAGE = 5, OK = 9, STAGE = 10, CLOSED = 11, MEMO = 12;
}
