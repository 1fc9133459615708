/*
 * Converts a JSON feed of venue list items into ExploreFeedData. parse reads the list id and its
 * items under response.list and builds an item with tip and photo for each entry. It hands the
 * venue object to parseVenueDataInto, which fills contact, location and specials through three
 * helpers. Any failure in parse, including a venue that will not parse, returns null instead of
 * partial data.
 */
package com.ixtelix.mobile.parser;

import com.ixtelix.mobile.data.feed.ExploreFeedData;
import com.ixtelix.mobile.data.item.ExploreContactData;
import com.ixtelix.mobile.data.item.ExploreFeedDataItem;
import com.ixtelix.mobile.data.item.ExploreLocationData;
import com.ixtelix.mobile.data.item.ExploreSpecialData;
import com.ixtelix.mobile.data.item.ExploreVenueData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExploreDataParser
{

    /*****************/
    /*   PUBLIC METHODS */
    /*****************/

    public static ExploreFeedData parse(String p_jsonString, String[] p_startingLocations)
    {
        ExploreFeedData efd = new ExploreFeedData();
        try
        {
            JSONTokener tokener = new JSONTokener(p_jsonString);
            JSONObject object = new JSONObject(tokener);
            // The id is read once at list level, and it alone decides the starting flag below.
            String feedId = object.getJSONObject("response").getJSONObject("list").getString("id");

            JSONArray items = object.getJSONObject("response").getJSONObject("list").getJSONObject("listItems").getJSONArray("items");
            int len = items.length();

            for(int i = 0; i < len; ++i)
            {
                JSONObject item = items.getJSONObject(i);

                // Create new feed data item.
                ExploreFeedDataItem efdi = new ExploreFeedDataItem();
                efdi.setId(item.optString("id"));
                // isNull is true for a missing key or JSON null; a tip that is not an object
                // throws and aborts the whole parse.
                if (!item.isNull("tip")) { efdi.setTip_text(item.getJSONObject("tip").optString("text", "")); }

                if (!item.isNull("photo"))
                {
                    JSONObject temp = item.getJSONObject("photo");
                    efdi.setPhoto_prefix(temp.optString("prefix", ""));
                    efdi.setPhoto_suffix(temp.optString("suffix", ""));
                }

                // A false venue result becomes an exception, so one bad venue discards the entire
                // feed.
                if(!parseVenueDataInto(item.getJSONObject("venue"), efdi)) { throw new Exception("Could not parse venue data."); }
                // Determine if it is within the default region.
                boolean starting = false;
                // Iterate p_startingLocations and test.
                for(String s : p_startingLocations)
                {
                    // Compares the list id, not the item, so every item in one call gets the same
                    // flag. A null array throws only when at least one item exists.
                    if(s.equals(feedId))
                    {
                        starting = true;
                        break;
                    }
                }
                efd.addExploreFeedData(efdi, starting);
            }
        }
        catch(Exception e) { efd = null; }
        return efd;
    }

    /*******************/
    /*   PROTECTED METHODS */
    /*******************/

    protected static boolean parseVenueDataInto(JSONObject p_json, ExploreFeedDataItem p_efdi)
    {
        // Requires id, categories, name and location, plus at least one category marked primary.
        boolean result = false;
        try
        {
            ExploreVenueData evd = new ExploreVenueData();
            evd.setId(p_json.getString("id"));

            // Check for primary icon.
            JSONArray categories = p_json.getJSONArray("categories");
            int len = categories.length();

            boolean foundCategory = false;
            for(int i = 0; i < len; ++i)
            {
                JSONObject temp = categories.getJSONObject(i);
                // If several categories are primary, the last one wins because each overwrites the
                // icon and name.
                if(temp.optBoolean("primary", false))
                {
                    evd.setIcon_prefix(temp.getJSONObject("icon").getString("prefix"));
                    evd.setIcon_suffix(temp.getJSONObject("icon").getString("suffix"));
                    evd.setCategoryName(temp.getString("name"));
                    foundCategory = true;
                }
            }
            if(!foundCategory) { throw new Exception("No icon found for venue."); }

            evd.setName(p_json.getString("name"));
            evd.setUrl(p_json.optString("url", ""));

            // Contact and specials are optional and their results are ignored. A missing location
            // object throws, but a failed location parse only leaves the location unset.
            parseContactDataInto(p_json.optJSONObject("contact"), evd);
            parseLocationDataInto(p_json.getJSONObject("location"), evd);
            parseSpecialsDataInto(p_json.optJSONObject("specials"), evd);

            // The venue is attached only after every required step has succeeded.
            p_efdi.setVenueData(evd);
            result = true;
        }
        catch(Exception e) { result = false; }
        return result;
    }

    // Optional.
    protected static boolean parseContactDataInto(JSONObject p_json, ExploreVenueData p_evd)
    {
        // A null contact returns false and leaves the venue's contact unset.
        boolean result = false;
        if(p_json != null)
        {
            try
            {
                ExploreContactData ecd = new ExploreContactData();
                ecd.setPhone(p_json.optString("phone", ""));
                ecd.setFormattedPhone(p_json.optString("formattedPhone", ""));

                ecd.setTwitter(p_json.optString("twitter", ""));
                p_evd.setContactData(ecd);
                result = true;
            }
            catch(Exception e) { result = false; }
        }
        return result;
    }

    protected static boolean parseLocationDataInto(JSONObject p_json, ExploreVenueData p_evd)
    {
        // Latitude and longitude are required; if either is missing, the result is false and no
        // location is set.
        boolean result = false;
        try
        {
            ExploreLocationData eld = new ExploreLocationData();
            eld.setLatitude(p_json.getString("lat"));
            eld.setLongitude(p_json.getString("lng"));

            eld.setAddress(p_json.optString("address", ""));
            eld.setCity(p_json.optString("city", ""));
            eld.setState(p_json.optString("state", ""));
            eld.setCountry(p_json.optString("country", ""));
            eld.setPostcode(p_json.optString("postalCode", ""));

            p_evd.setLocationData(eld);
            result = true;
        }
        catch(Exception e) { result = false; }
        return result;
    }

    // Optional.
    protected static boolean parseSpecialsDataInto(JSONObject p_json, ExploreVenueData p_evd)
    {
        // Missing or empty items still return true with no specials added.
        boolean result = false;
        if(p_json != null)
        {
            try
            {
                // Add all specials.
                JSONArray items = p_json.optJSONArray("items");
                if(items != null && items.length() > 0)
                {
                    for(int i = 0; i < items.length(); ++i)
                    {
                        JSONObject obj = items.getJSONObject(i);
                        ExploreSpecialData esd = new ExploreSpecialData();
                        // A special without id or type stops the loop and returns false, but
                        // specials already added are kept.
                        esd.setId(obj.getString("id"));
                        esd.setType(obj.getString("type"));

                        // optString without a fallback yields an empty string for a missing key.
                        esd.setMessage(obj.optString("message"));
                        esd.setDescription(obj.optString("description"));
                        esd.setIcon(obj.optString("icon"));
                        esd.setTitle(obj.optString("title"));
                        esd.setFinePrint(obj.optString("finePrint"));

                        p_evd.addSpecialData(esd);
                    }
                }
                result = true;
            }
            catch(Exception e) { result = false; }
        }
        return result;
    }
}
