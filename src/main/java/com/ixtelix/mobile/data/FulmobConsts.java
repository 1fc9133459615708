/*
 * Holds the app's fixed values as static final constants, with no methods and no mutable state.
 * They cover endpoint URLs built from a shared base and path separator, Foursquare request
 * templates, XML path expressions for reading the server's feeds, keys for preferences, intent
 * extras, saved state and the local database, analytics labels, dialog ids and timing limits. Many
 * values are concatenations of earlier ones, so editing a root such as URL_BASE, SJXP_CONFIG_BASE
 * or a tracking prefix moves every value built from it. Each initializer is a constant expression,
 * so other classes that read these values must be rebuilt before they see a change.
 */
package com.ixtelix.mobile.data;

/**
 * The class has no fields that change and no methods. Reading a value needs no instance; each one
 * is used directly through the class name.
 */
public class FulmobConsts {

	// Application
	
	public static final String APP_VERSION = "5.0";
	
	// General consts
	
	public static final String URI_SEPERATOR = "/";
	/**
	 * Each typeface path is relative to an assets root rather than the file system. The last one
	 * contains spaces, so the file name must match character for character, spaces included.
	 */
	public static final String TYPEFACE_PATH_ARIAL_BOLDMT = "fonts/Arial-BoldMT.otf";
	public static final String TYPEFACE_PATH_ARIAL_MT_BOLD = "fonts/Arial_MT_Bold.otf";
	public static final String TYPEFACE_PATH_OUTSIDERS = "fonts/Outsiders_Regular.otf";
	public static final String TYPEFACE_PATH_FRANKLIN_DEMI_CONDENSED = "fonts/fradmcn.otf";
	public static final String TYPEFACE_PATH_HELVETICA_NEUE = "fonts/Helvetica_neue.otf";
	public static final String TYPEFACE_PATH_HELVETICA_NEUE_BOLD = "fonts/Helvetica_neue_bold.otf";
	public static final String TYPEFACE_PATH_FUTURA_STANDARD_BOLD_CONDENSED = "fonts/FuturaStd-CondensedBold.otf";
	public static final String TYPEFACE_PATH_FULHAM_FIRST_XI = "fonts/Fulham First XI.otf";
	
	//Twitter URL
	
	public static final String TWITTER_URL = "http://twitter.com/";
	
	// URLs
	
	public static final String URL_BASE = "http://app.footballclub.example";
	/**
	 * The config endpoint has no query string, so a parameter appended to it must begin with '?'.
	 */
	public static final String URL_CONFIG = URL_BASE + URI_SEPERATOR + "config";
	/**
	 * APP_VERSION is folded into the query, so this path ends in /dashboard?ver=5.0, and raising
	 * APP_VERSION changes the dashboard request as well.
	 */
	public static final String URL_DASHBOARD = URL_BASE + URI_SEPERATOR + "dashboard?ver="+APP_VERSION;
	/**
	 * Unlike the dashboard URL, the version in this query is written out literally and does not
	 * follow APP_VERSION.
	 */
	public static final String URL_NAVIGATION = URL_BASE + URI_SEPERATOR + "navigation?ver=3.1";

	
	/**
	 * URL_NEWS is the root for the news get endpoint below, so renaming this path segment also
	 * moves URL_NEWS_GET.
	 */
	public static final String URL_NEWS = URL_BASE + URI_SEPERATOR + "news";
	/**
	 * Combined with URLEXTENSION_IDQUERY and an id, this gives a path such as /news/get?id=42.
	 */
	public static final String URL_NEWS_GET = URL_NEWS + URI_SEPERATOR + "get";
	/**
	 * This fragment starts with '?', so it can open a query string but cannot follow one: it must
	 * be appended to a URL that has no query yet.
	 */
	public static final String URLEXTENSION_IDQUERY = "?id=";
	
	
	public static final String URL_RESULTS = URL_BASE + URI_SEPERATOR + "results";
	
	/**
	 * The separator is concatenated without spaces, so this value is the base followed by
	 * /fixtures.
	 */
	public static final String URL_FIXTURES = URL_BASE + URI_SEPERATOR+"fixtures";
	/**
	 * This fragment begins with the separator, so appending it to URL_FIXTURES gives a path ending
	 * in /fixtures/get, with no doubled slash.
	 */
	public static final String URLEXTENSION_GET = URI_SEPERATOR+"get";
	
	public static final String URL_STANDINGS = URL_BASE + URI_SEPERATOR+"standings";
	
	public static final String URL_VIDEOS= URL_BASE + URI_SEPERATOR+"video";
	
	public static final String URL_HIGHLIGHTS = URL_BASE + URI_SEPERATOR+"highlights";
	
	public static final String URL_MEDIACENTER = URL_BASE + URI_SEPERATOR+"photos";
	/**
	 * This URL sits under the media-centre photos path, so it ends in /photos/get and moves along
	 * with URL_MEDIACENTER.
	 */
	public static final String URL_PHOTOS_GET = URL_MEDIACENTER + URI_SEPERATOR+"get";
	public static final String URL_GOOGLE_CALENDAR = "http://www.google.com/calendar/embed?src=ZnVsaGFtZm9vdGJhbGxjbHViMTk4N0Bnb29nbGVtYWlsLmNvbQ";
	
	public static final String URL_SHOP = "http://shop.footballclub.example/retailmain.aspx";
	/**
	 * The match-centre ticket URL below is set to the same string as this one. Changing one of
	 * them does not change the other.
	 */
	public static final String URL_TICKETS = "http://shop.footballclub.example/events.aspx?section=eve&eventfilter=home";
	public static final String URL_TICKETS_MATCHCENTER = "http://shop.footballclub.example/events.aspx?section=eve&eventfilter=home";
	/**
	 * The three visit URLs share URL_BASE and differ only in their final path segment.
	 */
	public static final String URL_VISIT_CRAVENCOTTAGE = URL_BASE + URI_SEPERATOR+"craven-cottage";
	public static final String URL_VISIT_CHAIRMAN = URL_BASE + URI_SEPERATOR+"chairman";
	public static final String URL_VISIT_MAP = URL_BASE + URI_SEPERATOR+"map";
	/**
	 * URL_PROMO ends with a slash and URL_WEBBASE does not, so a relative path appended to
	 * URL_WEBBASE needs its own leading separator.
	 */
	public static final String URL_PROMO = "http://www.footballclub.example/";
	public static final String URL_WEBBASE = "http://www.footballclub.example";
	
	/**
	 * The login URL uses its own https host literal instead of URL_BASE, so changing URL_BASE
	 * leaves the paywall endpoints where they are.
	 */
	public static final String URL_PAYWALL = "https://app.footballclub.example" + URI_SEPERATOR + "login";

	/**
	 * The token value has to be appended right after the trailing '=', for example
	 * "...token?token=" + token.
	 */
	public static final String URL_PAYWALL_TOKEN = "https://app.footballclub.example" + URI_SEPERATOR + "token?token=";
	
	/**
	 * The signup page is a complete URL on a different host, with no separator added.
	 */
	public static final String URL_PAYWALL_SIGNUP = "https://www.footballclub.example/system/register.ashx";
	
	public static final String URL_SQUAD = URL_BASE + URI_SEPERATOR+"squad";
	/**
	 * This value spells out "squad" again instead of building on URL_SQUAD, so renaming the squad
	 * path requires editing both lines.
	 */
	public static final String URL_PLAYERPROFILE_GET = URL_BASE + URI_SEPERATOR+"squad"+ URI_SEPERATOR+"get";
	/**
	 * Like the id query, this fragment opens a query string with '?', so a ref value appended to
	 * it must be the first parameter.
	 */
	public static final String URL_SQUAD_QUERY = "?ref=";
	
	public static final String URL_MATCH = URL_BASE + URI_SEPERATOR+"match";
	/**
	 * Every match sub-endpoint from here to the live audio URL extends URL_MATCH, so each one
	 * moves together with the /match path.
	 */
	public static final String URL_MATCH_PHOTOS = URL_MATCH + URI_SEPERATOR+"photos";
	public static final String URL_LINEUP = URL_MATCH + URI_SEPERATOR+"lineup";
	public static final String URL_PREVIEW = URL_MATCH + URI_SEPERATOR+"preview";
	public static final String URL_REPORT = URL_MATCH + URI_SEPERATOR+"report";
	/**
	 * APP_VERSION is placed in the query, making the path /match/liveaudio?ver=5.0.
	 */
	public static final String URL_LIVE_AUDIO = URL_MATCH + URI_SEPERATOR+"liveaudio?ver="+APP_VERSION;
	
	/**
	 * The season fragment begins with '?', so appending it to a URL that already carries ?ver=
	 * would put two '?' marks in one URL. Use it only on an endpoint that has no query yet.
	 */
	public static final String URL_SEASON_QUERY = "?season=";
	
	/**
	 * A venue id appended to this prefix gives the web page for that venue. The next constant
	 * points at the same venue through the app's own URI scheme.
	 */
	public static final String URL_FOURSQUARE_VENUE = "https://foursquare.com/v/";
	
