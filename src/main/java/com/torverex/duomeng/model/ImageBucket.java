/*
 * A named group of image items. count starts at 0 and is independent of imageList.
 */
package com.torverex.duomeng.model;

import java.util.List;

public class ImageBucket {
  	public int count = 0;
  	public List<ImageItem> imageList;
  	public String bucketName;
}
