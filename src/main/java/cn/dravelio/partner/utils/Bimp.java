/*
 * Static lists shared across screens for images picked while publishing or editing a project:
 * local paths, decoded bitmaps, uploaded ids and existing URLs. Nothing here clears the lists or
 * keeps them in step with each other.
 */
package cn.dravelio.partner.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布/编辑项目时选中的图片(静态共享)
 */
public class Bimp {
    // 已解码到bmp里的张数
    public static int max = 0;
    // 选中图片的本地路径
    public static List<String> drr = new ArrayList<String>();
    // drr解码后的图片
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    // 已上传图片的id
    public static List<String> imgIds = new ArrayList<String>();
    // 编辑项目时已有图片的地址
    public static List<String> imgUrl = new ArrayList<String>();
    // 编辑项目时待上传的本地路径
    public static List<String> addPath = new ArrayList<String>();

    /**
     * 压缩图片，宽高都不超过1000px
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // Wraps the path in a File for ImageUtil; an IOException from reading passes to the
        // caller.
        return ImageUtil.revitionImageSize(new File(path));
    }
}
