/*
 * Serializable description of one image: its id, file path, thumbnail path and a selection flag.
 */
package cn.dravelio.partner.utils;

import java.io.Serializable;

/**
 * Bucket中单个图片信息
 * 
 */
public class ImageItem implements Serializable {
	/** 图片的id */
	public String imageId;
	/** 图片的路径 */
	public String imagePath;
	/** 图片缩略图路径 */
	public String thumbnailPath;

	public boolean isSelected = false;
}
