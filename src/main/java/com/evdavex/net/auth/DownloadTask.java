package com.evdavex.net.auth;

import com.evdavex.util.StringUtils;

public class DownloadTask {
	
	public String url;
	
	/**
	 * -1 means not set.
	 */
	public int offset = -1;
	
	/**
	 * -1 means not set; only values greater than 0 count as a length.
	 */
	public int length = -1;
	
	
	public DownloadTask(String url) {
		this.url = url;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void setLength(int length) {
		this.length = length;
	}
	
	public boolean hasLength() {
		if (length > 0)
			return true;
		return false;
	}
	
	public boolean isInvalid() {
		// Invalid only when the url is empty and offset is not positive; an empty url with offset
		// greater than 0 passes.
		if (StringUtils.isEmpty((CharSequence) url) && offset <= 0)
			return true;
		return false;
	}
	

}
