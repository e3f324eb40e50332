package com.soltevia.android.imagechange;

/**
 * 图片文件夹 (ShowImageActivity的下拉列表项): the list shows only its name
 */
public class ImageBean {
	private String folderName;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setImageCounts(int imageCounts) {
	}

	public void setTopImagePath(String topImagePath) {
	}
}
