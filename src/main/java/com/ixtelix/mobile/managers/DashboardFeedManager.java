/*
 * Keeps the dashboard current by polling its feed at the config's news poll time and storing it
 * under the "dashboard" key. parseXML builds a DOM with external entity and external DTD loading
 * turned off where the parser supports it. It rejects a feed whose stamp is not newer than the
 * dashboard already held. Each recognised child of the root becomes a DashboardModuleData, and the
 * assembled DashboardData goes to the application.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.dashboard.DashboardModuleData;
import com.ixtelix.mobile.data.feed.DashboardData;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DashboardFeedManager extends BaseFeedManager
{
	/**
	 * Constructor
	 */
	public DashboardFeedManager(FulmobApplication p_app)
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
		_feedUrl = "http://app.clubfeeds.example/dashboard?ver=5.0";
	}
	
	@Override
	protected void getFeedDataKey()
	{
		_feedDataKey = "dashboard";
	}
	
	@Override
	protected void updateRefreshInterval()
	{
		// Depends on the config data, and is read again whenever the base class reloads the
		// interval after a connection change.
		_refreshInterval = _app.getConfigData().getNewsPt();
		super.updateRefreshInterval();
	}
	
	@Override
	protected boolean parseXML(String p_xml)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
			setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
			setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			InputSource inputSrc = new InputSource(new StringReader(p_xml));
			Document doc = builder.parse(inputSrc);
			
			// Get updated date - from the root's first attribute.
			DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// The stamp is the root's first attribute by position, parsed as yyyyMMddHHmmss; any
			// failure here lands in the catch and returns false.
			Date updatedDate = sdf.parse(doc.getFirstChild().getAttributes().item(0).getNodeValue());
			
			// Have we already used this data?
			if (_app.getHasDashboardData() && updatedDate.getTime() <= _app.getDashboardData().getDate().getTime())
				return false;

			// Compile result.
			DashboardData dd = new DashboardData();
			dd.setDate(updatedDate);
			boolean parseSuccess = true;
			
			// Grab List
			NodeList xmlNodeList = doc.getFirstChild().getChildNodes();
			// Indices count every child node, whitespace text included, so a root holding newline,
			// next, newline, promo gives next index 1 and promo index 3.
			int len = xmlNodeList.getLength();
			for (int i=0; i<len; i++)
			{
				// Get each item.
				Node xmlChildNode = xmlNodeList.item(i);
				// Only next, catalog, feature and promo elements become modules; every other child
				// is skipped.
				if (isValidNodeName(xmlChildNode.getNodeName()))
				{
					DashboardModuleData dmd = new DashboardModuleData(xmlChildNode.getNodeName(), i);
					dmd.parseXML(xmlChildNode);
					dd.addDashboardModuleData(dmd);
				}
			}
			
			if (parseSuccess)
			{
				_app.updateDashboardData(dd);
				return true;
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}
	
	private static void setFeatureIfSupported(DocumentBuilderFactory p_factory, String p_name, boolean p_value)
	{
		try
		{
			// An unsupported feature throws ParserConfigurationException, which is ignored so
			// parsing goes on with the parser's defaults.
			p_factory.setFeature(p_name, p_value);
		}
		catch (ParserConfigurationException e)
		{
		}
	}
	
	protected boolean isValidNodeName(String p_nodeName)
	{
		return (p_nodeName != null && (p_nodeName.equals("next")
									|| p_nodeName.equals("catalog")
									|| p_nodeName.equals("feature")
									|| p_nodeName.equals("promo")));
	}
}
