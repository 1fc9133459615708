/*
 * Keeps the application's configuration current by polling the config feed and storing it under
 * the "config" key. Its parseXML builds a ConfigData and hands it to the application, but only for
 * a feed whose root stamp is newer than the config already held.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.feed.ConfigData;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ConfigFeedManager extends BaseFeedManager
{
	/**
	 * Constructor
	 */
	public ConfigFeedManager(FulmobApplication p_app)
	{
		super(p_app);
	}
	
	/**
	 * -------------------------------------------------------------------------
	 *  PRIVATE
	 * -------------------------------------------------------------------------
	 */
	
	@Override
	protected void getFeedUrl()
	{
		_feedUrl = "https://app.clubfeeds.example/config";
	}
	
	@Override
	protected void getFeedDataKey()
	{
		_feedDataKey = "config";
	}
	
	@Override
	protected void updateRefreshInterval()
	{
		// Unlike the other feeds, this interval is a fixed constant and does not come from the
		// config data.
		_refreshInterval = FulmobConsts.CONFIG_POLLTIME;
		super.updateRefreshInterval();
	}
	
	@Override
	protected boolean parseXML(String p_xml)
	{
		try
		{
			InputSource inputSrc = new InputSource(new StringReader(p_xml));
			XPath xpath = XPathFactory.newInstance().newXPath();
			Node root = (Node)xpath.evaluate("/", inputSrc, XPathConstants.NODE);
			DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// The root's d attribute is parsed as a yyyyMMddHHmmss stamp; a missing or malformed
			// stamp throws, and parseXML returns false.
			Date updatedDate = sdf.parse((String)xpath.evaluate("/xml/@d", root, XPathConstants.STRING));
			
			// Have we already used this data?
			if (_app.getHasDataConfig() && updatedDate.getTime() <= _app.getConfigData().getDate().getTime())
				return false;

			// Compile result.
			ConfigData cd = new ConfigData();
			// An equal or older stamp has already returned false above, so unchanged XML is never
			// saved again.
			cd.setDate(updatedDate);
			boolean parseSuccess = cd.parseXML(p_xml);
			if (parseSuccess)
			{
				_app.updateConfigData(cd);
				return true;
			}
		}
		catch (Exception e)
		{}
		return false;
	}
}