	public static final String URL_FOURSQUARE_VENUE_FOURSQUARE_PROTOCOL = "foursquare://venues/";
	
	// Foursquare app credentials
	public static final String FOURSQUARE_APP_CLIENTID = "YOUR_FOURSQUARE_CLIENT_ID";
	/**
	 * The client secret is sent in plain query strings through FOURSQUARE_LIST_URL_SUFFIX,
	 * alongside the client id.
	 */
	public static final String FOURSQUARE_APP_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
	/**
	 * The redirect is stored already percent-encoded, so it can be dropped straight into the
	 * redirect_uri query value without encoding it a second time.
	 */
	public static final String FOURSQUARE_REDIRECT_URL = "footballclub%3A%2F%2Ffoursquare";
	
	/**
	 * With response_type=token, OAuth 2.0 hands back the access token in the fragment of the
	 * redirect URI, not through a separate token request. That is why the redirect value above has
	 * to match what is registered for the client id.
	 */
	public static final String FOURSQUARE_AUTHENTICATE_URL = "https://foursquare.com/oauth2/authorize?client_id=" + FOURSQUARE_APP_CLIENTID + "&response_type=token&redirect_uri=" + FOURSQUARE_REDIRECT_URL;
	
	

	/**
	 * This endpoint identifies the signed-in user by the word self rather than by an id, so a user
	 * token must be sent with the request.
	 */
	public static final String FOURSQUARE_GET_SELF_BASE = "https://api.foursquare.com/v2/users/self";

	/**
	 * The full list request is this prefix, then a list id, then FOURSQUARE_LIST_URL_SUFFIX, for
	 * example prefix + "123" + suffix.
	 */
	public static final String FOURSQUARE_LIST_URL_PREFIX = "https://api.foursquare.com/v2/lists/";
	
	/**
	 * The API date is reached through the class name because it is declared further down the
	 * class, and a simple name there would be an illegal forward reference. Because every part is
	 * a constant expression, the suffix still holds the date "20121003" rather than null. The
	 * suffix opens with '?', so nothing may stand between the list id and this suffix.
	 */
	public static final String FOURSQUARE_LIST_URL_SUFFIX =
			"?client_id=" + FOURSQUARE_APP_CLIENTID + 
			"&client_secret=" + FOURSQUARE_APP_SECRET + 
			"&v=" + FulmobConsts.FOURSQUARE_API_DATE;
	/**
	 * This venue id goes in place of the first %s in FOURSQUARE_CHECK_IN_URL_REPL, or between the
	 * here-now prefix and suffix.
	 */
	public static final String FOURSQUARE_VENUE_ID_CRAVEN_COTTAGE = "4ac518e9f964a520b5ab20e3";
	
	/**
	 * A here-now request is this prefix, then a venue id, then
	 * FOURSQUARE_VENUE_HERE_NOW_BASE_SUFFIX. Using FOURSQUARE_VENUE_ID_CRAVEN_COTTAGE as the id
	 * gives /v2/venues/4ac518e9f964a520b5ab20e3/herenow.
	 */
	public static final String FOURSQUARE_VENUE_HERE_NOW_BASE_PREFIX = "https://api.foursquare.com/v2/venues/";
	
	public static final String FOURSQUARE_VENUE_HERE_NOW_BASE_SUFFIX = "/herenow";
	
	
	
	/**
	 * The check-in template below starts from this base, so editing the base also changes the
	 * template.
	 */
	public static final String FOURSQUARE_CHECK_IN_BASE = "https://api.foursquare.com/v2/checkins/add";
	
	/**
	 * This is a String.format template with five %s slots that are filled in order: venue id,
	 * latitude, longitude, location accuracy, then the OAuth token. Passing fewer than five
	 * arguments throws MissingFormatArgumentException. As with the list suffix, the API date is
	 * read through the class name and is folded in as a constant.
	 */
	public static final String FOURSQUARE_CHECK_IN_URL_REPL = 
			FOURSQUARE_CHECK_IN_BASE +
			"?"+"venueId=%s&ll=%s,%s&llAcc=%s&"+
			"broadcast=public&oauth_token=%s"+
			"&v="+FulmobConsts.FOURSQUARE_API_DATE;
	
	/**
	 * A special's id appended to this prefix addresses that special.
	 */
	public static final String FOURSQUARE_CHECK_SPECIAL_STATUS_BASE = "https://api.foursquare.com/v2/specials/";
	
	/**
	 * Feed flags are set only when their text is exactly "1". Any other text, "true" included,
	 * does not equal this string.
	 */
	public static final String ISPROMO_TRUE_STRING = "1";

	/**
	 * This value carries no unit of its own, so whatever it is compared with must be in the same
	 * unit.
	 */
	public static final double EXPLORE_MAX_DISTANCE = 25;
	
	/**
	 * Multiplying metres by this factor gives miles. For example, 1609.344 m × 0.000621371 ≈ 1
	 * mile, and 40,000 m ≈ 24.85 miles.
	 */
	public static final double MILES_PER_METRE = 0.000621371192237334d;
	
	// End URLs
	
	// gcm registration url
	public static final String GCM_REGISTRATION_URL = URL_BASE + URI_SEPERATOR+"register";
	
	// gcm sender id
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	// gcm subscription post 
	public static final String GCM_SUBSCRIPTION_POST = "subscription";
	
	// gcm subscription post keys
	public static final String GCM_SUBSCRIPTION_POST_MATCH_FT = "match";
	/**
	 * The match, news and tickets keys are distinct strings, so each topic can be turned on or off
	 * separately in a subscription post.
	 */
	public static final String GCM_SUBSCRIPTION_POST_MATCH_U18 = "match18s";	
	public static final String GCM_SUBSCRIPTION_POST_MATCH_U21 = "match21s";
	public static final String GCM_SUBSCRIPTION_POST_NEWS = "news";
	public static final String GCM_SUBSCRIPTION_POST_TICKETS = "tickets";
	
	// Preferences
	
	public final static String PREFERENCES_FILE_OPTIONS = "pfOptions";
	/**
	 * The three preference file names are separate strings, so each names its own preferences
	 * file, and a key stored in one file is not seen in another.
	 */
	public final static String PREFERENCES_FILE_FEEDS = "pfFeeds";
	public final static String PREFERENCES_FILE_NOTIFICATIONS = "pfNotifications";
	
	// end preferences
	
	
	// Intent Extras
	
	public final static String EXTRAS_KEY_HOMELINEUP = "homeLineup";
	/**
	 * The saved-state key SAVEDSTATEKEY_MATCHID holds the same "matchId" string. An intent extras
	 * bundle and a saved-state bundle are separate objects, so the shared text does not clash.
	 */
	public final static String EXTRAS_KEY_MATCHID = "matchId";
	
	public final static String EXTRAS_KEY_GALLERYID = "galleryId";
	/**
	 * The gallery id and the gallery title are separate extras, so a receiver reading the title
	 * must not assume the id is present as well.
	 */
	public final static String EXTRAS_KEY_GALLERYTITLE = "galleryTitle";
	
	public final static String EXTRAS_KEY_LOCATION_TITLE = "locationTitle";
	/**
	 * The title and data keys form a pair, and the two *_BACK keys below form a second pair.
	 */
	public final static String EXTRAS_KEY_LOCATION_DATA = "locationData";
	public final static String EXTRAS_KEY_LOCATION_TITLE_BACK = "locationTitleBack";
	/**
	 * The *_BACK keys differ from the forward keys only by their suffix, so both pairs can travel
	 * in a single bundle without overwriting each other.
	 */
	public final static String EXTRAS_KEY_LOCATION_DATA_BACK = "locationDataBack";
	
	/**
	 * These three strings are extras keys, not URLs. The URL itself goes in the value stored under
	 * whichever key is chosen.
	 */
	public final static String EXTERNAL_WEB_URL = "externalWebUrl";
	public final static String INTERNAL_WEB_URL = "internalWebUrl";
	public final static String INTERNAL_APP_URL = "internalAppUrl";
	
	// end intent extras
	
