/*
 * Points to an image by its file url; it is Serializable with a fixed serialVersionUID.
 */
package com.evsatro.waimaibang.model.common;

import java.io.Serializable;

/**
 * 图片（头像、封面、玩法照片）
 */
public class Photos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String file_url;

	public String getFile_url() {
		return file_url;
	}
}
