/*
 * Holds app configuration read from an XML feed: integer period values per feed, shop and ticket
 * URLs, app version data, explore location id lists and season bounds per squad. A DOM node is
 * first serialized to text. The text is then streamed through an XMLParser whose rules each match
 * one absolute element path and call a setter. Any value missing from the feed keeps its default.
 * The constructor must seed the season map, because the season rules look squads up by key. After
 * one successful parse the parser is released, so each instance can parse only once.
 */
package com.ixtelix.mobile.data.feed;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.item.SeasonData;
import com.thebuzzmedia.sjxp.XMLParser;
import com.thebuzzmedia.sjxp.rule.DefaultRule;
import com.thebuzzmedia.sjxp.rule.IRule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import uk.lm.utils.StringUtils;

public class ConfigData extends BaseFeedData  {

	/**
	 * Defaults apply until the feed overrides them; for example, player profiles default to
	 * 60*60*24 = 86400. Photos, highlights, videos, navigation and live audio have no setter here,
	 * so they keep these values unless a subclass changes them.
	 */
	protected int _fixtures_pt = 600, _get_pt = 60, _news_pt = 60, _results_pt = 600, _standings_pt = 600, _playerprofiles_pt = 60 * 60 * 24, _match_pt = 120, _match_lpt = 30, _photos_pt = 60 * 60 * 4, _highlights_pt = 60 * 60 * 4, _videos_pt = 60 * 60, _navigation_pt = 60 * 5, _liveAudio_pt = 60 * 2;
	/**
	 * The version number stays empty until the feed supplies one.
	 */
	protected String _versionNumber = "", _versionUrl = "https://play.google.com/store/apps/details?id=com.example.app",_liveAudioUrl ="";
	protected String _promo_url = "http://www.club.example/", _shop_url = "http://shop.club.example/retailmain.aspx", _tickets_url = "http://shop.club.example/events.aspx?section=eve&eventfilter=home", _tickets_matchcenter_url = "http://shop.club.example/events.aspx?section=eve&eventfilter=home";
	/**
	 * Keyed by squad name; the constructor adds "firstTeam", "u21" and "u18".
	 */
	protected HashMap<String, SeasonData> _seasonData = new HashMap<String, SeasonData>();
	/**
	 * Both explore lists stay empty until their rules fire.
	 */
	protected String[] _exploreListIds = new String[] {};
	protected String[] _exploreListIdsStartingLocation = new String[] {};
 
	public HashMap<String, SeasonData> getSeasonData() {
		return _seasonData;
	}
	
	public void setSeasonData(HashMap<String, SeasonData> seasonData) {
		_seasonData = seasonData;
	}


	public String getLiveAudioUrl() {
		return _liveAudioUrl;
	}
	public int getLiveAudioPt() {
		return _liveAudio_pt;
	}
	
	public int getFixturesPt() {
		return _fixtures_pt;
	}

	public int getGetPt() {
		return _get_pt;
	}

	public int getNewsPt() {
		return _news_pt;
	}

	public int getResultsPt() {
		return _results_pt;
	}

	public int getStandingsPt() {
		return _standings_pt;
	}

	public int getPlayerprofilesPt() {
		return _playerprofiles_pt;
	}

	/**
	 * Returns the photos value.
	 */
	public int getMediaCenterPt() {
		return _photos_pt;
	}

	public int getVideosPt() {
		return _videos_pt;
	}

	public int getHighlightsPt() {
		return _highlights_pt;
	}
	
	public int getMatchPt() {
		return _match_pt;
	}

	public int getMatchLpt() {
		return _match_lpt;
	}
	
	public int getNavigationPt() {
		return _navigation_pt;
	}

	public String getShopUrl() {
		return _shop_url;
	}
	
	public String getPromoUrl() {
		return _promo_url;
	}
	
	public String getTicketsUrl() {
		return _tickets_url;
	}
	
	/**
	 * No setter or rule touches this URL, so it always returns its default.
	 */
	public String getTicketsMatchCentreUrl() {
		return _tickets_matchcenter_url;
	}
	