	// Activity Names
	
	
	public final static String ACTIVITY_NAME_SPLASH = "aSplash";
	/**
	 * Activity names are plain string tags that begin with "a". Lookups must use the exact value,
	 * since two tags that differ only in case do not match.
	 */
	public final static String ACTIVITY_NAME_EXPLORE = "aExplore";
	public final static String ACTIVITY_NAME_DASHBOARD = "aDashboard";
	public final static String ACTIVITY_NAME_NEWS = "aNews";
	public final static String ACTIVITY_NAME_NEWS_LATEST = "aNewsLatest";
	public final static String ACTIVITY_NAME_NEWS_PAST_WEEK = "aNewsPastWeek";
	public final static String ACTIVITY_NAME_FIXTURES = "aFixtures";
	public final static String ACTIVITY_NAME_RESULTS = "aResults";
	public final static String ACTIVITY_NAME_LEAGUETABLE = "aLeagueTable";
	public final static String ACTIVITY_NAME_VIDEOS = "aVideos";
	public final static String ACTIVITY_NAME_PHOTOS = "aPhotos";
	public final static String ACTIVITY_NAME_HIGHLIGHTS = "aHighlights";
	public final static String ACTIVITY_NAME_OVERVIEW = "aOverview";
	public final static String ACTIVITY_NAME_LIVETEXT = "aLiveText";
	public final static String ACTIVITY_NAME_LINEUPS = "aLineups";
	public final static String ACTIVITY_NAME_STATISTICS = "aStatistics";
	public final static String ACTIVITY_NAME_GALLERY = "aGallery";
	public final static String ACTIVITY_NAME_MATCH_GALLERY = "aMatchGallery";
	public final static String ACTIVITY_NAME_VISIT = "aVisit";
	public final static String ACTIVITY_NAME_VENUE = "aVenue";
	public final static String ACTIVITY_NAME_LOCATIONS = "aLocations";
	public final static String ACTIVITY_NAME_PAYWALL_LOGIN = "aPaywallLogin";
	/**
	 * The value reads aPaywallArticle, so code that matches on the string has to use that text
	 * rather than anything suggested by the field name.
	 */
	public final static String ACTIVITY_NAME_PAYWALL_VIDEO = "aPaywallArticle";
	public final static String ACTIVITY_NAME_ARTICLE = "aArticle";
	public final static String ACTIVITY_NAME_SETTINGS = "aSettings";
	public final static String ACTIVITY_NAME_PLAYER_PROFILES_FIRST_TEAM = "aPlayerProfilesFirstTeam";
	public final static String ACTIVITY_NAME_PLAYER_PROFILES_UNDER_18S = "aPlayerProfilesUnder18s";
	public final static String ACTIVITY_NAME_PLAYER_PROFILES_UNDER_21S = "aPlayerProfilesUnder21s";
	
	/**
	 * This tag is separate from every named activity tag above it.
	 */
	public final static String ACTIVITY_NAME_DEFAULT = "aDefault";
	
	// end activity names
	
	// dialog codes
	
	public final static int DIALOG_NO_CONNECTIVITY_ID = 301;
	/**
	 * The dialog ids run from 301 to 311 with no gaps or repeats. A new dialog needs a value that
	 * is not yet in use, such as 312, so that it is not confused with an existing one.
	 */
	public final static int DIALOG_NO_CONNECTIVITY_WITH_BACK_ID = 302;
	public final static int DIALOG_FAILED_DOWNLOAD_ID = 303;
	public final static int DIALOG_FAILED_DOWNLOAD_NO_CANCEL_ID = 304;
	public final static int DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID = 305;
	public final static int DIALOG_EXIT_ID = 306;
	public final static int DIALOG_EXTERNAL_ID = 307;
	public final static int DIALOG_VERSION_ID = 308;
	public final static int DIALOG_FOURSQUARE_LOGIN_ID = 309;
	public final static int DIALOG_FOURSQUARE_AWARD_ID = 310;
	/**
	 * Adding ids past this point keeps them distinct only if each new value is checked against the
	 * whole range above.
	 */
	public final static int DIALOG_EXPLORE_SPECIAL_ID = 311;
	
	// end dialog codes
	
	
	// SAVED STATE
	
	public final static String SAVEDSTATEKEY_MATCHID = "matchId";
	/**
	 * Saved-state keys are plain strings. Each must stay unique within one saved bundle, or one
	 * value replaces another.
	 */
	public final static String SAVEDSTATEKEY_NEWS_CURRENT_INDEX = "newsCurrentIndex";
	/**
	 * The list's top offset and its selected index are stored under separate keys, so both are
	 * needed to restore the list position.
	 */
	public final static String SAVEDSTATEKEY_LISTVIEW_ITEM_TOP = "lvItemTop";
	public final static String SAVEDSTATEKEY_LISTVIEW_SELECTED_INDEX = "lvSelectedIndex";
	
	
	// Config Values
	
	public final static String SJXP_CONFIG_BASE = "/xml";
	/**
	 * The feed paths are built up as root, then /feeds, then the feed name, then a node, so the
	 * fixtures URL path is /xml/feeds/fixtures/url and its poll-time path is
	 * /xml/feeds/fixtures/pt.
	 */
	public final static String SJXP_CONFIG_BASE_FEEDS = SJXP_CONFIG_BASE + "/feeds";
	/**
	 * The two node suffixes are shared by every feed entry, so renaming one changes the path for
	 * every feed at once.
	 */
	public final static String SJXP_CONFIG_NODE_POLLTIME = "/pt";
	public final static String SJXP_CONFIG_NODE_URL = "/url";
	/**
	 * Each feed from fixtures through squad follows the same url and pt pattern. Only the match
	 * entry below has a pt path without a url path.
	 */
	public final static String SJXP_CONFIG_FIXTURES_URL = SJXP_CONFIG_BASE_FEEDS+"/fixtures" + SJXP_CONFIG_NODE_URL;
	public final static String SJXP_CONFIG_FIXTURES_PT = SJXP_CONFIG_BASE_FEEDS+"/fixtures" + SJXP_CONFIG_NODE_POLLTIME;
	public final static String SJXP_CONFIG_RESULTS_URL = SJXP_CONFIG_BASE_FEEDS+"/results" + SJXP_CONFIG_NODE_URL;
	public final static String SJXP_CONFIG_RESULTS_PT = SJXP_CONFIG_BASE_FEEDS+"/results" + SJXP_CONFIG_NODE_POLLTIME;
	public final static String SJXP_CONFIG_STANDINGS_URL = SJXP_CONFIG_BASE_FEEDS+"/standings" + SJXP_CONFIG_NODE_URL;
	public final static String SJXP_CONFIG_STANDINGS_PT = SJXP_CONFIG_BASE_FEEDS+"/standings" + SJXP_CONFIG_NODE_POLLTIME;
	public final static String SJXP_CONFIG_GET_URL = SJXP_CONFIG_BASE_FEEDS+"/get" + SJXP_CONFIG_NODE_URL;
	public final static String SJXP_CONFIG_GET_PT = SJXP_CONFIG_BASE_FEEDS+"/get" + SJXP_CONFIG_NODE_POLLTIME;
	/**
	 * This is a plain number, not a path. Its unit is set by whatever reads it.
	 */
	public final static int CONFIG_POLLTIME = 600;
	public final static String SJXP_CONFIG_NEWS_URL = SJXP_CONFIG_BASE_FEEDS+"/news" + SJXP_CONFIG_NODE_URL;
	public final static String SJXP_CONFIG_NEWS_PT = SJXP_CONFIG_BASE_FEEDS+"/news" + SJXP_CONFIG_NODE_POLLTIME;
	public final static String SJXP_CONFIG_MATCH_PT = SJXP_CONFIG_BASE_FEEDS+"/match" + SJXP_CONFIG_NODE_POLLTIME;
	/**
	 * The match entry has a second leaf, lpt, next to pt. It is written as a literal rather than
	 * through a shared node constant.
	 */
	public final static String SJXP_CONFIG_MATCH_LPT = SJXP_CONFIG_BASE_FEEDS+"/match" + "/lpt";
	/**
	 * The version paths go through /version/android rather than /feeds, so they do not move if the
	 * feeds root is renamed.
	 */
	public final static String SJXP_CONFIG_LIVE_AUDIO_URL = SJXP_CONFIG_BASE + "/version/android/liveaudiourl";
	/**
	 * The number path and the url path are siblings under /xml/version/android.
	 */
	public final static String SJXP_CONFIG_VERSION_NUMBER = SJXP_CONFIG_BASE + "/version/android/number";
	public final static String SJXP_CONFIG_VERSION_URL = SJXP_CONFIG_BASE + "/version/android/url";
	public final static String SJXP_CONFIG_PLAYERPROFILES_URL = SJXP_CONFIG_BASE_FEEDS+"/squad" + SJXP_CONFIG_NODE_URL;
	public final static String SJXP_CONFIG_PLAYERPROFILES_PT = SJXP_CONFIG_BASE_FEEDS+"/squad" + SJXP_CONFIG_NODE_POLLTIME;
	/**
	 * The tickets, shop and promo URL paths sit under /xml/urls, separately from the hard-coded
	 * URL_TICKETS, URL_SHOP and URL_PROMO defined above.
	 */
	public final static String SJXP_CONFIG_URL_TICKETS = SJXP_CONFIG_BASE+"/urls/tickets";
	public final static String SJXP_CONFIG_URL_SHOP = SJXP_CONFIG_BASE+"/urls/shop";
	public final static String SJXP_CONFIG_URL_PROMO = SJXP_CONFIG_BASE+"/urls/promo";
	/**
	 * The season bounds come as min and max pairs: one pair for the first team, and one each for
	 * u18 and u21 under their own subpaths.
	 */
	public final static String SJXP_CONFIG_MAX_SEASON = SJXP_CONFIG_BASE+"/season/max";
	public final static String SJXP_CONFIG_MIN_SEASON = SJXP_CONFIG_BASE+"/season/min";
	public final static String SJXP_CONFIG_MAX_SEASON_U18 = SJXP_CONFIG_BASE+"/season/u18/max";
	public final static String SJXP_CONFIG_MIN_SEASON_U18 = SJXP_CONFIG_BASE+"/season/u18/min";
	public final static String SJXP_CONFIG_MAX_SEASON_U21 = SJXP_CONFIG_BASE+"/season/u21/max";
	public final static String SJXP_CONFIG_MIN_SEASON_U21 = SJXP_CONFIG_BASE+"/season/u21/min";
	
