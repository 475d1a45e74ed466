/*
 * Prepares bitmaps for display, upload and storage. getRadiuDrawable turns a drawable resource
 * into a rounded-corner drawable, drawing non-bitmap resources onto a bitmap first. getSmallBitmap
 * and revitionImageSize each decode an image twice: once reading only its bounds to choose a
 * subsampling factor, and once for the pixels, each with its own size limit. saveBitmap writes a
 * bitmap in a format picked from the file extension.
 */
package cn.dravelio.partner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：压缩、保存、圆角
 */
public class ImageUtil {

    /**
     * 资源图片做成圆角Drawable<br/>
     * <br/>
     *
     * @param context
     * @param resId   图片资源
     * @param radius  圆角半径(px)
     * @return
     */
    public static Drawable getRadiuDrawable(Context context, int resId, int radius) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            // 非位图资源(如xml)，先画到Bitmap上
            Drawable drawable = context.getResources().getDrawable(resId);
            // Drawables such as plain colors report an intrinsic size of -1; clamping to 1 keeps
            // createBitmap from rejecting a zero or negative size.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, or the drawable paints into its default empty bounds
            // and the bitmap stays blank.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // radius is in pixels, so a dp value is converted first, for example with
        // DisplayUtil.dip2px.
        roundedDrawable.setCornerRadius(radius);
        return roundedDrawable;
    }

    /**
     * 读取本地图片的缩略图(不超过480x800)，用于预览<br/>
     * <br/>
     *
     * @param path
     * @return
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode returns no bitmap and only fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The same options object carries the bounds into calculateInSampleSize and the chosen
        // sample size into the second decode.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 压缩图片，宽高都不超过1000px，用于上传<br/>
     * <br/>
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static Bitmap revitionImageSize(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(file);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int i = 0;
        // Finds the smallest shift that brings both sides to 1000 or less. A 3000x2000 image needs
        // i=2 (750x500), so inSampleSize becomes 4. If the bounds decode fails, both sizes are -1
        // and the loop ends at once with sample size 1.
        while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
            i++;
        }
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 保存图片，.png保存为PNG，其余为JPEG<br/>
     * <br/>
     *
     * @param bitmap
     * @param path
     * @return true=保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent directories are created. If one cannot be created, FileOutputStream
            // throws and the catch below returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The extension check ignores case, so "A.PNG" is saved as PNG. Quality 90 only
                // affects JPEG, because PNG is lossless.
                Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                return bitmap.compress(format, 90, out);
            } finally {
                // Closing in finally releases the file even when compress throws.
                out.close();
            }
        } catch (Exception e) {
            // Any failure, including a null path or bitmap, is logged and reported as false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 1 when the image already fits. Otherwise it returns the smaller of the rounded
     * height and width ratios. Example: 1920x2560 against 480x800 gives widthRatio 4 and
     * heightRatio round(3.2) = 3, so the result is 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
