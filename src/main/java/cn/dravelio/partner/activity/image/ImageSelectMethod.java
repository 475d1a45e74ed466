/*
 * Wraps the shared AndroidImagePicker singleton so an activity can pick one image from the gallery
 * grid or the camera, either as a cropped bitmap or as a file path. Each select call first clears
 * the picker's selection and calls close, which removes the picker listeners held in static
 * fields. It then registers fresh listeners that forward results to the caller's listener and
 * opens ImagesGridActivity. Because those listener fields are static, a select call on any
 * instance unregisters the listeners left by the previous one, so only the latest flow receives
 * results.
 */
package cn.dravelio.partner.activity.image;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.dravelio.partner.activity.BaseActivity;

import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.pizidea.imagepicker.ui.ImageCropActivity;
import com.pizidea.imagepicker.ui.ImagesGridActivity;

import java.util.List;

/**
 *
 * 图片选择的方法
 */
public class ImageSelectMethod {

    private BaseActivity activity;

    private AndroidImagePicker imagePicker;

    private onSelectCropListener selectCropListener;
    private onSelectPicListener selectPicListener;

    /**
     * Static so that close can reach listeners registered by any instance; each field is null
     * while nothing of its kind is registered.
     */
    private static AndroidImagePicker.OnImagePickCompleteListener imagePickCompleteListener = null;
    private static AndroidImagePicker.OnImageCropCompleteListener imageCropCompleteListener = null;
    private static AndroidImagePicker.OnPictureTakeCompleteListener pictureTakeCompleteListener = null;



    public ImageSelectMethod(BaseActivity activity) {
        this.activity = activity;

        imagePicker = AndroidImagePicker.getInstance();
        // A static call, so it acts on the shared picker and runs again for every new instance.
        AndroidImagePicker.setRootPath("Partner");

    }

    public void selectCrop(onSelectCropListener selectCropListener) {
        this.selectCropListener = selectCropListener;
        imagePicker.clearSelectedImages();
        // Removing the previous listeners before adding new ones keeps results from an earlier
        // flow from also reaching this caller.
        close();

        imageCropCompleteListener = new AndroidImagePicker.OnImageCropCompleteListener() {
            @Override
            public void onImageCropComplete(Bitmap bmp, float ratio) {
                ImageSelectMethod.this.selectCropListener.selectCrop(bmp, ratio);
            }
        };
        imagePicker.addOnImageCropCompleteListener(imageCropCompleteListener);

        // A camera shot is not returned to the caller here; its path is handed to
        // ImageCropActivity under the key "key_pic_path".
        pictureTakeCompleteListener = new AndroidImagePicker.OnPictureTakeCompleteListener() {
            @Override
            public void onPictureTakeComplete(String picturePath) {
                // 拍照后进入裁剪界面
                Intent intent = new Intent();
                intent.setClass(ImageSelectMethod.this.activity, ImageCropActivity.class);
                intent.putExtra("key_pic_path", picturePath);
                activity.startActivity(intent);
            }
        };
        imagePicker.setOnPictureTakeCompleteListener(pictureTakeCompleteListener);

        imagePicker.setSelectMode(0);
        imagePicker.setShouldShowCamera(true);

        Intent intent = new Intent(activity, ImagesGridActivity.class);
        // Marks this launch with the "isCrop" flag; selectPic opens the same screen without it.
        intent.putExtra("isCrop", true);

        activity.startActivity(intent);

    }

    public void selectPic(onSelectPicListener selectPicListener) {
        this.selectPicListener = selectPicListener;
        imagePicker.clearSelectedImages();
        close();
        imagePickCompleteListener = new AndroidImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {

                // Only the first picked item's path is passed on, so the picker must report at
                // least one item.
                ImageSelectMethod.this.selectPicListener.selectPic(items.get(0).path);
            }
        };
        imagePicker.setOnImagePickCompleteListener(imagePickCompleteListener);

        pictureTakeCompleteListener = new AndroidImagePicker.OnPictureTakeCompleteListener() {
            @Override
            public void onPictureTakeComplete(String picturePath) {

                // In this flow a camera shot skips cropping, and its file path goes straight to
                // the caller.
                ImageSelectMethod.this.selectPicListener.selectPic(picturePath);
            }
        };
        imagePicker.setOnPictureTakeCompleteListener(pictureTakeCompleteListener);


        imagePicker.setSelectMode(0);
        imagePicker.setShouldShowCamera(true);

        Intent intent = new Intent(activity, ImagesGridActivity.class);

        activity.startActivity(intent);
    }

    /**
     * Each listener is removed from the picker only if one is registered, and its field is then
     * set to null, so a second call does nothing.
     */
    public void close() {
        if (imageCropCompleteListener != null) {
            imagePicker.removeOnImageCropCompleteListener(imageCropCompleteListener);
            imageCropCompleteListener = null;
        }
        if (imagePickCompleteListener != null) {
            imagePicker.deleteOnImagePickCompleteListener(imagePickCompleteListener);
            imagePickCompleteListener = null;
        }
        if (pictureTakeCompleteListener != null) {
            imagePicker.deleteOnPictureTakeCompleteListener(pictureTakeCompleteListener);
            pictureTakeCompleteListener = null;
        }


    }

    public interface onSelectCropListener {
        public void selectCrop(Bitmap bmp, float ratio);
    }

    public interface onSelectPicListener {
        public void selectPic(String path);
    }
}