	/**
	 * The three explore paths share /xml/explore and differ only in their last segment.
	 */
	public final static String SJXP_CONFIG_EXPLORE_SPECIALS = SJXP_CONFIG_BASE+"/explore/specials";
	public final static String SJXP_CONFIG_EXPLORE_LOCATIONS = SJXP_CONFIG_BASE+"/explore/locations";
	public final static String SJXP_CONFIG_EXPLORE_STARTING = SJXP_CONFIG_BASE+"/explore/startlocations";
	
	
	//end Config Values
	
	// News
	
	public final static String SJXP_NEWSITEM_BASE = "/item";
	/**
	 * The ty and pop names are attribute names, with no slash, while the item paths below are
	 * element paths under /item.
	 */
	public final static String SJXP_NEWSITEM_TYPE_ATTR = "ty";
	public final static String SJXP_NEWSITEM_ISPROMO_ATTR = "pop";
	/**
	 * The item paths are relative to /item and not to the document root, whereas XPATH_NEWS_ITEM
	 * gives the full path /xml/items/item.
	 */
	public final static String SJXP_NEWSITEM_TITLE = SJXP_NEWSITEM_BASE+"/t";
	public final static String SJXP_NEWSITEM_SYNOPSIS = SJXP_NEWSITEM_BASE+"/s";
	public final static String SJXP_NEWSITEM_IMAGE_URL = SJXP_NEWSITEM_BASE+"/img";
	public final static String SJXP_NEWSITEM_SOURCE = SJXP_NEWSITEM_BASE+"/so";
	public final static String SJXP_NEWSITEM_URL = SJXP_NEWSITEM_BASE+"/url";
	public final static String SJXP_NEWSITEM_DATE = SJXP_NEWSITEM_BASE+"/d";
	public final static String SJXP_NEWSITEM_ID = SJXP_NEWSITEM_BASE+"/id";
	/**
	 * This path uses the element name soimg, which is distinct from so (source) and from img
	 * (image).
	 */
	public final static String SJXP_NEWSITEM_SOURCEIMAGE_URL = SJXP_NEWSITEM_BASE+"/soimg";
	
	/**
	 * The gallery path XPATH_GALLERY holds the same string, so news items and photo galleries are
	 * found at the same document position in their own feeds.
	 */
	public final static String XPATH_NEWS_ITEM = "/xml/items/item";
	
	// end News
		
	// Photos Item
	
	public final static String SJXP_PHOTOS_GALLERY_BASE = "/item";
	/**
	 * The gallery paths reuse the element letters of the news item paths (t, img, d, s, url, id),
	 * so the two feeds share item structure.
	 */
	public final static String SJXP_PHOTOS_GALLERY_TITLE = SJXP_PHOTOS_GALLERY_BASE+"/t";
	public final static String SJXP_PHOTOS_GALLERY_IMAGE_URL = SJXP_PHOTOS_GALLERY_BASE+"/img";
	/**
	 * Width and height are attribute names read from the img element. The NODENAME_PHOTOS_IMG_W
	 * and _H constants hold the same letters.
	 */
	public final static String SJXP_PHOTOS_GALLERY_IMAGE_W = "w";
	public final static String SJXP_PHOTOS_GALLERY_IMAGE_H = "h";
	public final static String SJXP_PHOTOS_GALLERY_DATE = SJXP_PHOTOS_GALLERY_BASE+"/d";
	public final static String SJXP_PHOTOS_GALLERY_SYNOPSIS = SJXP_PHOTOS_GALLERY_BASE+"/s";
	public final static String SJXP_PHOTOS_GALLERY_URL = SJXP_PHOTOS_GALLERY_BASE+"/url";
	public final static String SJXP_PHOTOS_GALLERY_ID = SJXP_PHOTOS_GALLERY_BASE+"/id";
	
	/**
	 * The NODENAME values are bare element names with no slashes, for matching a node directly
	 * instead of by path.
	 */
	public final static String NODENAME_PHOTOS_PHOTOS = "photos";
	public final static String NODENAME_PHOTOS_T = "t";
	public final static String NODENAME_PHOTOS_IMG = "img";
	public final static String NODENAME_PHOTOS_IMG_W = "w";
	public final static String NODENAME_PHOTOS_IMG_H = "h";
	
	/**
	 * This path is identical to XPATH_NEWS_ITEM, which is covered above.
	 */
	public final static String XPATH_GALLERY = "/xml/items/item";
	
	// end Photos Item
	
	// Videos Item
	
	public final static String SJXP_VIDEOS_GALLERY_BASE = "/item";
	/**
	 * Video items use full RSS element names such as title, pubDate and description, not the
	 * single letters of the app's own feeds.
	 */
	public final static String SJXP_VIDEOS_GALLERY_TITLE = SJXP_VIDEOS_GALLERY_BASE+"/title";
	/**
	 * The image URL lies one level down, at /item/image/url.
	 */
	public final static String SJXP_VIDEOS_GALLERY_IMAGE_URL = SJXP_VIDEOS_GALLERY_BASE+"/image/url";
	
	public final static String SJXP_VIDEOS_GALLERY_DATE = SJXP_VIDEOS_GALLERY_BASE+"/pubDate";
	public final static String SJXP_VIDEOS_GALLERY_SYNOPSIS = SJXP_VIDEOS_GALLERY_BASE+"/description";
	
	/**
	 * The video URL is read from the url attribute of the content element addressed by the path on
	 * the next line.
	 */
	public final static String SJXP_VIDEOS_GALLERY_VIDEO_URL_ATTR = "url";
	/**
	 * Each bracketed prefix marks a namespace URI before the local name. The group and content
	 * steps therefore match only elements in the Media RSS namespace, not bare elements called
	 * group or content.
	 */
	public final static String SJXP_VIDEOS_GALLERY_VIDEO_URL_BASE = SJXP_VIDEOS_GALLERY_BASE+"/[http://search.yahoo.com/mrss/]group/[http://search.yahoo.com/mrss/]content";
	
	/**
	 * The video feed is RSS, so items sit under /rss/channel rather than /xml.
	 */
	public final static String XPATH_VIDEOS = "/rss/channel/item";
	
	// end Video Item
	
	// Fixtures
	
	public final static String SJXP_FIXTURE_BASE = "/r";
	/**
	 * The status and ticket flags are attributes on the row element /r, not child elements.
	 */
	public final static String SJXP_FIXTURE_STATUS_ATTR = "st";
	public final static String SJXP_FIXTURE_TICKETSAVAILABLE_ATTR = "tkt";
	/**
	 * The fixture paths are relative to /r, the same row element that XPATH_FIXTURES_ROWS finds at
	 * /xml/r.
	 */
	public final static String SJXP_FIXTURE_KICKOFF = SJXP_FIXTURE_BASE+"/ko";
	public final static String SJXP_FIXTURE_ID = SJXP_FIXTURE_BASE+"/id";
	/**
	 * The home and away scores are nested one level deeper, at /r/h/s and /r/a/s, under team
	 * elements h and a.
	 */
	public final static String SJXP_FIXTURE_HOMESCORE = SJXP_FIXTURE_BASE+"/h/s";
	public final static String SJXP_FIXTURE_AWAYSCORE = SJXP_FIXTURE_BASE+"/a/s";
	public final static String SJXP_FIXTURE_VENUE = SJXP_FIXTURE_BASE+"/v";
	public final static String SJXP_FIXTURE_COMPETITION = SJXP_FIXTURE_BASE+"/c";
	/**
	 * This suffix is the last step shared by both score paths, so it can be appended to a team
	 * path to reach that team's score.
	 */
	public final static String SJXP_FIXTURE_SCORE_END = "/s";
	
	/**
	 * The two team paths below have no leading slash. They are meant to be resolved against a row
	 * node found here, for example row + h/t giving the home team name.
	 */
	public final static String XPATH_FIXTURES_ROWS = "/xml/r";
	public final static String XPATH_FIXTURE_HOMETEAM = "h/t";
	public final static String XPATH_FIXTURE_AWAYTEAM = "a/t";
	
	// end Fixtures
	
	// Standings
	
