/*
 * Holds a paywall user's token, subscription flag and profile fields, and moves them between an
 * XML reply (parseXML), the app's default SharedPreferences (saveData) and a freshly built object
 * (loadData). Both persistence methods reach preferences through the application context from
 * FulmobApplication. isValid is the one check of whether the held state grants access: a true
 * subscription flag plus a non-empty token.
 */
package com.ixtelix.mobile.data.paywall;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtelix.mobile.application.FulmobApplication;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Class for paywall application data
public class PaywallData {

  /**
   * Boxed, so it is null until a load, parse or setter fills it; isValid treats null as not valid.
   */
  protected Boolean _subscribed;
  protected String _token;
  protected String _lastName;
  protected String _firstName;
  protected String _email;
  protected String _password;
  
  public String getToken() {
    return _token;
  }

  /**
   * Assigns only when the value differs; either way the field ends equal to p_token, null
   * included.
   */
  public void setToken(String p_token) {
    if (_token == null || !_token.equals(p_token))
      _token = p_token;
  }

  public Boolean getSubscribed() {
    return _subscribed;
  }

  public void setSubscribed(Boolean _subscribed) {
    this._subscribed = _subscribed;
  }

  public String getLastName() {
    return _lastName;
  }

  public void setLastName(String _lastName) {
    this._lastName = _lastName;
  }

  public String getFirstName() {
    return _firstName;
  }

  public void setFirstName(String _firstName) {
    this._firstName = _firstName;
  }

  public String getEmail() {
    return _email;
  }

  public void setEmail(String _email) {
    this._email = _email;
  }

  public String getPassword() {
    return _password;
  }

  public void setPassword(String _password) {
    this._password = _password;
  }
  
  /**
   * For example, the defaults loadData uses when nothing is stored (false, "") give false, while
   * subscribed true with token "abc" gives true.
   */
  public Boolean isValid() {
    if (_subscribed == null || _token == null)
      return false;
    if (_subscribed == true && _token.length() > 0)
      return true;
    else
      return false;
  }
  
  // Save paywall data for future use in the application
  public void saveData() {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FulmobApplication.getApplicationFulmobContext());
    SharedPreferences.Editor editor = sharedPref.edit();
    // Email and password are not written, and loadData leaves both null.
    editor.putString("paywall_token", _token);
    editor.putBoolean("paywall_subscribed", _subscribed);
    editor.putString("paywall_firstname", _firstName);
    editor.putString("paywall_lastname", _lastName);
    // commit writes synchronously before returning, so a following loadData reads these values.
    editor.commit();
  }
  
  // Load paywall application data from preferences
  public static PaywallData loadData() {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FulmobApplication.getApplicationFulmobContext());
    PaywallData paywallData = new PaywallData();
    // Missing keys fall back to empty names, an empty token and false.
    paywallData.setFirstName(sharedPreferences.getString("paywall_firstname", ""));
    paywallData.setLastName(sharedPreferences.getString("paywall_lastname", ""));
    paywallData.setToken(sharedPreferences.getString("paywall_token", ""));
    paywallData.setSubscribed(sharedPreferences.getBoolean("paywall_subscribed", false));
    return paywallData;
  }
  
  /**
   * Fields absent from the XML keep their previous values, so passing an existing object merges
   * the reply into it, while null gets a new object. Any exception during parsing or the walk
   * returns null, and a passed-in object may already be partly updated by then.
   */
  public static PaywallData parseXML(String p_xml, PaywallData paywallData) {
    try { 
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
      factory.setValidating(false); 
      factory.setNamespaceAware(false); 
      // Refuse DOCTYPE declarations where the parser supports it, to block external entities
      try {
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (ParserConfigurationException e) { }
      DocumentBuilder builder = factory.newDocumentBuilder(); 
      InputSource inputSrc = new InputSource( new StringReader(p_xml)); 
      Document doc =  builder.parse(inputSrc); 
 
      if (paywallData == null) 
        paywallData = new PaywallData();
      
      boolean parseSuccess = true;
      // Only the document's first child is walked, and only its direct children are read; deeper
      // elements are ignored.
      final Node firstNode = doc.getFirstChild();
      final NodeList xmlNodeList = firstNode.getChildNodes();
      for (int i = 0, len = xmlNodeList.getLength(); i < len; i++) {
        final Node xmlChildNode = xmlNodeList.item(i);
        final String nodeName = xmlChildNode.getNodeName();
        
        // Either element name supplies the token. The subscribed attribute must be exactly "1", so
        // a missing attribute (read as "") or "true" sets false. Text nodes are named "#text", so
        // only elements reach the Element cast.
        if (nodeName.equals("login") || nodeName.equals("token")) {
          paywallData.setToken(xmlChildNode.getTextContent());
          paywallData.setSubscribed(((Element)xmlChildNode).getAttribute("subscribed").equals("1"));
        } else if (nodeName.equals("firstname")) {
          paywallData.setFirstName(xmlChildNode.getTextContent());
        } else if (nodeName.equals("surname")) {
          paywallData.setLastName(xmlChildNode.getTextContent());
        }
      }

      if (parseSuccess == true)
        return paywallData; 
    } catch(Exception e) { } 
    return null;
  }

}
