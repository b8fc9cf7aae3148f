/*
 * Keeps small string data in files under a netease_pushservice folder on external storage, in two
 * formats: properties files whose keys and values are Base64 of their UTF-8 bytes, and line files
 * holding one Base64 value per line. File names are encoded the same way, so callers pass plain
 * names, keys and values and the encoding stays inside this class. Every method resolves its path
 * through getDataPath, which also creates the folder. Failures are logged rather than thrown, and
 * reads return null when the file is absent.
 */
package com.netease.pushservice.config;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import common.codec.util.Base64Codec;

public class DataFileStore {

    private static final String TAG = Logger.makeTag(DataFileStore.class);

    /**
     * dataFileName: content filename
     * key: key name
     */
    public static String getProperty(String dataFileName, String key) {
        Logger.debug(TAG, "getValue()...");

        // Resolving the path creates the folder even when the file then turns out to be missing.
        String dataPath = getDataPath(dataFileName);
        if (!dataFileExists(dataFileName)) {
            return null;
        } else {
            BufferedInputStream bufferedInputStream = null;
            String tmpValue = null;
            Properties tmpProperties = new Properties();

            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(dataPath));
                tmpProperties.load(bufferedInputStream);
                bufferedInputStream.close();
                // The key is encoded exactly as writeProperty encoded it, so callers pass the
                // plain key.
                tmpValue = tmpProperties.getProperty(encodeValue(key));
                // A missing key gives null, which decodeValue turns into "", so an absent key and
                // an empty stored value both come back as "".
                tmpValue = decodeValue(tmpValue);
            } catch (IOException e) {
                Logger.error(TAG, "get property failed -->IOException", e);
            }
            return tmpValue;
        }
    }

    /**
     * to write new key value into file or update old key value *
     */
    public static void writeProperty(String dataFileName, String key, String value) {
        Logger.debug(TAG, "writeProperty()...");

        String dataPath = getDataPath(dataFileName);
        File tmpFile;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Properties tmpProperties = new Properties();

        try {
            tmpFile = new File(dataPath);

            // 如果文件不存在，则创建文件。  
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }

            // Existing entries are loaded first so that rewriting the whole file below keeps them;
            // only the given key is added or replaced.
            inputStream = new FileInputStream(tmpFile);
            tmpProperties.load(inputStream);
            inputStream.close();

            // Opening the output truncates the file, which is why it must come after the load.
            outputStream = new FileOutputStream(dataPath);
            // A null or empty value is stored as an empty string, read back by getProperty as "".
            tmpProperties.setProperty(encodeValue(key), encodeValue(value));
            tmpProperties.store(outputStream, "Update '" + key + "' value");
            outputStream.close();

        } catch (IOException e) {
            Logger.error(TAG, "write property failed -->IOException", e);
        }
    }

    /**
     * save an array of values to file *
     */
    public static void writeValues(String dataFileName,
                                    Set<String> values) {
        Logger.debug(TAG, "writeValues()...");
        // Each value reopens the file and appends one line; repeats are written again and only
        // collapse when getValues reads them into a set.
        for (String value : values) {
            writeValue(dataFileName, value);
        }
    }

    /**
     * to judge if file exist *
     */
    public static boolean dataFileExists(String dataFileName) {
        Logger.debug(TAG, "dataFileExists()...");

        if (new File(getDataPath(dataFileName)).exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get all values from file *
     */
    public static Properties getAllValues(String dataFileName) {
        Logger.debug(TAG, "getAllValues()...");
        String dataPath = getDataPath(dataFileName);

        // Keys and values in the returned Properties are still encoded; callers must pass them
        // through decodeValue.
        if (!dataFileExists(dataFileName)) {
            return null;
        } else {
            BufferedInputStream bufferedInputStream = null;
            Properties tmpProperties = new Properties();

            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(dataPath));
                tmpProperties.load(bufferedInputStream);
                bufferedInputStream.close();
            } catch (IOException e) {
                Logger.error(TAG, "get property failed -->IOException", e);
                // Unlike getProperty, a read error here gives null instead of partial data.
                return null;
            }
            return tmpProperties;
        }
    }

    /**
     * save an value to file *
     */
    @SuppressWarnings("resource")
    public static void writeValue(String dataFileName,
                                   String value) {
        Logger.debug(TAG, "writeValue()...");
        Logger.info(TAG, "filename:" + dataFileName + ", value:" + value);

        String dataPath = getDataPath(dataFileName);
        File tmpFile;
        PrintWriter fileWriter;

        try {
            tmpFile = new File(dataPath);

            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }

            // Append mode adds a line after the existing ones instead of replacing the file.
            fileWriter = new PrintWriter(new FileWriter(tmpFile, true));
            // A null or empty value writes an empty line, which getValues skips.
            fileWriter.println(encodeValue(value));
            fileWriter.flush();
            fileWriter.close();

        } catch (IOException e) {
            Logger.error(TAG, "write value failed -->IOException", e);
        }
    }

    /**
     * get values from file and return the value set *
     */
    public static Set<String> getValues(String dataFileName) {
        Logger.debug(TAG, "getValues()...");

        if (!dataFileExists(dataFileName)) {
            return null;
        } else {
            File tmpFile;
            String dataPath = getDataPath(dataFileName);
            BufferedReader fileReader;
            Set<String> values = new HashSet<String>();
            String value;

            try {
                tmpFile = new File(dataPath);
                fileReader = new BufferedReader(new FileReader(tmpFile));

                while ((value = fileReader.readLine()) != null) {
                    // Skips the blank lines that empty values produce.
                    if (value.equals("")) continue;

                    Logger.info(TAG, "value is :" + value);
                    value = decodeValue(value);
                    // A HashSet drops duplicates and keeps no file order.
                    values.add(value);
                }

            } catch (IOException e) {
                // On a read error the values collected so far are returned.
                Logger.error(TAG, "read value failed -->IOException", e);
            }
            return values;
        }
    }

    /**
     * to delete file *
     */
    public static void deleteFile(String dataFileName) {
        Logger.debug(TAG, "deleteFile()...");

        String dataPath;

        if (dataFileExists(dataFileName)) {
            dataPath = getDataPath(dataFileName);
            File tmpFile = new File(dataPath);

            tmpFile.delete();
        }
    }

    /**
     * encode value E
     */
    public static String encodeValue(String value) {

        byte[] bValue = null;

        // Null and "" both skip encoding, so encodeValue(null) and encodeValue("") each return "".
        if (value != null && !value.equals("")) {

            try {
                bValue = value.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "string get bytes failed -->UnsupportedEncodingException", e);
            }
        }

        if (bValue == null) {
            return "";
        } else {
            return Base64Codec.encodeToString(bValue);
        }
    }

    /**
     * decode value D *
     */
    public static String decodeValue(String value) {

        byte[] bValue = null;

        if (value != null && !value.equals("")) {
            // A null result from the codec is mapped to "", like null or empty input, so this
            // method never returns null.
            bValue = Base64Codec.decode(value);

            if (bValue == null) {
                return "";
            }

            try {
                return new String(bValue, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "new string error -->UnsupportedEncodingException", e);
            }
        }
        return "";
    }

    /**
     * get data path *
     */
    private static String getDataPath(String dataFileName) {
        Logger.debug(TAG, "getDataPath()...");

        // The file name itself is encoded; an empty name encodes to "" and the path then ends with
        // the folder followed by a separator.
        String tmpDataPath = encodeValue(dataFileName);
        File tmpFile;
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dataPath = sdPath + File.separator + "netease_pushservice";

        tmpFile = new File(dataPath);
        if (!tmpFile.exists()) {
            // mkdir creates only the last folder level and its result is ignored.
            tmpFile.mkdir();
        }

        return dataPath + File.separator + tmpDataPath;
    }
}
