/*
 * Polls the live audio feed through BaseFeedManager and turns it into a single on/off flag for the
 * application. parseXML refuses DOCTYPE declarations and scans the children of the document's
 * first node for the first one named a. It reports live only when that element's text is exactly
 * 1.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LiveAudioFeedManager extends BaseFeedManager
{
    public LiveAudioFeedManager(
        FulmobApplication p_app)
    {
        super(p_app);
    }
    
    protected void getFeedUrl()
    {
        _feedUrl = "http://app.feeds.example/match/liveaudio?ver=5.0";
    }
    
    protected void getFeedDataKey()
    {
        _feedDataKey = "liveAudio";
    }
    
    protected void updateRefreshInterval()
    {
        _refreshInterval = _app.getConfigData().getLiveAudioPt();

        super.updateRefreshInterval();
    }

    protected boolean parseXML(String p_xml)
    {
    	boolean result = false;
        
    	try 
    	{
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    factory.setValidating(false);
		    factory.setNamespaceAware(false);
		    try
		    {
		        // refuse DOCTYPE declarations so no external entities get resolved
		        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    }
		    catch (Exception e)
		    {
		        // feature not supported by this parser
		    }
		    	
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    
    		InputSource inputSrc = new InputSource(new StringReader(p_xml));
    		Document doc = builder.parse(inputSrc);
		    
            boolean parseSuccess = true;
            boolean liveAudioStatus = false;
        
            // Only direct children of the first node are searched, so a nested a element is not
            // found.
            NodeList xmlNodeList = doc.getFirstChild().getChildNodes();
            int len = xmlNodeList.getLength();
	    	
	    	for (int i = 0; i < len; i++)
	    	{
	    		Node xmlChildNode = xmlNodeList.item(i);
	    		
	    		if (xmlChildNode.getNodeName().equals("a")) 
	    		{
	    			// The comparison is exact: text such as 1 with surrounding whitespace counts
	    			// as not live.
	    			if (xmlChildNode.getTextContent().equals("1"))
	    			{
	    				liveAudioStatus = true;
	    			}
	    			else
	    			{
	    				liveAudioStatus = false;
	    			}
	    			break;
	    		}
	    	}
	    
	    	// Without an a child the flag stays false and is still sent, so the application then
	    	// sees audio as off; any parse exception returns false and leaves the flag untouched.
	    	if (parseSuccess)
	    	{
	    		_app.updateLiveAudioLive(liveAudioStatus);
	        	result = true;
	    	}
        } 
    	catch (Exception e) 
		{
		}
    	return result;
    }
}
