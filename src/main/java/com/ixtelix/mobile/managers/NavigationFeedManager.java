/*
 * Updates the side menu from the navigation feed through BaseFeedManager. parseXML finds the
 * navigation element under the document's first node and walks its l children. For each child with
 * a non-empty id, it either relabels the existing menu category or adds a new one. The ids, in
 * feed order, are then applied as the menu ordering, and the updated SideMenuData is handed back
 * to the application.
 */
package com.ixtelix.mobile.managers;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.SideMenuData;
import com.ixtelix.mobile.data.item.SideMenuCategoryData;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NavigationFeedManager extends BaseFeedManager
{
    public NavigationFeedManager(
        FulmobApplication p_app)
    {
        super(p_app);
    }
    
    protected void getFeedUrl()
    {
        _feedUrl = "http://app.feeds.example/navigation?ver=3.1";
    }
    
    protected void getFeedDataKey()
    {
        _feedDataKey = "navigation";
    }
    
    protected void updateRefreshInterval()
    {
        _refreshInterval = _app.getConfigData().getNavigationPt();

        super.updateRefreshInterval();
    }

    protected boolean parseXML(String p_xml)
    {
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
        
            // Works on the application's current menu data in place, so categories not named in
            // the feed keep their entries.
            SideMenuData sd = _app.getSideMenuData();
            
            ArrayList<String> navOrder = new ArrayList<String>();
            
            NodeList xmlNodeList = doc.getFirstChild().getChildNodes();
            NodeList itemsNodeList = null;
            
            int len = xmlNodeList.getLength();
            for(int i = 0; i < len; i++)
            {
                Node xmlChildNode = xmlNodeList.item(i);
                if (xmlChildNode.getNodeName().equals("navigation"))
                {
                    // Only the first navigation element is used. Without one, itemsNodeList stays
                    // null, the next line throws, and the method returns false.
                    itemsNodeList = xmlChildNode.getChildNodes();
                    break;
                }
            }
            
            len =  itemsNodeList.getLength();
            for(int i = 0; i < len; i++)
            {
                Node itemsChildNode = itemsNodeList.item(i);
                if (itemsChildNode.getNodeName().equals("l"))
                {
                    NamedNodeMap nodeAttrs = itemsChildNode.getAttributes();
                    String id = "";
                    // getTextContent joins all the text inside the element; it becomes the label
                    // after upper-casing in the device's default locale.
                    String title = itemsChildNode.getTextContent();
                    
                    // A missing id attribute leaves id empty, and the entry is skipped.
                    if (nodeAttrs.getNamedItem("id") != null)
                    {
                        id = nodeAttrs.getNamedItem("id").getNodeValue();
                    }
                    
                    if(!id.equals("") && id != null)
                    {
                        SideMenuCategoryData smid = sd.getSmcdById(id);
                        
                        if (smid != null)
                        {
                            navOrder.add(id);
                            
                            // Invincible categories keep their current label but still take their
                            // place in the order.
                            if (! smid.getInvincible())
                            {
                            	smid.setLabel(title.toUpperCase());
                            }
                        }
                        else
                        {
                            // An id not yet in the menu becomes a new category labelled with the
                            // upper-cased title and is ordered like the others.
                            SideMenuCategoryData newSmid = new SideMenuCategoryData(id, title.toUpperCase(), id, true, false, "internalWebUrl");
                            sd.addSmid(newSmid);
                            navOrder.add(id);
                        }
                    }
                }
            }
            
            // navOrder follows the order of the l elements; with ids a, c, b in the feed, it is
            // [a, c, b], and a repeated id appears twice.
            sd.applyOrdering(navOrder);
            
            if (parseSuccess)
            {
                _app.setSideMenuData(sd);
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
