/*
 * Static string helpers: an MD5 hex digest, substring counting, line-break normalisation in both
 * directions, scheme completion for links, and unwrapping a video anchor from its paragraph. The
 * two methods that take a StringBuilder either scan it or edit it in place. The helpers that take
 * a String return "" for null input.
 */
package com.netease.fashion.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests and the small string helpers of the article parser.
 */
public class Md5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null input counts as "".
     */
    public static String md5(String source) {
        try {
            // Every Java platform must provide MD5 and UTF-8, so the wrapped IllegalStateException
            // signals a broken runtime.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((source == null ? "" : source).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The high nibble comes before the low one; & 0xf removes sign extension, so byte
                // -1 gives "ff". forDigit yields lower-case letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Non-overlapping occurrences of target in builder.
     */
    public static int countOccurrences(StringBuilder builder, String target) {
        if (builder == null || TextUtils.isEmpty(target)) {
            return 0;
        }
        int count = 0;
        int index = builder.indexOf(target);
        while (index != -1) {
            count++;
            // The next search starts after the whole match, so "aaaa" holds "aa" twice, not three
            // times.
            index = builder.indexOf(target, index + target.length());
        }
        return count;
    }

    /**
     * Reads text as the server sends it: null becomes "", and CR LF or CR line breaks become LF.
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        // CR LF is replaced first; otherwise the lone-CR step would turn "\r\n" into two line
        // breaks.
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * Makes text fit for the page in one line: markup stays as it is and line breaks, which HTML
     * shows as spaces, become spaces. null becomes "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        // CR LF becomes a single space: "a\r\nb" gives "a b", not "a  b".
        return text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Trims the link and gives it a scheme: "//host/a" and "host/a" become "http://host/a".
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        // A leading token like "mailto:" or "https:" counts as a scheme and the link is returned
        // trimmed; an empty string is returned as is.
        if (url.length() == 0 || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return url;
        }
        return url.startsWith("//") ? "http:" + url : "http://" + url;
    }

    /**
     * Lifts each copy of the video anchor out of a paragraph that holds nothing else, so the block
     * that later replaces it does not sit inside a &lt;p&gt;.
     */
    public static void replaceVideoAnchor(StringBuilder html, String anchor) {
        if (html == null || TextUtils.isEmpty(anchor)) {
            return;
        }
        // Only an exact "<p>anchor</p>" is matched; spaces or attributes inside the paragraph tag
        // stop the match.
        String wrapped = "<p>" + anchor + "</p>";
        int index = html.indexOf(wrapped);
        while (index != -1) {
            html.replace(index, index + wrapped.length(), anchor);
            // The search resumes after the inserted anchor, so "<p>A</p><p>A</p>" becomes "AA".
            index = html.indexOf(wrapped, index + anchor.length());
        }
    }
}
