/*
 * Parses JSON with a Gson supplied by the caller into untyped maps, or lists of maps, from a file
 * or a string. Each method returns null instead of throwing on any read or parse error; only the
 * string-to-map variant logs the error.
 */
package com.netease.fashion.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtils {
    public static Map<String, Object> getMap(Gson gson, File sourceFile) {
        Map<String, Object> sourceMap = null;
        Reader reader = null;
        try {
            reader = new FileReader(sourceFile);
            // The type token carries the full generic type, which a plain Map.class argument would
            // lose.
            Type t = new MapTypeToken().getType();
            sourceMap = gson.fromJson(reader, t);
        } catch (Exception ex) {
            sourceMap = null;
        } finally {
            // The reader is closed whether parsing succeeded or not. A failing close is ignored,
            // so the parsed result is still returned.
            if (reader != null)
                try {
                    reader.close();
                } catch (Exception ex) {
                }
        }
        return sourceMap;
    }

    public static Map<String, Object> getMap(Gson gson, String json) {
        Map<String, Object> sourceMap = null;
        try {
            Type t = new MapTypeToken().getType();
            // A null or empty string makes Gson return null rather than throw.
            sourceMap = gson.fromJson(json, t);
        } catch (Exception ex) {
            ex.printStackTrace();
            sourceMap = null;
        }
        return sourceMap;
    }

    public static List<Map<String, Object>> getMapList(Gson gson, String json) {
        List<Map<String, Object>> sourceMapList = null;
        try {
            Type t = new ListMapTypeToken().getType();
            sourceMapList = gson.fromJson(json, t);
        } catch (Exception ex) {
            sourceMapList = null;
        }
        return sourceMapList;
    }
}