	public String getVersionUrl() {
		return _versionUrl;
	}

	public String getVersionNumber() {
		return _versionNumber;
	}
	
	public void setFixturesPt(int fixturesPt) {
		// The guard keeps the current value for zero or negative input; for example, 0 or -5
		// leaves 600 in place. The other period setters follow the same rule.
		if (fixturesPt > 0 ) _fixtures_pt = fixturesPt;
	}

	public void setGetPt(int getPt) {
		if (getPt > 0 ) _get_pt = getPt;
	}

	public void setNewsPt(int newsPt) {
		if (newsPt > 0 ) _news_pt = newsPt;
	}

	public void setResultsPt(int resultsPt) {
		if (resultsPt > 0 ) _results_pt = resultsPt;
	}

	public void setStandingsPt(int standingsPt) {
		if (standingsPt > 0 ) _standings_pt = standingsPt;
	}

	public void setPlayerprofilesPt(int playerprofilesPt) {
		if (playerprofilesPt > 0 ) _playerprofiles_pt = playerprofilesPt;
	}

	public void setMatchPt(int matchPt) {
		if (matchPt > 0 ) _match_pt = matchPt;
	}
	
	public void setMatchLpt(int matchLpt) {
		if (matchLpt > 0 ) _match_lpt = matchLpt;
	}
	
	/**
	 * URL setters store whatever text arrives, including an empty string.
	 */
	public void setShopUrl(String shopUrl) {
		_shop_url = shopUrl;
	}	
	
	public void setPromoUrl(String promoUrl) {
		_promo_url = promoUrl;
	}	
	

	public void setTicketsUrl(String ticketsUrl) {
		_tickets_url = ticketsUrl;
	}

	public void setVersionNumber(String versionNumber) {
		_versionNumber = versionNumber;
	}
	
	public void setVersionUrl(String versionUrl) {
		_versionUrl = versionUrl;
	}

	/**
	 * The array is stored as given, and the getter returns that same array.
	 */
	public void setLocations(String[] strs) {
		_exploreListIds = strs;
	}

	public void setStartingLocations(String[] strs) {
		_exploreListIdsStartingLocation = strs;
	}
	
	public void setLiveAudioUrl(String liveAudio) {
		_liveAudioUrl = liveAudio;
	}
	
	public String[] getExploreListIds() {
		return _exploreListIds;
	}
	
	public String[] getExploreListIdsStartingLocation() {
		return _exploreListIdsStartingLocation;
	}

	/**
	 * Parser for this feed; used once, then released.
	 */

