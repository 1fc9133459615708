/*
 * Holds the settings for one image request as plain mutable fields: the source URL, the target
 * view, a scale type, a wanted width and height, a resize flag and a stub resource id. Each field
 * has a matching getter and setter, and nothing is checked, so a new instance holds null, zero and
 * false until set.
 */
package uk.lm.imageloader.data;

import android.widget.ImageView;

public class ImageLoaderRequestData {

	/**
	 * The only private field; subclasses reach it through getUrl and setUrl.
	 */
	private String _url;

	protected ImageView _imageView;

	/**
	 * How we need to scale the image
	 */
	protected ImageView.ScaleType _scaleType;

	/**
	 * Size of the image we want
	 */
	protected double _width, _height;

	/**
	 * Whether we need to resize the image
	 */
	protected boolean _resize;

	/** Temporary resource id */
	protected int _stubId;

	public ImageLoaderRequestData() {

	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String p_url) {
		this._url = p_url;
	}

	public ImageView getImageView() {
		return _imageView;
	}

	public void setImageView(ImageView p_imageView) {
		this._imageView = p_imageView;
	}

	public double getWidth() {
		return _width;
	}

	public void setWidth(double p_width) {
		this._width = p_width;
	}

	public double getHeight() {
		return _height;
	}

	public void setHeight(double p_height) {
		this._height = p_height;
	}

	public boolean getResize() {
		return _resize;
	}

	public void setResize(boolean p_resize) {
		this._resize = p_resize;
	}

	public int getStubId() {
		return _stubId;
	}

	public void setStubId(int p_stubId) {
		this._stubId = p_stubId;
	}
	
	public ImageView.ScaleType getScaleType() {
		return _scaleType;
	}
	
	public void setScaleType(ImageView.ScaleType p_scaleType) {
		this._scaleType = p_scaleType;
	}
}