	public final static String SJXP_STANDINGSITEM_BASE = "/i";
	/**
	 * The myteam and high values are attributes of a standings row. The myteam flag is set by the
	 * text "1" (MYTEAM_TRUE_STRING).
	 */
	public final static String SJXP_STANDINGSITEM_MYTEAM_ATTR = "myteam";
	public final static String SJXP_STANDINGSITEM_HIGHLIGHT_ATTR = "high";
	/**
	 * The position, team name and deductions paths are relative to the row element /i.
	 */
	public final static String SJXP_STANDINGSITEM_POSITION = SJXP_STANDINGSITEM_BASE+"/p";
	public final static String SJXP_STANDINGSITEM_TEAMNAME = SJXP_STANDINGSITEM_BASE+"/t";
	public final static String SJXP_STANDINGSITEM_DEDUCTIONS = SJXP_STANDINGSITEM_BASE+"/ded";
	
	/**
	 * The record paths sit under /o, the overall record element that XPATH_STANDINGSITEM_OVERALL
	 * also names. A home or away record uses the element h or a instead.
	 */
	public final static String SJXP_STANDINGSRECORD_BASE = "/o";
	/**
	 * The record leaves pl, w, d, l, gf, ga, gd and pt are all distinct within /o, so each
	 * statistic has its own element.
	 */
	public final static String SJXP_STANDINGSRECORD_PLAYED = SJXP_STANDINGSRECORD_BASE+"/pl";
	public final static String SJXP_STANDINGSRECORD_WON = SJXP_STANDINGSRECORD_BASE+"/w";
	public final static String SJXP_STANDINGSRECORD_DRAWN = SJXP_STANDINGSRECORD_BASE+"/d";
	public final static String SJXP_STANDINGSRECORD_LOST = SJXP_STANDINGSRECORD_BASE+"/l";
	public final static String SJXP_STANDINGSRECORD_FOR = SJXP_STANDINGSRECORD_BASE+"/gf";
	public final static String SJXP_STANDINGSRECORD_AGAINST = SJXP_STANDINGSRECORD_BASE+"/ga";
	public final static String SJXP_STANDINGSRECORD_DIFFERENCE = SJXP_STANDINGSRECORD_BASE+"/gd";
	public final static String SJXP_STANDINGSRECORD_POINTS = SJXP_STANDINGSRECORD_BASE+"/pt";
	
	/**
	 * The standings rows are found at /xml/i. The four single-letter names below are relative
	 * steps taken from a row.
	 */
	public final static String XPATH_STANDINGS_ITEM = "/xml/i";
	/**
	 * The letters h and a here mean home and away records inside a standings row. They take the
	 * same letters as the match home and away nodes, but in a different feed.
	 */
	public final static String XPATH_STANDINGSITEM_TEAM = "t";
	public final static String XPATH_STANDINGSITEM_OVERALL = "o";
	public final static String XPATH_STANDINGSITEM_HOME = "h";
	public final static String XPATH_STANDINGSITEM_AWAY = "a";
	/**
	 * Both paths end in text(), so they select the text content of n and img rather than the
	 * element nodes.
	 */
	public final static String XPATH_STANDINGS_NAME = "/xml/n/text()";
	public final static String XPATH_STANDINGS_IMAGE = "/xml/img/text()";
	
	// Standings Highlight types
	
	public final static String STANDINGS_HIGHLIGHT_TYPE_EUROPE = "e";
	/**
	 * The highlight types are single letters read from the high attribute, and each letter appears
	 * only once.
	 */
	public final static String STANDINGS_HIGHLIGHT_TYPE_QUALIFICATION = "q";
	public final static String STANDINGS_HIGHLIGHT_TYPE_RELEGATION = "r";
	public final static String STANDINGS_HIGHLIGHT_TYPE_WINNER = "w";
	
	// end Standings Highlight types
	
	// end Standings
	
	// Ticker
	
	public final static String NODENAME_TICKER = "ticker";
	/**
	 * Each ticker line is an s element directly under /ticker.
	 */
	public final static String SJXP_MATCH_TICKER_BASE = "/ticker";
	/**
	 * Ticker entries are found at /ticker/s.
	 */
	public final static String SJXP_MATCH_TICKER_ITEM = SJXP_MATCH_TICKER_BASE+"/s";
	
	// end ticker
	
	// General
	
	public final static String XPATH_GENERAL_UPDATED_DATE = "/xml/@d";
	public final static String XPATH_NAVIGATION_ITEMS = "/navigation";
	
	// end General
	
	// Match Centre
	
	public final static String XPATH_MATCH_BASE = "/xml";
	
	/**
	 * The five match sections are direct children of /xml: m for match info, h and a for the
	 * teams, lt for live text and s for statistics.
	 */
	public final static String XPATH_MATCH_MATCHINFO = "/xml/m";
	public final static String XPATH_MATCH_HOME = "/xml/h";
	public final static String XPATH_MATCH_AWAY = "/xml/a";
	public final static String XPATH_MATCH_LIVETEXT = "/xml/lt";
	public final static String XPATH_MATCH_STATISTICS = "/xml/s";
	
	/**
	 * These team paths are relative and end in text(), so they are resolved against a team node
	 * from XPATH_MATCH_HOME or XPATH_MATCH_AWAY and return text.
	 */
	public final static String XPATH_TEAM_NAME = "n/text()";
	public final static String XPATH_TEAM_NAME_SHORT = "sn/text()";
	public final static String XPATH_TEAM_CREST = "c/text()";
	public final static String XPATH_TEAM_COLOR1 = "c1/text()";
	public final static String XPATH_TEAM_COLOR2 = "c2/text()";
	public final static String XPATH_TEAM_SUMMARY = "sum/text()";
	
	public final static String SJXP_MATCH_MATCHINFO_BASE = "/m";
	/**
	 * The status, preview, report and live-audio flags are attributes on the m element, while the
	 * fields below it are child elements of /m.
	 */
	public static final String SJXP_MATCH_MATCHINFO_STATUS_ATTR = "st";
	public static final String SJXP_MATCH_MATCHINFO_PREVIEW_ATTR = "pv";
	public static final String SJXP_MATCH_MATCHINFO_REPORT_ATTR = "rp";
	public static final String SJXP_MATCH_MATCHINFO_LIVE_AUDIO_ATTR = "laa";
	/**
	 * Match info fields run from /m/mt through /m/tu, one element name per field.
	 */
	public final static String SJXP_MATCH_MATCHINFO_MATCHTIME =  SJXP_MATCH_MATCHINFO_BASE+"/mt";
	public final static String SJXP_MATCH_MATCHINFO_KICKOFF =  SJXP_MATCH_MATCHINFO_BASE+"/ko";
	public final static String SJXP_MATCH_MATCHINFO_REQUESTID = SJXP_MATCH_MATCHINFO_BASE+"/rqid";
	public final static String SJXP_MATCH_MATCHINFO_IMAGEURL = SJXP_MATCH_MATCHINFO_BASE+"/img";
	public final static String SJXP_MATCH_MATCHINFO_SHAREURL = SJXP_MATCH_MATCHINFO_BASE+"/url";
	public final static String SJXP_MATCH_MATCHINFO_COMPETITION = SJXP_MATCH_MATCHINFO_BASE+"/c";
	public final static String SJXP_MATCH_MATCHINFO_MATCHID = SJXP_MATCH_MATCHINFO_BASE+"/id";
	public final static String SJXP_MATCH_MATCHINFO_TICKETSURL = SJXP_MATCH_MATCHINFO_BASE+"/tu";
	
	/**
	 * The match status attribute is one of these three strings. FIXTURE_STATUS_LIVE holds the same
	 * "live" text but is a separate constant.
	 */
	public final static String MATCHCENTER_STATUS_PREMATCH = "pre";
	public final static String MATCHCENTER_STATUS_LIVE = "live";
	public final static String MATCHCENTER_STATUS_POSTMATCH = "post";
	
	/**
	 * The home and away node names are identical apart from the base letter (h or a), so shared
	 * parsing can swap the base and keep the same child names.
	 */
	public final static String SJXP_MATCH_HOME_BASE = "/h";
	public final static String NODENAME_MATCH_HOME = "h";
	public final static String NODENAME_MATCH_HOME_TEAM = "t";
	public final static String NODENAME_MATCH_HOME_SCORE = "s";
	public final static String NODENAME_MATCH_HOME_KEYEVENTS = "kev";
	public final static String NODENAME_MATCH_HOME_SUMMARY = "sum";
	
	/**
	 * The away side mirrors the home side: t, s, kev and sum under a.
	 */
	public final static String SJXP_MATCH_AWAY_BASE = "/a";
	public final static String NODENAME_MATCH_AWAY = "a";
	public final static String NODENAME_MATCH_AWAY_TEAM = "t";
	public final static String NODENAME_MATCH_AWAY_SCORE = "s";
	public final static String NODENAME_MATCH_AWAY_KEYEVENTS = "kev";
	public final static String NODENAME_MATCH_AWAY_SUMMARY = "sum";
	
