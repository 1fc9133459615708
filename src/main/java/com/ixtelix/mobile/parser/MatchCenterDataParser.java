/*
 * Turns a DOM match-center element into a MatchCenterData object by walking the root's direct
 * children and dispatching on their tag names. The team blocks "h" and "a" are read straight from
 * the DOM. Match info, statistics, live text, key events and the ticker are first serialized back
 * to XML text by convertToString, then re-read by SJXP streaming parsers whose anonymous rules
 * write into the shared result objects. A static flag, set by the two-argument parse and cleared
 * when parse finishes, decides whether live text is kept as one summary or split into entries. The
 * string-based sub-parsers catch and drop exceptions, so a fragment that fails to parse is
 * skipped.
 */
package com.ixtelix.mobile.parser;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.item.KeyEventData;
import com.ixtelix.mobile.data.item.MatchInfoData;
import com.ixtelix.mobile.data.item.MatchLiveTextData;
import com.ixtelix.mobile.data.item.MatchStatisticData;
import com.ixtelix.mobile.data.item.TeamMatchData;
import com.thebuzzmedia.sjxp.XMLParser;
import com.thebuzzmedia.sjxp.rule.DefaultRule;
import com.thebuzzmedia.sjxp.rule.IRule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.lm.utils.StringUtils;

public class MatchCenterDataParser {

    /**
     * Static, so it is shared by every caller; it is true only between the two-argument parse
     * setting it and parse clearing it at the end.
     */
    protected static boolean _parseForDashboard = false;

    /**
     * Sets the shared flag before delegating; with true, the "lt" element's text becomes a single
     * summary instead of separate live text entries.
     */
    public static MatchCenterData parse(Node xmlNode, boolean parseForDashboard) {
        _parseForDashboard = parseForDashboard;
        return parse(xmlNode);
    }

    /**
     * Only direct children of xmlNode are examined; text and whitespace nodes fail the Element
     * check, and tags other than m, h, a, st, lt, lau and ticker are ignored. A repeated tag is
     * handled again: a second "m" calls the same MatchInfoData setters with the later values,
     * while statistics and live text entries accumulate.
     */
    public static MatchCenterData parse(Node xmlNode) {
        MatchCenterData mcd = new MatchCenterData();
        NodeList childNodes = xmlNode.getChildNodes();
        int len = childNodes.getLength();
        Node node;
        Element element;
        for (int i = 0; i < len; i++) {
            node = childNodes.item(i);
            if (node instanceof Element) {
                element = (Element) node;
                final String nodeName = element.getNodeName();
                if ("m".equals(nodeName)) {
                    // The element is turned back into XML text so the SJXP rules can match paths
                    // rooted at "/m".
                    parseMatchInfo(mcd, convertToString(element));
                } else if ("h".equals(nodeName)) {
                    parseHome(mcd, element);
                } else if ("a".equals(nodeName)) {
                    parseAway(mcd, element);
                } else if ("st".equals(nodeName)) {
                    // Every child node of "st" is serialized separately, whitespace text nodes
                    // included; parseStatistics skips empty strings and drops any fragment whose
                    // parse throws.
                    ArrayList<String> subXmlList = new ArrayList<String>();
                    NodeList subElements = element.getChildNodes();
                    int subLen = subElements.getLength();
                    for (int j=0; j<subLen; j++)
                        subXmlList.add(convertToString(subElements.item(j)));
                    parseStatistics(mcd, subXmlList);
                } else if ("lt".equals(nodeName)) {
                    // Dashboard mode stores the concatenated text of all descendants of "lt"
                    // rather than building individual entries.
                    if (_parseForDashboard)
                        mcd.setLiveTextSummary(node.getTextContent());
                    else {
                        ArrayList<String> subXmlList = new ArrayList<String>();
                        NodeList subElements = element.getChildNodes();
                        int subLen = subElements.getLength();
                        for (int j=0; j<subLen; j++)
                            subXmlList.add(convertToString(subElements.item(j)));
                        parseLiveText(mcd, subXmlList);
                    }
                } else if ("lau".equals(nodeName)) {
                    // getTextContent joins the text of all descendants, so nested markup is
                    // flattened into the URL string.
                    mcd.setLiveAudioUrl(node.getTextContent());
                } else if ("ticker".equals(nodeName)) {
                    parseTicker(mcd, convertToString(element));
                }
            }
        }
        // Cleared here so that a later one-argument call does not inherit dashboard mode from an
        // earlier two-argument call.
        _parseForDashboard = false;
        return mcd;
    }

