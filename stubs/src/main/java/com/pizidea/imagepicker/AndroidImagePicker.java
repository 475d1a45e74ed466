/*
 * 替身 (stand-in): AndroidImagePicker 库 (com.pizidea.imagepicker), 无法从仓库获得, 按调用方需要自写.
 * 保存选图设置和 App 的监听; ui.ImagesGridActivity 选图/拍照, ui.ImageCropActivity 裁剪, 结果经这里交给监听.
 */
package com.pizidea.imagepicker;

import android.graphics.Bitmap;

import com.pizidea.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AndroidImagePicker {

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public interface OnImageCropCompleteListener {
        void onImageCropComplete(Bitmap bmp, float ratio);
    }

    public interface OnPictureTakeCompleteListener {
        void onPictureTakeComplete(String picturePath);
    }

    private static AndroidImagePicker instance;
    /** 拍照存放的子目录名 */
    private static String rootPath;

    private final List<ImageItem> selectedImages = new ArrayList<ImageItem>();
    private final List<OnImageCropCompleteListener> cropCompleteListeners = new ArrayList<OnImageCropCompleteListener>();
    private OnImagePickCompleteListener pickCompleteListener;
    private OnPictureTakeCompleteListener pictureTakeCompleteListener;
    /** 调用方只用 0 (单选) */
    private int selectMode;
    private boolean shouldShowCamera;

    public static AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    public static void setRootPath(String path) {
        rootPath = path;
    }

    public static String getRootPath() {
        return rootPath;
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setShouldShowCamera(boolean shouldShowCamera) {
        this.shouldShowCamera = shouldShowCamera;
    }

    public boolean isShouldShowCamera() {
        return shouldShowCamera;
    }

    public void addOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        cropCompleteListeners.add(listener);
    }

    public void removeOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        cropCompleteListeners.remove(listener);
    }

    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        pickCompleteListener = listener;
    }

    public void deleteOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        if (pickCompleteListener == listener) {
            pickCompleteListener = null;
        }
    }

    public void setOnPictureTakeCompleteListener(OnPictureTakeCompleteListener listener) {
        pictureTakeCompleteListener = listener;
    }

    public void deleteOnPictureTakeCompleteListener(OnPictureTakeCompleteListener listener) {
        if (pictureTakeCompleteListener == listener) {
            pictureTakeCompleteListener = null;
        }
    }

    /* 以下给 ui 包里的两个界面用, 在主线程调用 */

    /** 选中一张图 */
    public void notifyImagePicked(String path) {
        selectedImages.add(new ImageItem(path));
        if (pickCompleteListener != null) {
            pickCompleteListener.onImagePickComplete(new ArrayList<ImageItem>(selectedImages));
        }
    }

    /** 拍好一张照片 */
    public void notifyPictureTaken(String path) {
        if (pictureTakeCompleteListener != null) {
            pictureTakeCompleteListener.onPictureTakeComplete(path);
        }
    }

    /** 裁好一张图 */
    public void notifyImageCropped(Bitmap bmp, float ratio) {
        for (OnImageCropCompleteListener listener : new ArrayList<OnImageCropCompleteListener>(cropCompleteListeners)) {
            listener.onImageCropComplete(bmp, ratio);
        }
    }
}