	/**
	 * Key events use short codes such as g and o, which are separate from the live-text codes
	 * below. A goal is g in key events but gol in live text, so the two vocabularies must not be
	 * mixed.
	 */
	public final static String SJXP_MATCH_KEYEVENT_BASE = "/e";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_GOAL = "g";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_OWNGOAL = "o";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_PENALTY = "p";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_MISSEDPENALTY = "mp";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_YELLOW = "y";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_SECONDYELLOW = "y2";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_RED = "r";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_SUBON = "on";
	public final static String MATCHCENTER_KEYEVENT_EVENTSTRING_SUBOFF = "off";
	/**
	 * Type and time are attributes on each /e event element, not child elements.
	 */
	public final static String SJXP_MATCH_KEYEVENT_TYPE_ATTR = "ty";
	public final static String SJXP_MATCH_KEYEVENT_TIME_ATTR = "tm";
	
	/**
	 * Live-text comments are c elements carrying ev and tm attributes. The event codes that follow
	 * are the values of ev.
	 */
	public final static String SJXP_MATCH_LIVETEXT_BASE = "/c";
	public final static String SJXP_MATCH_LIVETEXT_EVENTTYPE_ATTR = "ev";
	public final static String SJXP_MATCH_LIVETEXT_TIME_ATTR = "tm";
	
	/**
	 * Each live-text event code is distinct. The penalty codes pens and penm both begin with pen,
	 * so they must be compared whole, not by prefix.
	 */
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_GOAL = "gol";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_OWNGOAL = "og";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_PENALTY = "pen";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_PENALTYSAVED = "pens";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_PENALTYMISSED = "penm";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_YELLOWCARD = "yc";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_SECONDYELLOWCARD = "yc2";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_REDCARD = "rc";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_SUB = "sub";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_INJURY = "inj";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_STARTOFPLAY = "sop";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_ENDOFPLAY = "eop";
	public final static String MATCHCENTER_LIVETEXT_EVENTSTRING_ENDOFMATCH = "eom";
	
	/**
	 * The statistics node name here is st, while the match statistics path uses s, so the path
	 * form and the node-name form differ.
	 */
	public final static String NODENAME_MATCH_LIVETEXT = "lt";
	public static final String SJXP_MATCH_STATISTIC_BASE = "/s";
	public static final String NODENAME_MATCH_STATISTICS = "st";
	public static final String NODENAME_MATCH_MATCHINFO = "m";
	/**
	 * Each statistic holds its home and away values in the hv and av attributes. The pc attribute
	 * set to "1" marks the pair as percentages.
	 */
	public static final String SJXP_MATCH_STATISTICS_HOMEVALUE_ATTR = "hv";
	public static final String SJXP_MATCH_STATISTICS_AWAYVALUE_ATTR = "av";
	public static final String SJXP_MATCH_STATISTICS_ISPERCENTAGE_ATTR = "pc";
	
	/**
	 * The audio URL from the match feed is read from the lau element.
	 */
	public static final String NODENAME_LIVE_AUDIO_URL = "lau";
	
	//end match centre feed
	
	// End Match Centre
	
	// Profiles 
	
	public final static String PLAYER_PROFILES = "Player Profiles";

	/**
	 * The squad keys are short codes, firstTeam, u18 and u21. The season and config paths above
	 * use the same u18 and u21 words.
	 */
	public final static String PLAYER_SQUAD_FIRST_TEAM = "firstTeam";
	public final static String PLAYER_SQUAD_UNDER_18S = "u18";
	public final static String PLAYER_SQUAD_UNDER_21S = "u21";
	
	/**
	 * Position codes are upper-case strings, so a lower-case value in a feed does not equal any of
	 * them.
	 */
	public final static String PLAYER_POSITION_GK = "GK";
	public final static String PLAYER_POSITION_DEF = "DEF";
	public final static String PLAYER_POSITION_MID = "MID";
	public final static String PLAYER_POSITION_FWD = "FWD";
	
	/**
	 * Player paths are relative to /p, which is the element XPATH_PLAYER finds at /xml/p.
	 */
	public static final String SJXP_PLAYER_BASE = "/p";
	public static final String XPATH_PLAYER = "/xml/p";
	/**
	 * The id and pos values are attributes of p. The name, image, detail URL and number are child
	 * elements.
	 */
	public final static String SJXP_PLAYER_ID_ATTR = "id";
	public static final String SJXP_PLAYER_POS_ATTR = "pos";
	/**
	 * Forename and surname are read from f and l, which are separate elements.
	 */
	public static final String SJXP_PLAYER_FORNAME = SJXP_PLAYER_BASE+"/f";
	public static final String SJXP_PLAYER_SURNAME = SJXP_PLAYER_BASE+"/l";
	public static final String SJXP_PLAYER_IMG_URL = SJXP_PLAYER_BASE+"/i";
	public static final String SJXP_PLAYER_DETAIL_URL = SJXP_PLAYER_BASE+"/url";
	public static final String SJXP_PLAYER_NUMBER = SJXP_PLAYER_BASE+"/n";
	
	// end Profiles
	
	// DB
	public static final String DATABASE_NAME = "dbFulhamMobile.db";
	/**
	 * If this value is passed to SQLiteOpenHelper, raising it makes existing installs run
	 * onUpgrade on their next open.
	 */
	public static final int DATABASE_VERSION = 7;
	
	/**
	 * The table and its payload column are both called "data". SQLite allows a table and a column
	 * to share a name.
	 */
	public static final String DATABASE_TABLENAME_DATA = "data";
	public static final String DATABASE_DATA_COLUMNNAME_KEY = "key";
	public static final String DATABASE_DATA_COLUMNNAME_TIMESTAMP = "timestamp";
	public static final String DATABASE_DATA_COLUMNNAME_DATA = "data";
	
	/**
	 * Each data key names one cached feed in the data table, so keys must not repeat. The league
	 * table is stored under "standings".
	 */
	public static final String DATABASE_DATA_KEY_LEAGUETABLE = "standings";
	public static final String DATABASE_DATA_KEY_CONFIG = "config";
	public static final String DATABASE_DATA_KEY_FIXTURES = "fixtures";
	public static final String DATABASE_DATA_KEY_NEWS = "news";
	public static final String DATABASE_DATA_KEY_RESULTS = "results";
	public static final String DATABASE_DATA_KEY_HIGHLIGHTS = "highlights";
	public static final String DATABASE_DATA_KEY_PHOTOS = "photos";
	public static final String DATABASE_DATA_KEY_VIDEOS = "videos";
	public static final String DATABASE_DATA_KEY_MATCH = "match";
	public static final String DATABASE_DATA_KEY_PAYWALL = "paywall";
	public static final String DATABASE_DATA_KEY_NAVIGATION = "navigation";
	public static final String DATABASE_DATA_KEY_DASHBOARD = "dashboard";
	public static final String DATABASE_DATA_KEY_LIVE_AUDIO = "liveAudio";
	public static final String DATABASE_DATA_KEY_PLAYERPROFILES = "playerprofiles";
	/**
	 * This key ends in an underscore, so it works as a prefix: an id is appended to it to give one
	 * row per special.
	 */
	public static final String DATABASE_DATA_KEY_EXPLORE_SPECIAL = "exploreSpecial_";
	
	
	
	/**
	 * The feed key is also a prefix for per-item rows, while the refresh timestamp key on the next
	 * line names a single row.
	 */
	public static final String DATABASE_DATA_KEY_FOURSQUARE_FEED = "foursquareFeed_";
	public static final String DATABASE_DATA_KEY_FOURSQUARE_REFRESH_TIMESTAMP = "foursquareRefreshTimestamp";	
	
	/**
	 * The info table is a key and value store, separate from the data table and from its key,
	 * timestamp and data columns.
	 */
	public static final String DATABASE_TABLENAME_INFO = "info";
	public static final String DATABASE_INFO_COLUMNNAME_KEY = "key";
	public static final String DATABASE_INFO_COLUMNNAME_VALUE = "value";
	
	public static final String DATABASE_INFO_KEY_DATECREATED = "dateCreated";
	/**
	 * The GCM registration id and the Foursquare token, image and name each have their own info
	 * key, so clearing one leaves the others in place.
	 */
	public static final String DATABASE_INFO_KEY_GCM_ID = "gcmInfoId";
	
	public static final String DATABASE_INFO_KEY_FOURSQUARE_TOKEN = "foursquareToken";
	public static final String DATABASE_INFO_KEY_FOURSQUARE_IMG = "foursquareImg";
	public static final String DATABASE_INFO_KEY_FOURSQUARE_NAME = "foursquareName";
	
	
	//end DB
	
	// string constants
	
	public static final String NEWS_ITEM_TYPE_NEWS_NONE = "n";
	
	/**
	 * The small, medium and large news types share the n prefix with the plain type n, so each
	 * code must be compared whole, not by its first letter.
	 */
	public static final String NEWS_ITEM_TYPE_NEWS_SMALL = "ns";
	public static final String NEWS_ITEM_TYPE_NEWS_MEDIUM = "nm";
	public static final String NEWS_ITEM_TYPE_NEWS_LARGE = "nl";
	public static final String NEWS_ITEM_TYPE_FACEBOOK = "fb";
	public static final String NEWS_ITEM_TYPE_TWITTER = "tw";
	
