package cn.dravelio.partner.utils;

import java.util.List;

/**
 * 媒体库加载图片bucket
 * 
 */
public class ImageBucket {
	/** bucket中图片数量 */
	public int count;
	/** bucket中名称 */
	public String bucketName;
	/** bucket中图片列表 */
	public List<ImageItem> imageList;
}
