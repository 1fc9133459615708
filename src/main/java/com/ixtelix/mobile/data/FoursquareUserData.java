/*
 * Holds an access token plus a display name and image source for the signed-in user. haveData
 * tracks whether usable profile details are present.
 */
package com.ixtelix.mobile.data;

public class FoursquareUserData
{
	protected String _token = "";
	
	protected boolean _haveData = false;
	protected String _name = "";
	protected String _imageSource = "";
	
	public String getToken()
	{
		return _token;
	}
	
	public void setToken(String p_token)
	{		
		if (_token == null || !_token.equals(p_token))
		{
			_token = p_token;
		}
	}
	
	public boolean getHaveData()
	{
		return _haveData;
	}
	
	public void setHaveData(boolean p_haveData)
	{
		_haveData = p_haveData;
	}
	
	public String getName() { return _name; }
	public String getImageSource() { return _imageSource; }
	
	public void setData(String p_name, String p_imageSrc)
	{
		_name = p_name;
		_imageSource = p_imageSrc;
		
		// haveData becomes true only when both strings are non-null and non-empty; a name with an
		// empty image source gives false.
		_haveData = (_name != null && _imageSource != null && _name.length() > 0 && _imageSource.length() > 0);
	}
}