	public static final String TRACKING_UA_CODE = "UA-XXXXXXX-X";
	/**
	 * Page-view paths are relative names, and this prefix marks them as coming from the Android
	 * app.
	 */
	public static final String TRACKING_BASE_STRING = "android/";
	/**
	 * The suffix begins with '?', so it can only be added to a URL that has no query string yet.
	 */
	public static final String TRACKING_URL_SUFFIX = "?utm_source=android&utm_medium=mobile&utm_campaign=application";

	// media centre tracking paths
	public static final String TRACKING_PAGE_VIEW_MEDIACENTRE = "MediaCentre";
	/**
	 * The media-centre paths build on one root, so MediaCentre + /Highlights gives
	 * MediaCentre/Highlights.
	 */
	public static final String TRACKING_PAGE_VIEW_MEDIACENTRE_HIGHLIGHTS =  TRACKING_PAGE_VIEW_MEDIACENTRE+"/Highlights";
	public static final String TRACKING_PAGE_VIEW_MEDIACENTRE_PHOTOS =  TRACKING_PAGE_VIEW_MEDIACENTRE+"/Photos";
	public static final String TRACKING_PAGE_VIEW_MEDIACENTRE_VIDEOS =  TRACKING_PAGE_VIEW_MEDIACENTRE+"/Videos";
	/**
	 * This path ends in a slash so that a gallery id or name can be appended, giving
	 * MediaCentre/Gallery/ followed by that value.
	 */
	public static final String TRACKING_PAGE_VIEW_MEDIACENTRE_PHOTOS_GALLERY_BASE =  TRACKING_PAGE_VIEW_MEDIACENTRE+"/Gallery/";

	// match centre tracking paths
	public static final String TRACKING_PAGE_VIEW_MATCH_CENTRE_BASE =  "MatchCentre";
	/**
	 * The match-centre suffixes begin with a slash and leave out the base, so they are appended to
	 * TRACKING_PAGE_VIEW_MATCH_CENTRE_BASE, for example MatchCentre + /Overview giving
	 * MatchCentre/Overview.
	 */
	public static final String TRACKING_PAGE_VIEW_MATCH_CENTRE_OVERVIEW =  "/Overview";	
	public static final String TRACKING_PAGE_VIEW_MATCH_CENTRE_LIVE_TEXT =  "/LiveText";
	/**
	 * The home and away lineups are tracked under separate suffixes.
	 */
	public static final String TRACKING_PAGE_VIEW_MATCH_CENTRE_LINEUPS_HOME =  "/MatchLineupsHome";
	public static final String TRACKING_PAGE_VIEW_MATCH_CENTRE_LINEUPS_AWAY =  "/MatchLineupsAway";
	public static final String TRACKING_PAGE_VIEW_MATCH_CENTRE_STATISTICS =  "/Statistics";
	public static final String TRACKING_PAGE_VIEW_MATCH_CENTRE_GALLERY =  "/Gallery";
	public static final String TRACKING_PAGE_VIEW_MATCH_REPORT =  "/MatchReport";
	public static final String TRACKING_PAGE_VIEW_MATCH_PREVIEW =  "/MatchPreview";
	
	// social tracking paths
	
	public static final String TRACKING_EVENT_CATEGORY_SHARE =  "Share";
	/**
	 * Share events use the Share category, and each share button has its own label.
	 */
	public static final String TRACKING_EVENT_LABEL_NEWS_SHARE_BUTTON =  "News/Share";
	public static final String TRACKING_EVENT_LABEL_MATCH_CENTRE_SHARE_BUTTON =  "MatchCentre/Share";
	
	// season tracking paths
	public static final String TRACKING_PAGE_VIEW_SEASON =  "Season";
	/**
	 * The season paths give Season/Results, Season/Fixtures and Season/LeagueTable.
	 */
	public static final String TRACKING_PAGE_VIEW_SEASON_RESULTS =  TRACKING_PAGE_VIEW_SEASON+"/Results";
	public static final String TRACKING_PAGE_VIEW_SEASON_FIXTURES =  TRACKING_PAGE_VIEW_SEASON+"/Fixtures";
	public static final String TRACKING_PAGE_VIEW_SEASON_LEAGUE_TABLE =  TRACKING_PAGE_VIEW_SEASON+"/LeagueTable";
	/**
	 * This label has no Season prefix, so it stays as written if the season root changes.
	 */
	public static final String TRACKING_EVENT_LABEL_MATCH_CENTRE_CALENDAR_BUTTON =  "Fixtures/Calendar";
	
	// news tracking paths
	public static final String TRACKING_PAGE_VIEW_NEWS =  "News";
	public static final String TRACKING_PAGE_VIEW_NEWS_LATEST =  TRACKING_PAGE_VIEW_NEWS+"/Latest";
	public static final String TRACKING_PAGE_VIEW_NEWS_POPULAR =  TRACKING_PAGE_VIEW_NEWS+"/Popular";
	public static final String TRACKING_PAGE_VIEW_NEWS_PAST_HOUR =  TRACKING_PAGE_VIEW_NEWS+"/PastHour";
	public static final String TRACKING_PAGE_VIEW_NEWS_PAST_DAY =  TRACKING_PAGE_VIEW_NEWS+"/PastDay";
	public static final String TRACKING_PAGE_VIEW_NEWS_PAST_WEEK =  TRACKING_PAGE_VIEW_NEWS+"/PastWeek";
	public static final String TRACKING_PAGE_VIEW_NEWS_PAST_MONTH =  TRACKING_PAGE_VIEW_NEWS+"/PastMonth";
	public static final String TRACKING_EVENT_LABEL_NEWS_ARTICLE =  "NewsArticle";
	/**
	 * The trailing slash leaves room for an article id or title, so the finished path is
	 * News/NewsArticle/ followed by that value.
	 */
	public static final String TRACKING_PAGE_VIEW_NEWS_ARTICLE =  TRACKING_PAGE_VIEW_NEWS+"/NewsArticle/";
	
	// explore tracking paths
	public static final String TRACKING_PAGE_VIEW_EXPLORE =  "Explore";
	/**
	 * The explore page-view root and the explore event category hold the same text but are
	 * separate constants.
	 */
	public static final String TRACKING_EVENT_CATEGORY_EXPLORE =  "Explore";
	
	/**
	 * The venue path ends in a slash so that a venue name can be appended after Explore/Venue/.
	 */
	public static final String TRACKING_PAGE_VIEW_EXPLORE_VENUE =  TRACKING_PAGE_VIEW_EXPLORE+"/Venue/";
	
	public static final String TRACKING_PAGE_VIEW_EXPLORE_LOCATION =  TRACKING_PAGE_VIEW_EXPLORE+"/Locations";
	
	// ticket sales tracking paths
	public static final String TRACKING_EVENT_LABEL_MATCH_CENTRE_BUY_TICKETS =  "/BuyTickets";
	/**
	 * The buy-tickets and live-audio labels begin with a slash, so they are appended to a root
	 * such as MatchCentre.
	 */
	public static final String TRACKING_EVENT_LABEL_MATCH_CENTER_LIVE_AUDIO =  "/LiveAudio";
	
	/**
	 * The ground page path is written out in full and does not build on TRACKING_PAGE_VIEW_VISIT.
	 */
	public static final String TRACKING_PAGE_VIEW_VISIT_COTTAGE = "Visit/Ground";
	
	public static final String TRACKING_PAGE_VIEW_VISIT =  "Visit";
	/**
	 * The directions and chairman paths are built from the Visit root.
	 */
	public static final String TRACKING_PAGE_VIEW_VISIT_MAP =  TRACKING_PAGE_VIEW_VISIT+"/Directions";
	public static final String TRACKING_PAGE_VIEW_VISIT_CHAIRMAN =  TRACKING_PAGE_VIEW_VISIT+"/Chairman";
	
	// Profiles tracking Paths
	public static final String TRACKING_PAGE_VIEW_PROFILES = "Profiles";
	/**
	 * A player identifier is appended after Profiles/Player/.
	 */
	public static final String TRACKING_PAGE_VIEW_PROFILES_PLAYER = TRACKING_PAGE_VIEW_PROFILES + "/Player/";
	
	/**
	 * Settings and Menu are single-segment page names with no root.
	 */
	public static final String TRACKING_PAGE_VIEW_SETTINGS =  "Settings";
	public static final String TRACKING_PAGE_VIEW_MENU =  "Menu";
	
	// menu extras
	public static final String TRACKING_EVENT_LABEL_MENU_BUTTON_BUY_TICKETS =  "Menu/Tickets";
	/**
	 * The menu event labels combine the Menu root with a button name.
	 */
	public static final String TRACKING_EVENT_LABEL_MENU_BUTTON_VISIT_SHOP =  "Menu/OnlineStore";
	
	
	// tracking categories
	
