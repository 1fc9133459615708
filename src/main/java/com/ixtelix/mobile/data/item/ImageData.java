/*
 * Holds an image URL, caption and pixel size, and builds a sized request URL from them by capping
 * the longer side at 1280 while keeping the aspect ratio.
 */
package com.ixtelix.mobile.data.item;

public class ImageData {
	protected String _url = "";
	protected String _caption = "";
	protected int _w = 0;
	protected int _h = 0;
	
	
	public ImageData() {
	}
	
	
	public String getUrl() { return _url; }
	public void setUrl(String p_url) {
		if(!_url.equals(p_url)) {
			_url = p_url;
		}
	}
	
	
	public String getCaption() { return _caption; }
	public void setCaption(String p_caption) {
		if(!_caption.equals(p_caption)) {
			_caption = p_caption;
		}
	}
	
	
	public int getW() { return _w; }
	public void setW(int p_w) {
		if(_w != p_w) {
			_w = p_w;
		}
	}
	
	
	public int getH() { return _h; }
	public void setH(int p_h) {
		if(_h != p_h) {
			_h = p_h;
		}
	}
	
	
	/**
	 * For "a.jpg" at 1920x1080 the landscape branch gives ratio 0.5625 and returns
	 * "a.jpg?w=1280&h=720"; 1000x2000 gives w=640, h=1280. Equal sides take the first branch,
	 * sizes up to 1280, including 0, pass through unchanged, and & is used when the URL already
	 * has a query.
	 */
	public String getIntelligentUrl() {
		String url = _url;
		
		int w = _w; 
		int h = _h;
		
		if(_w >= _h) {
			if(w > 1280) {
				float ratio = (float)h / (float)w;
				w = 1280;
				h = Math.round((float)w * ratio);
			}
		} else {
			if(h > 1280) {
				float ratio = (float)w / (float)h;
				h = 1280;
				w = Math.round((float)h * ratio);
			}
		}

		url = url + ((url.contains("?")) ? "&" : "?");
		url = url + "w=" + Integer.toString(w) + "&h=" + Integer.toString(h);
		
		return url;
	}
}
