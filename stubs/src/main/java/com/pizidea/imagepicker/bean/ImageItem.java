/*
 * 替身 (stand-in): AndroidImagePicker 库的图片条目 (com.pizidea.imagepicker.bean), 无法从仓库获得, 按调用方需要自写.
 */
package com.pizidea.imagepicker.bean;

public class ImageItem {
    /** 图片文件的路径 */
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