	private XMLParser<Object> _parser = new XMLParser<Object>(
		
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/feeds/fixtures/pt") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						// The text is turned into an int. A non-positive result is then dropped by
						// the setter.
						setFixturesPt(StringUtils.parseStringToInt(characters));
					}
				}, 
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/feeds/get/pt") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						setGetPt(StringUtils.parseStringToInt(characters));
					}
				}, 
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/feeds/news/pt") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						setNewsPt(StringUtils.parseStringToInt(characters));
					}
				}, 
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/feeds/results/pt") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						setResultsPt(StringUtils.parseStringToInt(characters));
					}
				}, 
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/feeds/standings/pt") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						setStandingsPt(StringUtils.parseStringToInt(characters));
					}
				},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/feeds/squad/pt") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						// The squad path feeds the player-profiles period.
						setPlayerprofilesPt(StringUtils.parseStringToInt(characters));
					}
				}, 
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/urls/shop") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						setShopUrl(characters);
					}
				}, 
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/urls/promo") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
					String characters, Object os) {
						setPromoUrl(characters);
					}
				},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/urls/tickets") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						setTicketsUrl(characters);
					}
				}, 
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/feeds/match/pt") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						// The match feed has two separate values, pt and lpt, each with its own
						// setter.
						setMatchPt(StringUtils.parseStringToInt(characters));
					}
				},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/feeds/match/lpt") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						// Both values, 120 and 30 by default, follow the same positive-only rule.
						setMatchLpt(StringUtils.parseStringToInt(characters));
					}
				},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/version/android/number") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						// The version number is stored as raw text with no parsing.
						setVersionNumber(characters);
					}
				},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/version/android/liveaudiourl") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						setLiveAudioUrl(characters);
					}
				},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/version/android/url") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						setVersionUrl(characters);
					}
				},
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/explore/locations") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						String[] strs = null;
						try {
							// Splits on commas without trimming, so "a, b" gives "a" and " b".
							strs = characters.split(",");
						} finally {
							// The finally block runs even when split throws. In that case null is
							// stored as the list and the exception still ends the parse.
							setLocations(strs);
						}
					}
				},
				
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/explore/startlocations") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						String[] strs = null;
						try {
							strs = characters.split(",");
						} finally {
							setStartingLocations(strs);
						}
					}
				},
				
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/season/max") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						// This relies on the constructor's "firstTeam" entry. If setSeasonData
						// replaced the map without that key, sd is null and the call throws, which
						// ends the whole parse.
						SeasonData sd = _seasonData.get("firstTeam");
						sd.setMaxSeason(StringUtils.parseStringToInt(characters));
					}
				}, 
				
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/season/min") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						SeasonData sd = _seasonData.get("firstTeam");
						sd.setMinSeason(StringUtils.parseStringToInt(characters));
					}
				}, 
				
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/season/u21/max") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						// Needs the "u21" entry in the same way.
						SeasonData sd = _seasonData.get("u21");
						sd.setMaxSeason(StringUtils.parseStringToInt(characters));
					}
				}, 
				
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/season/u21/min") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						SeasonData sd = _seasonData.get("u21");
						sd.setMinSeason(StringUtils.parseStringToInt(characters));
					}
				}, 
				
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/season/u18/max") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						// Needs the "u18" entry in the same way.
						SeasonData sd = _seasonData.get("u18");
						sd.setMaxSeason(StringUtils.parseStringToInt(characters));
					}
				}, 
				
				new DefaultRule<Object>(IRule.Type.CHARACTER, "/xml/season/u18/min") {
					@Override
					public void handleParsedCharacters(XMLParser<Object> parser,
						String characters, Object os) {
						SeasonData sd = _seasonData.get("u18");
						sd.setMinSeason(StringUtils.parseStringToInt(characters));
					}
				}
			
			);

	/**
	 * Seeds one SeasonData per squad, keyed by its own squad name, so the season rules find them.
	 */
	public ConfigData(){
		
		SeasonData sd_ft = new SeasonData();
		sd_ft.setSquad("firstTeam");
		_seasonData.put(sd_ft.getSquad(),sd_ft);
		
		SeasonData sd_u21 = new SeasonData();
		sd_u21.setSquad("u21");
		_seasonData.put(sd_u21.getSquad(),sd_u21);
		
		SeasonData sd_u18 = new SeasonData();
		sd_u18.setSquad("u18");
		_seasonData.put(sd_u18.getSquad(),sd_u18);
		
	}
	
	public boolean parseXML(Node node) {

		boolean success = false;
		
		try {
			
            StringWriter writer = new StringWriter();
            // The shared transformer factory turns the DOM subtree back into XML text for the
            // streaming parser.
            Transformer transformer = FulmobApplication.TRANSFORMER_FACTORY.newTransformer();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            String nodeString = writer.toString();
            
			// The result is the string parse's result.
			success = parseXML(nodeString);
			
		} catch ( Exception e ) { }

		// Any exception from serializing or parsing is caught, and the method reports false.
		return success;
	}
	
	public boolean parseXML(String nodeString) {

		boolean success = false;
		
		try {
			
			// The text is encoded as UTF-8 bytes before it goes to the parser.
			InputStream is = new ByteArrayInputStream(nodeString.getBytes("UTF-8"));
			_parser.parse(is);
			// The parser is cleared only after a parse that does not throw. A second call then
			// hits a null parser, throws inside the try block and returns false.
			_parser = null;
			success = true;

		} catch ( Exception e ) { }

		return success;
	}
	
}
