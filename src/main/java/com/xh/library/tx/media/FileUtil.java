/*
 * Image and cache-file helpers. Both decoders first read only the image bounds. They then work out
 * one scale factor that fits the picture inside maxWidth by maxHeight with its aspect ratio kept,
 * turn it into an inSampleSize through BitmapUtil, and decode for real. compressImageFile writes
 * the smaller bitmap with saveBitmap. Errors are logged and become a null or fallback result
 * rather than being thrown.
 */
package com.xh.library.tx.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xh.library.util.BitmapUtil;
import com.xh.library.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static File getCacheDir(Context context) {
        // Prefers the external cache and falls back to the internal cache when the external one is
        // null or does not exist.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    public static File getCacheFile(Context context, String name) {
        File cacheDir = getCacheDir(context);
        if (cacheDir == null) {
            Logger.debug("FileUtil", "Cache dir is null;");
            return null;
        }
        // Only builds the path; no file is created on disk.
        return new File(cacheDir, name);
    }

    /**
     * 解码缩小的图片
     */
    public static Bitmap decodeSampledBitmap(File file, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // Stays 0 when the image already fits, which means no down-sampling.
            float scale = 0;

            // Example: 2000x4000 with max 1000x1000 gives 0.5 from the width, but 4000*0.5=2000 is
            // still too tall, so the height ratio 0.25 wins. The inner check in each branch keeps
            // the smaller ratio.
            if (options.outWidth > maxWidth) {
                //根据宽度缩小图片
                scale = maxWidth / (float)options.outWidth;
                // 根据缩放比例后的高度判断高度是否在范围内
                if (options.outHeight * scale > maxHeight) {
                    //根据高度缩小图片
                    scale = maxHeight / (float)options.outHeight;
                }
            } else if (options.outHeight > maxHeight) {
                //根据高度缩小图片
                scale = maxHeight / (float)options.outHeight;
                // 根据缩放比例后的宽度判断宽度是否在范围内
                if (options.outWidth * scale > maxWidth) {
                    //根据宽度缩小图片
                    scale = maxWidth / (float)options.outWidth;
                }
            }

            if (scale > 0) {
                //计算期望大小
                int expectSize = (int)(options.outWidth * scale) * (int)(options.outHeight * scale);
                //计算inSampleSize
                options.inSampleSize = BitmapUtil.computeSampleSize(options, -1, expectSize);
            }

            // Must be reset, or decodeFile would again fill in only the bounds and return no
            // bitmap.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        } catch (Exception e) {
            Logger.error("FileUtil", e);
        }
        return null;
    }

    /**
     * 压缩图片文件, 图片实际尺寸不能大于最大宽和最大高
     *
     * @param file       输入文件
     * @param targetFile 输出文件
     * @return 压缩并保存成功时返回输出文件, 否则返回输入文件
     */
    public static File compressImageFile(File file, File targetFile, int maxWidth, int maxHeight) {

        // Returned when no compression is needed or any step fails, so callers get the original
        // file back.
        File resultFile = file;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            float scale = 0;

            if (options.outWidth > maxWidth) {
                //根据宽度缩小图片
                scale = maxWidth / (float)options.outWidth;
                // 根据缩放比例后的高度判断高度是否在范围内
                if (options.outHeight * scale > maxHeight) {
                    //根据高度缩小图片
                    scale = maxHeight / (float)options.outHeight;
                }
            } else if (options.outHeight > maxHeight) {
                //根据高度缩小图片
                scale = maxHeight / (float)options.outHeight;
                // 根据缩放比例后的宽度判断宽度是否在范围内
                if (options.outWidth * scale > maxWidth) {
                    //根据宽度缩小图片
                    scale = maxWidth / (float)options.outWidth;
                }
            }

            // When scale stays 0 the image already fits and nothing is written to targetFile.
            if (scale > 0) {
                //计算期望大小
                int expectSize = (int)(options.outWidth * scale) * (int)(options.outHeight * scale);
                //计算inSampleSize
                options.inSampleSize = BitmapUtil.computeSampleSize(options, -1, expectSize);

                //缩小图片
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                //保存图片到文件
                if (saveBitmap(bitmap, targetFile)) {
                    bitmap.recycle();
                    // The bitmap is recycled once saved, since only the file is handed back.
                    return targetFile;
                }
            }
        } catch (Exception e) {
            Logger.error("FileUtil", e);
        }
        return resultFile;

    }

    /**
     * 保存图片到文件
     */
    public static boolean saveBitmap(Bitmap bitmap, File destFile) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(destFile);
            // Always JPEG at quality 100, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            // The finally block still closes the stream; a failing close is only logged as a
            // warning, and true is still returned.
            return true;
        } catch (Exception e) {
            Logger.error("FileUtil", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.warn("FileUtil", e);
                }
            }
        }
        return false;
    }

}
