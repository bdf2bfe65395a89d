/*
 * Measures and clears the app's cache. The internal cache directory is always included; the
 * external cache directory is included only when external storage is mounted. getTotalCacheSize
 * sums file lengths recursively with getFolderSize and turns the byte count into text with
 * getFormatSize. clearAllCache walks the same two directories with deleteDir.
 */
package com.example.yongled.saw.User.picker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存：内部缓存目录和外部缓存目录的大小与清理
 */
public class CacheUtil {

    /**
     * 获取缓存总大小（格式化后的文字，空缓存以"0"开头）
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的所有内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            // Subdirectories are emptied first because File.delete fails on a non-empty directory.
            // A failed delete is ignored, and the loop goes on.
            child.delete();
        }
    }

    // 计算目录大小
    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        File[] fileList = file.listFiles();
        if (fileList == null) {
            // listFiles returns null for a path that is not a directory or on an I/O error, so
            // such a path counts as 0 bytes.
            return 0;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size = size + getFolderSize(f);
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    // 格式化大小
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Example: 1000 bytes gives 0.98 kilobytes, which is below 1, so the result is 0K.
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Example: rounding half up to two places, 1536 bytes is 1.5 KB and prints as 1.50KB.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Anything of 1024 MB or more prints in GB; for example, 1.5 times 2^30 bytes prints as
        // 1.50GB.
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
