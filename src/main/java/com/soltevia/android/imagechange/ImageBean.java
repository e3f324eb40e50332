package com.soltevia.android.imagechange;

/**
 * 图片文件夹: 名称, 图片数, 第一张图片路径 (ShowImageActivity的下拉列表项)
 */
public class ImageBean {
	private String folderName;
	private int imageCounts;
	private String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
}