	public static final String TRACKING_EVENT_CATEGORY_EXTERNAL_LINK =  "External Link";
	/**
	 * The event categories are free-text strings that contain spaces. Reports group events by the
	 * exact text.
	 */
	public static final String TRACKING_EVENT_CATEGORY_APPLICATION =  "Application";
	public static final String TRACKING_EVENT_CATEGORY_MEDIA_CENTRE =  "Media Centre";
	public static final String TRACKING_EVENT_LABEL_MATCH_CENTER =  "MatchCentre";
	public static final String TRACKING_EVENT_CATEGORY_LIVE_AUDIO = "Live Audio";
	public static final String TRACKING_EVENT_CATEGORY_NOTIFICATION = "Notification";

	
	// tracking actions
	
	public static final String TRACKING_EVENT_ACTION_WEBSITE = "Website";
	/**
	 * The event actions are distinct words, so each action is reported separately.
	 */
	public static final String TRACKING_EVENT_ACTION_CALL = "Call";
	public static final String TRACKING_EVENT_ACTION_MAP = "Map";
	public static final String TRACKING_EVENT_ACTION_BUTTON_CLICK = "Button Click";
	public static final String TRACKING_EVENT_ACTION_VIDEO = "Video";
	public static final String TRACKING_EVENT_ACTION_START = "Start";
	public static final String TRACKING_EVENT_ACTION_STOP = "Stop";
	public static final String TRACKING_EVENT_ACTION_TWITTER = "Twitter";
	public static final String TRACKING_EVENT_ACTION_LAUNCH = "Launch";
	public static final String TRACKING_EVENT_ACTION_EXIT = "Exit";
	public static final String TRACKING_EVENT_ACTION_HIGHLIGHT = "Highlight";
	public static final String TRACKING_EVENT_ACTION_RECEIVE =  "Receive";
	public static final String TRACKING_EVENT_ACTION_RESPOND =  "Respond";
	public static final String TRACKING_EVENT_ACTION_CHECKIN =  "Check-in";
	public static final String TRACKING_EVENT_ACTION_VIEWFOURSQUARE =  "Foursquare";
	
	
	// end string constants
	
	//UI Options
	
	public static final String ISPERCENTAGE_TRUE_STRING = "1";
	/**
	 * Every availability flag is the string "1". Whatever text a feed sends, only "1" counts as
	 * set.
	 */
	public static final String PREVIEWAVAILABLE_TRUE_STRING = "1";
	public static final String REPORTAVAILABLE_TRUE_STRING = "1";
	public static final String LIVEAUDIOAVAILABLE_TRUE_STRING = "1";
	public static final String TICKETSAVAILABLE_TRUE_STRING = "1";
	public static final String MYTEAM_TRUE_STRING = "1";
	
	/**
	 * This status value matches a row's st attribute for a fixture in progress.
	 */
	public static final String FIXTURE_STATUS_LIVE = "live";
	
	//end UI Options
	
	public static final String DATE_FORMAT = "yyyyMMddHHmmss";
	
	/**
	 * The leading dot hides the temporary preview file from ordinary directory listings on
	 * Unix-like file systems.
	 */
	public static final String TEMP_IMAGE_FILENAME = ".preview.jpg";
	
	/**
	 * This string is a tag or key, not a display label.
	 */
	public static final String LIVE_AUDIO_BUTTON = "liveAudioButton";
	/**
	 * An icon URL is this prefix, then an id, then the .png suffix on the next line.
	 */
	public static final String FOURSQUARE_NOTIFICATION_ICON_PREFIX = "http://foursquare.com/img/specials/";
	public static final String FOURSQUARE_NOTIFICATION_ICON_SUFFIX = ".png";
	
	
	// GCM
	
	public static final String GCM_BUNDLE_KEY = "gcm-bundle";
	/**
	 * The GCM bundle key and the activity-name key are separate entries in the same payload.
	 */
	public static final String GCM_ACTIVITYNAME_KEY = "gcm-class";
	
	// GCM Notifications 
	
	public static final String FOURSQUARE_NOTIFICATION_TYPE_BADGE = "badge";
	/**
	 * The badge, message and special types are distinct notification kinds.
	 */
	public static final String FOURSQUARE_NOTIFICATION_TYPE_MESSAGE = "message";
	public static final String FOURSQUARE_NOTIFICATION_TYPE_SPECIAL = "special";
	
	/**
	 * 1000 × 60 × 60 = 3,600,000 ms. These products are computed in int, which holds up to
	 * 2,147,483,647, so a validity longer than about 24.8 days would overflow unless it is written
	 * as a long.
	 */
	public static final int FOURSQUARE_FEED_VALIDITY_MS = 1000 * 60 * 60; // 1 hour
	/**
	 * 1000 × 60 × 60 × 3 = 10,800,000 ms, which fits comfortably in an int.
	 */
	public static final int EXPLORE_SPECIAL_VALID_TIME = 1000 * 60 * 60 * 3; // 3 hours
	/**
	 * 1000 × 60 × 30 = 1,800,000 ms. A location older than this is outside the valid window.
	 */
	public static final int LOCATION_APPROX_VALID_TIME = 1000 * 60 * 30; // 30 minutes
	
	// foursquare json dates
	public static final String FOURSQUARE_API_DATE = "20121003";
	
	/**
	 * The connection timeout is 30000 and the read timeout is 60000, so a read may wait twice as
	 * long as the connect step.
	 */
	public static final int TIMEOUT_CONNECTION = 30000;
	public static final int TIMEOUT_READ = 60000;
	/**
	 * Both limits are 5: the number of audio retries and the maximum length of the seasons data.
	 */
	public static final int MAX_AUDIO_RETRY_COUNT = 5;
	public static final int MAX_SEASONS_DATA_LENGTH = 5;
	
	
	/**
	 * This SimpleDateFormat pattern expects a dash-separated date, a space, a 24-hour time and a
	 * zone written as Z, for example +0100.
	 */
	public static final String DATE_FORMAT_RSS = "yyyy-MM-dd HH:mm:ss Z";
	
	// dashboard item and module types
	public static final String NODENAME_DASHBOARD_MODULE_ID = "id";
	/**
	 * Module titles and item titles are both read from t, and module ids and item ids both from
	 * id, so the same names appear at both levels.
	 */
	public static final String NODENAME_DASHBOARD_MODULE_TITLE = "t";
	public static final String NODENAME_DASHBOARD_TITLE = "t";
	public static final String NODENAME_DASHBOARD_URL = "url";
	public static final String NODENAME_DASHBOARD_ID = "id";
	public static final String NODENAME_DASHBOARD_IMG = "img";
	public static final String NODENAME_DASHBOARD_SUMMARY = "s";
	public static final String NODENAME_DASHBOARD_ITEMS = "items";
	public static final String NODENAME_DASHBOARD_ITEM = "item";
	
	/**
	 * A module's type string selects how it is handled. The news module's type is "catalog", so
	 * comparisons must use that value.
	 */
	public static final String DASHBOARD_MODULE_TYPE_NEWS = "catalog";
	public static final String DASHBOARD_MODULE_TYPE_PROMO = "promo";
	public static final String DASHBOARD_MODULE_TYPE_NEXT_MATCH = "next";
	public static final String DASHBOARD_MODULE_TYPE_MATCH = "feature";
	
	
	/**
	 * Slide types are single letters. The news slide uses "n", the same text as
	 * NEWS_ITEM_TYPE_NEWS_NONE, but the two belong to different feeds.
	 */
	public static final String DASHBOARD_MODULE_SLIDE_TYPE_VIDEO = "v";
	public static final String DASHBOARD_MODULE_SLIDE_TYPE_NEWS = "n";
	
	/**
	 * The news periods, media-centre sections and visit pages each count up from 1, so numbers
	 * overlap across the three sets. Compare a value only within its own set.
	 */
	public static final int NEWS_LATEST = 1;
	public static final int NEWS_PAST_WEEK = 2;
	
	/**
	 * The values run 1 for photos, 2 for videos and 3 for highlights.
	 */
	public static final int MEDIACENTER_PHOTOS = 1;
	public static final int MEDIACENTER_VIDEOS = 2;
	public static final int MEDIACENTER_HIGHLIGHTS = 3;
	
	/**
	 * The values run 1 for the ground, 2 for the chairman and 3 for the map, matching the order of
	 * the three visit URLs.
	 */
	public static final int VISIT_CRAVENCOTTAGE = 1;
	public static final int VISIT_CHAIRMAN = 2;
	public static final int VISIT_MAP = 3;
	
	public static final String VIDEO_TYPE_FULHAM = "fulhamVideo";
	/**
	 * The two video type strings are compared exactly as written, so a value from elsewhere must
	 * be spelled the same way to match.
	 */
	public static final String VIDEO_TYPE_HIGHLIGHTS = "higlightsVideo";
	
	/**
	 * The live audio stream uses RTSP on port 554, the protocol's standard port, rather than HTTP.
	 */
	public static final String URL_LIVE_MATCH_AUDIO = "rtsp://audio.footballclub.example:554/live/mp4:club_audio"; 
	
}
