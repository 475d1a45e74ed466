/*
 * Reads a local image file into a bitmap that fits a given box, and saves a bitmap by handing it
 * to ImageUtil.
 */
package cn.dravelio.partner.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.dravelio.partner.utils.ImageUtil;

/**
 * 图片读取和保存
 */
public class ImageTools {

    /**
     * 读取本地图片，按比例缩小到不超过 w x h
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A missing or unreadable file reports no size, so null is returned.
        if (width <= 0 || height <= 0) {
            return null;
        }
        float scale = Math.max((float) width / w, (float) height / h);
        // The sample size is the truncated scale. Example: 4000x3000 into 1000x1000 gives scale 4,
        // so the decoder samples 4 and gets about 1000x750.
        options.inSampleSize = scale > 1 ? (int) scale : 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || scale <= 1) {
            return bitmap;
        }
        // This exact resize covers the part that sampling left over. Example: scale 2.5 decodes at
        // sample 2, then resizes to 1600x1200.
        return Bitmap.createScaledBitmap(bitmap, (int) (width / scale), (int) (height / scale), true);
    }

    /**
     * 保存图片到path(.png为PNG，其余为JPEG)，目录不存在时创建
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path) {
        ImageUtil.saveBitmap(photoBitmap, path);
    }
}