    /**
     * Fills the MatchInfoData already held by mcd instead of creating a new one. It returns
     * without change on null or empty input, and convertToString returns an empty string when
     * serialization fails.
     */
    protected static void parseMatchInfo(final MatchCenterData mcd, String xml) {
        if (xml == null || xml.length() <= 0)
            return;
        try {
            final MatchInfoData mid = mcd.getMatchInfoData();
            InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            // Each CHARACTER rule fires with the text of the element at exactly that path, so only
            // direct children of the root "m" are matched.
            final XMLParser<Object> matchInfoParser = new XMLParser<Object>(
                    new DefaultRule<Object>(IRule.Type.CHARACTER, "/m/rqid") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            mid.setRequestId(value);
                        }
                    }
                    , new DefaultRule<Object>(IRule.Type.CHARACTER, "/m/id") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            mid.setMatchId(value);
                        }
                    }
                    , new DefaultRule<Object>(IRule.Type.CHARACTER, "/m/c") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            mid.setCompetition(value);
                        }
                    }
                    , new DefaultRule<Object>(IRule.Type.CHARACTER, "/m/ko") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            try {
                                // The pattern expects 14 digits, from a four-digit year down to
                                // seconds, read in the device's default time zone; a value that
                                // does not parse throws before the setter, leaving the kick-off
                                // unchanged.
                                DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                mid.setKickOff(sdf.parse(value));
                            } catch (Exception e) {}
                        }
                    }
                    , new DefaultRule<Object>(IRule.Type.CHARACTER, "/m/mt") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            mid.setMatchTime(value);
                        }
                    }
                    , new DefaultRule<Object>(IRule.Type.CHARACTER, "/m/url") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            mid.setShareUrl(value);
                        }
                    }
                    , new DefaultRule<Object>(IRule.Type.CHARACTER, "/m/tu") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            mid.setTicketsUrl(value);
                        }
                    }
                    , new DefaultRule<Object>(IRule.Type.CHARACTER, "/m/img") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            mid.setImageUrl(value);
                        }
                    }
                    , new DefaultRule<Object>(IRule.Type.ATTRIBUTE, "/m", "rp", "pv", "st", "laa") {
                        // Indexes follow the attribute list: 0 is rp, 1 is pv, 2 is st and 3 is laa.
                        // Flags are true only for the exact text "1"; any other value, including
                        // "true", gives false.
                        public void handleParsedAttribute(XMLParser<Object> p, int index, String value, Object ctx) {
                            switch (index) {
                                case 0: mid.setReportAvailable("1".equals(value)); break;
                                case 1: mid.setPreviewAvailable("1".equals(value)); break;
                                case 2: mid.setStatus(value); break;
                                case 3: mid.setLiveAudioAvailable("1".equals(value)); break;
                            }
                        }
                    }
                    );
            // Rules fire while the stream is read, so fields set before a malformed spot remain
            // set when the exception is caught and the rest is abandoned.
            matchInfoParser.parse(is);
        } catch (final Exception e) {}
    }

    /**
     * Each string is expected to be one serialized "s" element; every fragment that parses gets
     * its own MatchStatisticData.
     */
    protected static void parseStatistics(final MatchCenterData mcd, ArrayList<String> subXmlList) {
        for (String subXml : subXmlList) {
            if (subXml.length() <= 0)
                continue;
            try {
                InputStream is = new ByteArrayInputStream(subXml.getBytes("UTF-8"));
                final MatchStatisticData msd = new MatchStatisticData();
                final XMLParser<Object> statisticsParser = new XMLParser<Object>(
                        new DefaultRule<Object>(IRule.Type.CHARACTER, "/s") {
                            // The statistic's name is the text content of the "s" element itself.
                            public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                                msd.setName(value);
                            }
                        }
                        , new DefaultRule<Object>(IRule.Type.ATTRIBUTE, "/s", "pc", "hv", "av") {
                            // Indexes follow the attribute list: 0 is pc, 1 is hv and 2 is av.
                            // Only the exact text "1" makes pc a percentage, and the two values
                            // are converted by StringUtils.parseStringToFloat.
                            public void handleParsedAttribute(XMLParser<Object> p, int index, String value, Object ctx) {
                                switch (index) {
                                    case 0: msd.setIsPercent("1".equals(value)); break;
                                    case 1: msd.setHomeValue(StringUtils.parseStringToFloat(value)); break;
                                    case 2: msd.setAwayValue(StringUtils.parseStringToFloat(value)); break;
                                }
                            }
                        }
                        );
                statisticsParser.parse(is);
                // Reached only when the parse completes without an exception, so a malformed
                // fragment adds nothing to mcd.
                mcd.addMatchStatisticData(msd);
            } catch (final Exception e) {}
        }
    }

    /**
     * Each string is expected to be one serialized "c" element whose text is the commentary line;
     * a new MatchLiveTextData is built per fragment.
     */
    protected static void parseLiveText(final MatchCenterData mcd, ArrayList<String> subXmlList) {
        for (String subXml : subXmlList) {
            if (subXml.length() <= 0)
                continue;
            try {
                InputStream is = new ByteArrayInputStream(subXml.getBytes("UTF-8"));
                final MatchLiveTextData mltd = new MatchLiveTextData();
                final XMLParser<Object> liveTextParser = new XMLParser<Object>(
                        new DefaultRule<Object>(IRule.Type.CHARACTER, "/c") {
                            public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                                mltd.setText(value);
                            }
                        }
                        , new DefaultRule<Object>(IRule.Type.ATTRIBUTE, "/c", "ev", "tm") {
                            // Index 0 is ev, mapped to an event type, and index 1 is tm, kept as
                            // the raw string without conversion.
                            public void handleParsedAttribute(XMLParser<Object> p, int index, String value, Object ctx) {
                                switch (index) {
                                    case 0:
                                        // Maps the feed's event code to a live text event type; unknown codes stay 0.
                                        int eventType = MatchLiveTextData.EVENTTYPE_OTHER;
                                        // A null or empty code takes the else branch, and "eom" is
                                        // mapped explicitly to EVENTTYPE_OTHER, so both end up
                                        // with the same type as an unrecognised code.
                                        if (value != null && value.length() != 0) {
                                            if ("gol".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_GOAL;
                                            else if ("sub".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_SUB;
                                            else if ("yc".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_YELLOWCARD;
                                            else if ("eom".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_OTHER;
                                            else if ("sop".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_WHISTLE_GREEN;
                                            else if ("eop".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_WHISTLE;
                                            else if ("inj".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_INJURY;
                                            else if ("rc".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_REDCARD;
                                            else if ("pen".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_PENALTY;
                                            else if ("penm".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_PENMISSED;
                                            else if ("pens".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_PENSAVED;
                                            else if ("og".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_OWNGOAL;
                                            else if ("yc2".equals(value))
                                                eventType = MatchLiveTextData.EVENTTYPE_SECONDYELLOW;
                                        } else {
                                            eventType = MatchLiveTextData.EVENTTYPE_OTHER;
                                        }
                                        mltd.setEventType(eventType);
                                        break;
                                    case 1:
                                        mltd.setTime(value);
                                        break;
                                }
                            }
                        }
                        );
                liveTextParser.parse(is);
                // Entries are appended in document order and, unlike key events, are not sorted
                // afterwards.
                mcd.addMatchLiveTextData(mltd);
            } catch (final Exception e) {}
        }
    }

    /**
     * Builds one TeamMatchData for the home side, and mcd receives it only when a "t" child is
     * present. A "sum" child updates that same object whether it comes before or after "t";
     * without a "t", the summary is never handed to mcd.
     */
    protected static void parseHome(final MatchCenterData mcd, Node xmlNode) {
        NodeList childNodes = xmlNode.getChildNodes();
        int len = childNodes.getLength();
        Node node;
        Element element;
        final TeamMatchData tmd = new TeamMatchData();
        for (int i = 0; i < len; i++) {
            node = childNodes.item(i);
            if (node instanceof Element) {
                element = (Element) node;
                final String nodeName = element.getNodeName();
                if ("t".equals(nodeName)) {
                    // The team element is parsed by TeamMatchData itself, and the object is then
                    // passed to mcd.
                    tmd.parseXML(element);
                    mcd.setHomeTeamMatchData(tmd);
                } else if ("s".equals(nodeName)) {
                    // The score is stored as the element's text, not converted to a number.
                    mcd.setHomeScore(element.getTextContent());
                } else if ("kev".equals(nodeName)) {
                    // Each child of "kev" is serialized on its own and passed with home set to
                    // true, so the events go to the home list.
                    ArrayList<String> subXmlList = new ArrayList<String>();
                    NodeList subElements = element.getChildNodes();
                    int subLen = subElements.getLength();
                    for (int j=0; j<subLen; j++)
                        subXmlList.add(convertToString(subElements.item(j)));
                    parseKeyEvents(mcd, subXmlList, true);
                } else if ("sum".equals(nodeName)) {
                    if(tmd != null)
                        tmd.setScorerSummary(element.getTextContent());
                }
            }
        }
    }

    /**
     * Mirrors parseHome for the away side: it writes the away team data and away score, and passes
     * false so that key events go to the away list.
     */
    protected static void parseAway(final MatchCenterData mcd, Node xmlNode) {
        NodeList childNodes = xmlNode.getChildNodes();
        int len = childNodes.getLength();
        Node node;
        Element element;
        final TeamMatchData tmd = new TeamMatchData();
        for (int i = 0; i < len; i++) {
            node = childNodes.item(i);
            if (node instanceof Element) {
                element = (Element) node;
                final String nodeName = element.getNodeName();
                if ("t".equals(nodeName)) {
                    tmd.parseXML(element);
                    mcd.setAwayTeamMatchData(tmd);
                } else if ("s".equals(nodeName)) {
                    mcd.setAwayScore(element.getTextContent());
                } else if ("kev".equals(nodeName)) {
                    ArrayList<String> subXmlList = new ArrayList<String>();
                    NodeList subElements = element.getChildNodes();
                    int subLen = subElements.getLength();
                    for (int j=0; j<subLen; j++)
                        subXmlList.add(convertToString(subElements.item(j)));
                    parseKeyEvents(mcd, subXmlList, false);
                } else if ("sum".equals(nodeName)) {
                    if(tmd != null)
                        tmd.setScorerSummary(element.getTextContent());
                }
            }
        }
    }

    /**
     * Each string is expected to be one serialized "e" element. Its text is the player's name, and
     * its ty and tm attributes give the event type and minute; home selects which list of mcd
     * receives the result.
     */
    protected static void parseKeyEvents(final MatchCenterData mcd, ArrayList<String> subXmlList, boolean home) {
        for (String subXml : subXmlList) {
            if (subXml.length() <= 0)
                continue;
            try {
                final InputStream is = new ByteArrayInputStream(subXml.getBytes("UTF-8"));
                final KeyEventData ked = new KeyEventData();
                final XMLParser<Object> keyEventsParser = new XMLParser<Object>(
                        new DefaultRule<Object>(IRule.Type.CHARACTER, "/e") {
                            public void handleParsedCharacters(XMLParser<Object> p, final String value, Object ctx) {
                                ked.setPlayerName(value);
                            }
                        }
                        , new DefaultRule<Object>(IRule.Type.ATTRIBUTE, "/e", "ty", "tm") {
                            // Index 0 is ty and index 1 is tm, matching the order in the rule's
                            // attribute list.
                            public void handleParsedAttribute(XMLParser<Object> p, final int index, final String value, Object ctx) {
                                switch (index) {
                                    case 0:
                                        // Maps the feed's key event code to a key event type; unknown codes stay 0.
                                        int eventType = KeyEventData.TYPE_OTHER;
                                        // Codes are compared case-sensitively, so "G" is not a
                                        // goal. A null or empty code takes the else branch and
                                        // keeps TYPE_OTHER, the same as any code not listed.
                                        if (value != null && value.length() != 0) {
                                            if ("g".equals(value))
                                                eventType = KeyEventData.TYPE_GOAL;
                                            else if ("y".equals(value))
                                                eventType = KeyEventData.TYPE_YELLOW;
                                            else if ("off".equals(value))
                                                eventType = KeyEventData.TYPE_SUB_OFF;
                                            else if ("on".equals(value))
                                                eventType = KeyEventData.TYPE_SUB_ON;
                                            else if ("p".equals(value))
                                                eventType = KeyEventData.TYPE_PENALTY_SCORED;
                                            else if ("r".equals(value))
                                                eventType = KeyEventData.TYPE_RED;
                                            else if ("y2".equals(value))
                                                eventType = KeyEventData.TYPE_SECONDYELLOW;
                                            else if ("mp".equals(value))
                                                eventType = KeyEventData.TYPE_MISSEDPENALTY;
                                            else if ("o".equals(value))
                                                eventType = KeyEventData.TYPE_OWNGOAL;
                                        } else {
                                            eventType = KeyEventData.TYPE_OTHER;
                                        }
                                        ked.setType(eventType);
                                        break;
                                    case 1:
                                        // The minute is converted with
                                        // StringUtils.parseStringToInt before being stored.
                                        ked.setTime(StringUtils.parseStringToInt(value));
                                        break;
                                }
                            }
                        }
                        );
                keyEventsParser.parse(is);
                // The target list is re-sorted after every insertion, so n fragments cause n
                // sorts, and the list is ordered after each step rather than only at the end.
                if (home) {
                    mcd.addHomeKeyEventsData(ked);
                    mcd.sortHomeKeyEventsData();
                } else {
                    mcd.addAwayKeyEventsData(ked);
                    mcd.sortAwayKeyEventsData();
                }
            } catch (final Exception e) {}
        }
    }

    /**
     * Each "s" child of the root "ticker" element fires the rule once, and its text is appended to
     * mcd in document order. Null or empty input returns at once, and a parse failure keeps the
     * entries added before it.
     */
    protected static void parseTicker(final MatchCenterData mcd, String xml) {
        if (xml == null || xml.length() <= 0)
            return;
        try {
            InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            final XMLParser<Object> tickerParser = new XMLParser<Object>(
                    new DefaultRule<Object>(IRule.Type.CHARACTER, "/ticker/s") {
                        public void handleParsedCharacters(XMLParser<Object> p, String value, Object ctx) {
                            mcd.addTicker(value);
                        }
                    }
                    );
            tickerParser.parse(is);
        } catch (Exception e) {}
    }

    /**
     * Serializes any DOM node, text nodes included, to a string with a new Transformer from the
     * application's shared factory. With default output settings the result includes an XML
     * declaration. Any failure yields an empty string, which the string-based parsers treat as
     * nothing to parse.
     */
    protected static String convertToString(Node node) {
        String s = "";
        try {
            StringWriter writer = new StringWriter();
            Transformer transformer = FulmobApplication.TRANSFORMER_FACTORY.newTransformer();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            s = writer.toString();
        } catch (final Exception e) {}
        return s;
    }

}
