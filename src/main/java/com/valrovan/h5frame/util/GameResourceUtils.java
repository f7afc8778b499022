/*
 * Reads, writes, deletes and lists files in an h5_game_res folder under the app's external cache
 * directory. Every operation reports through its own callback interface with an integer code (0
 * success, nonzero failure) and a text, and catches I/O errors instead of throwing them. File
 * names from callers are resolved by getCacheFile, which rejects any name that would land outside
 * that folder.
 */
package com.valrovan.h5frame.util;

import android.app.Activity;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏资源本地缓存读写辅助类
 */

public class GameResourceUtils {

    public  interface ReadResourceFileCallback {
        void result(int code, String content);
    }

    public  interface WriteResourceFileCallback {
        void result(int code, String message);
    }

    public interface DeleteResourcesCallback {
        void result(int code, String message);
    }

    public  interface ReadFileListCallback {
        void result(int code, String content);
    }

    /**
     * Creates the folder on first use and returns its absolute path.
     */
    private static String getCachePath(Activity context) {
        String path = context.getExternalCacheDir().getAbsolutePath();
        final File file = new File(path + "/", "h5_game_res");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    private static File getCacheFile(Activity context, String fileName) throws IOException {
        // Both paths are canonicalized, so .. segments and symbolic links are resolved before the
        // prefix check. Example: with base /x/h5_game_res, a/../b.dat becomes /x/h5_game_res/b.dat
        // and passes, while ../b.dat becomes /x/b.dat and is rejected.
        File base = new File(getCachePath(context)).getCanonicalFile();
        File file = new File(base, fileName).getCanonicalFile();
        // Appending the separator makes a sibling such as h5_game_res2 fail the prefix test, and
        // it also rejects the folder itself.
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("invalid file name: " + fileName);
        }
        return file;
    }


    /**
     * 读文件
     *
     * @param context      context
     * @param fileName     fileName
     * @param base64Encode 是否以base64编码返回文件内容
     * @param isRecursion  未使用
     */

    public static void readFile(Activity context, String fileName, boolean base64Encode, boolean isRecursion, ReadResourceFileCallback callback) {
        String recordStr = "";
        try {
            File file = getCacheFile(context, fileName);
            byte[] temp;
            try (FileInputStream fis = new FileInputStream(file)) {
                temp = new byte[fis.available()];
                fis.read(temp);
            }
            if (base64Encode) {
                recordStr = Base64.encodeToString(temp, Base64.NO_WRAP);
            } else {
                recordStr = new String(temp, StandardCharsets.UTF_8);
            }
            // Content is returned only through the callback; on any IOException, including a
            // rejected name or a missing file, code 1 comes with null content.
            callback.result(0, recordStr);
        } catch (IOException e) {
            e.printStackTrace();
            callback.result(1, null);
        }
    }

    /**
     * 写本地文件
     *
     * @param context      context
     * @param fileName     fileName
     * @param data         文件流
     * @param base64Decode 未使用
     * @param callback     自定义结果回调接口
     */
    public static void writeFile(Activity context, String fileName, byte[] data, boolean base64Decode, WriteResourceFileCallback callback) {
        try {
            File file = getCacheFile(context, fileName);
            // FileOutputStream truncates an existing file, so a write replaces the whole content;
            // try-with-resources closes the stream before success is reported.
            try (FileOutputStream fout = new FileOutputStream(file)) {
                fout.write(data);
            }
            callback.result(0, "写入成功");
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            callback.result(1, "写入失败");
        }
    }

    /**
     * 删除本地文件
     *
     * @param context  context
     * @param fileName fileName
     * @param callback 自定义结果回调接口
     */
    public static void deleteFile(Activity context, String fileName, DeleteResourcesCallback callback) {
        try {
            File file = getCacheFile(context, fileName);
            if (file.exists()) {
                // File.delete removes files and only empty directories; anything else gives code
                // 1.
                if (file.delete()) {
                    callback.result(0, "file del success.");
                } else {
                    callback.result(1, "file is del failure.");
                }

            } else {
                callback.result(2, "file is not exist.");
            }
        } catch (Exception e) {
            // Exceptions, including a rejected file name, report code 1 with the exception message
            // as text.
            callback.result(1, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 读取文件列表
     *
     * @param context  context
     * @param callback 自定义结果回调接口
     */
    public static void readFileList(Activity context, ReadFileListCallback callback) {
        try {
            File file = new File(getCachePath(context));
            // Lists only direct children, subfolder names included, without recursion; the names
            // go out as a Gson JSON array such as ["a.dat","b.dat"], and an empty folder yields []
            // with code 0. listFiles returns null when the folder cannot be read, which gives code
            // 1.
            File[] fileList = file.listFiles();
            List<String> fileNameList = new ArrayList<String>();
            if (fileList != null) {
                for (File nFile : fileList) {
                    fileNameList.add(nFile.getName());
                }
                callback.result(0, new Gson().toJson(fileNameList));
            } else {
                callback.result(1, "no file.");
            }
        } catch (Exception e) {
            callback.result(1, e.getMessage());
            e.printStackTrace();
        }
    }
}
