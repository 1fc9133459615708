/*
 * Collects several remote list feeds into one merged explore data set and hands it to the
 * application. init gathers the unique list ids from the config. It then restores each feed from
 * its saved copy when the stored refresh timestamp is still within the validity window, or
 * otherwise downloads each one through DownloadJsonTask. ParseDataClass parses each raw text off
 * the UI thread and merges it into _tempFeedData, and onParseTaskComplete counts successes and
 * failures back on the UI thread. _updateIteration tags every request, so results from an earlier
 * init are ignored.
 */
package com.ixtelix.mobile.managers;

import android.os.AsyncTask;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.feed.ConfigData;
import com.ixtelix.mobile.data.feed.ExploreFeedData;
import com.ixtelix.mobile.parser.ExploreDataParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;

public class FoursquareDataManager
{
    protected FulmobApplication _app;
    
    protected boolean _inited = false;
    /**
     * _completed and _failed count the feeds of the current round that have reported; the round
     * ends when their sum reaches _total.
     */
    protected int _completed = 0;
    protected int _failed = 0;
    protected int _total = 0;
    protected int _remaining = 0;
    /**
     * Incremented by each init and stamped into every FeedData, so a result whose request id no
     * longer matches belongs to an older round.
     */
    protected int _updateIteration = 0;
    
    /**
     * Ids still waiting for a successful parse; a success removes its id, so the set's size is the
     * remaining count.
     */
    protected HashSet<String> _feedsToDownload;
    /**
     * Accumulates the parsed data of the current round, written by background parse tasks under
     * the manager's lock and cleared when the round ends.
     */
    protected ExploreFeedData _tempFeedData;
    
    public FoursquareDataManager(
        FulmobApplication p_app)
    {
        super();
        _app = p_app;
        // Passing true lets the first load reuse saved feeds while they are still fresh.
        init(true);
    }
    
    public boolean getInProgress()
    {
        // Stays true while some feed has neither succeeded nor failed; for example, _total 3 with
        // _completed 1 and _failed 1 is still in progress.
        return _completed + _failed < _total;
    }
    
    public boolean getCanGetData()
    {
        // True only after a round in which every feed parsed; a single failure keeps it false
        // until retry starts a new round.
        return _inited && _completed == _total;
    }
    
    public int getFailedCount()
    {
        return _failed;
    }
    
    public void retry()
    {
        // Always downloads again and never uses the saved copies.
        init(false);
    }
    
    protected void init()
    {
    	init(false);
    }
    
    /**
     * Bumps the iteration and resets every counter before building the id set, so late results
     * from the previous round no longer match. The set is the union of both config lists, so an id
     * in both is fetched once. Synchronized with the parse tasks' merge, so _tempFeedData is not
     * reset while one of them is merging.
     */
    protected synchronized void init(boolean p_restore)
    {
        _updateIteration++;
        _completed = 0;
        _failed = 0;
        _total = 0;
        _remaining = 0;
        _feedsToDownload = new HashSet<String>();
        _tempFeedData = null;
        
        for (String fid : _app.getConfigData().getExploreListIds())
        {
            if (! _feedsToDownload.contains(fid))
            {
                _feedsToDownload.add(fid);
            }
        }
        for (String fid : _app.getConfigData().getExploreListIdsStartingLocation())
        {
            if (! _feedsToDownload.contains(fid))
            {
                _feedsToDownload.add(fid);
            }
        }
        // _total is fixed here from the deduplicated set, and the completion check compares
        // against it.
        _total = _feedsToDownload.size();
        
        updateRemaining();
        if (p_restore && checkDataDateValidity())
        {
            restoreData();
        }
        else
        {
            download();
        }
        
        // Set once the tasks have been started, not when they finish.
        _inited = true;
    }

    /**
     * True while the current time is before the stored timestamp plus the validity period. A
     * missing or empty stored value leaves ts at 0. Because a failed round stores an empty value,
     * the next start goes to download.
     */
    protected boolean checkDataDateValidity()
    {
        long ts = 0;
        String timestamp = _app.getInfo("foursquareRefreshTimestamp");
        if (timestamp != null && timestamp.length() > 0)
        {
            // Long.decode throws NumberFormatException on a malformed value, and nothing here
            // catches it.
            ts = Long.decode(timestamp);
        }
        return (new Date().getTime() < FulmobConsts.FOURSQUARE_FEED_VALIDITY_MS + ts);
    }
    
    /**
     * Feeds with a saved copy are parsed directly, with restoring set so they are not saved again;
     * the others are downloaded, so one round can mix both paths.
     */
    protected void restoreData()
    {
        for (String fid : _feedsToDownload)
        {	
        	String data = _app.getSavedFeedXML("foursquareFeed_" + fid);
        	if (data != null && data.length() > 0)
        	{
    	        FeedData fd = new FeedData();
    	        fd.restoring = true;
    	        fd.setFeedId(fid);
    	        fd.setData(data);
                fd.setRequestId(_updateIteration);
    	        
    	        new ParseDataClass().execute(fd);
        	}
        	else
        	{
        		// A feed with no saved copy, such as a newly listed one, is downloaded.
        		downloadFeed(fid);
        	}
        }
    }

    protected void updateRemaining()
    {
        _remaining = _feedsToDownload.size();
    }
    
    /**
     * Carries one feed through download and parse: its id, its raw text, the iteration it belongs
     * to, and whether it came from a saved copy.
     */
    private class FeedData
    {
        public boolean restoring = false;
    	
        private String feedId;
        public String getFeedId()
        {
            return feedId;
        }
        public void setFeedId(String p_feedId)
        {
            if (feedId != p_feedId)
            {
                feedId = p_feedId;
            }
        }

        private String data;
        public String getData()
        {
            return data;
        }
        public void setData(String p_data)
        {
            if (data != p_data)
            {
                data = p_data;
            }
        }

        private int requestId;
        public int getRequestId()
        {
            return requestId;
        }
        public void setRequestId(int p_requestId)
        {
            if (requestId != p_requestId)
            {
                requestId = p_requestId;
            }
        }
        
    }
    
    /**
     * Starts one background download per id; they run concurrently and report back in any order.
     */
    protected void download()
    {
        for (String fid : _feedsToDownload)
        {
	        downloadFeed(fid);
        }
        
        // _remaining equals the set size here, so tracking is committed only when at least one
        // feed was requested.
        if (_remaining > 0)
        {
        	_app.commitTracking();
        }
    }
    
    protected void downloadFeed(String p_fid)
    {
        FeedData fd = new FeedData();
        fd.restoring = false;
        fd.setFeedId(p_fid);
        fd.setRequestId(_updateIteration);
        
        new DownloadJsonTask().execute(fd);
    }
    
    /**
     * Every download, with or without data, goes on to parsing, and the outcome is decided there.
     */
    protected void onDownloadComplete(FeedData p_fd)
    {
        new ParseDataClass().execute(p_fd);
    }

    /**
     * A success removes the id and, for a downloaded feed, saves the raw text under
     * foursquareFeed_ plus the id for later restores. When successes plus failures reach _total,
     * the round ends. With no failures the merged data is published, and a download round also
     * stores the current time as the timestamp. Any failure clears the timestamp instead.
     */
    protected void onParseTaskComplete(FeedData p_feedData, boolean p_result)
    {
        // Results stamped with an older iteration are dropped entirely, counts included.
        if (p_feedData.getRequestId() == _updateIteration)
        {
            if (p_result) _completed++;
            if (p_result && _feedsToDownload.contains(p_feedData.feedId))
            {
                _feedsToDownload.remove(p_feedData.feedId);
                
                if (! p_feedData.restoring)
                {
	                _app.saveFeedXML(
	                	"foursquareFeed_" + p_feedData.feedId,
	                	p_feedData.data);
                }
            }
            else
            {
                _failed++;
            }
            updateRemaining();
            
            if (_completed + _failed == _total)
            {
	            // A fully restored round leaves the timestamp alone, so the validity window still
	            // runs from the original download.
	            if (p_feedData.restoring)
	            {
	            	if (_failed <= 0)
	            	{
	            		_app.updateExploreData(_tempFeedData);
	            	}
	            	else
	            	{
	                    _app.setInfo("foursquareRefreshTimestamp", "");
	            	}
	            }
	            else
	            {
		            if (_failed <= 0)
		            {
		                _app.updateExploreData(_tempFeedData);
		                _app.setInfo(
		                    "foursquareRefreshTimestamp",
		                    Long.toString(new Date().getTime()));
		            }
		            else
		            {
		                _app.setInfo("foursquareRefreshTimestamp", "");
		            }
	            }
	            // After a failure the partial merge is not published; listeners are notified with
	            // the application's existing explore data instead.
	            if (_failed > 0) _app.getDispatcher().dispatchExploreDataChanged(_app.getExploreData());
            
                // Cleared so the next round starts merging from nothing.
                _tempFeedData = null;
            }
        }
    }

    /**
     * Fetches one list over HTTPS with the configured connect and read timeouts and stores the
     * whole response body as the feed's data. Any exception is swallowed and leaves the data
     * unset. The same FeedData is still returned, so the round always gets a result.
     */
    private class DownloadJsonTask extends AsyncTask<FeedData, Integer, FeedData>
    {
        protected FeedData _feedData;
        
        @Override
        protected FeedData doInBackground(FeedData... p_feedDatas)
        {
            HttpURLConnection connection = null;
            BufferedInputStream input = null;
            ByteArrayOutputStream output = null;
            try
            {
                _feedData = p_feedDatas[0];
                URL url = new URL("https://api.foursquare.com/v2/lists/" + _feedData.feedId + "?client_id=FOURSQUARE_CLIENT_ID&client_secret=FOURSQUARE_CLIENT_SECRET&v=20121003");
                connection =
                    (HttpURLConnection)url.openConnection();
                connection.setConnectTimeout(FulmobConsts.TIMEOUT_CONNECTION);
                connection.setReadTimeout(FulmobConsts.TIMEOUT_READ);
                connection.connect();

                // download the file
                input = new BufferedInputStream(connection.getInputStream());
                if (!url.getHost().equals(connection.getURL().getHost()))
                {
                    
                }
                 
                output = new ByteArrayOutputStream();
 
                // Reads in 1024-byte chunks until end of stream; toString then decodes the bytes
                // with the platform default charset.
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1)
                {
                    output.write(data, 0, count);
                }
                
                _feedData.setData(output.toString());
            }
            catch (Exception e)
            {
            }
            finally
            {
                try
                {
                    output.flush();
                }
                catch (Exception e)
                {
                }
                try
                {
                    output.close();
                }
                catch (Exception e)
                {
                }
                try
                {
                    input.close();
                }
                catch (Exception e)
                {
                }
                try
                {
                    connection.disconnect();
                }
                catch (Exception e)
                {
                }
            }
            return _feedData;
        }
        
        @Override
        protected void onPostExecute(FeedData p_result)
        {
            onDownloadComplete(p_result);
        }
    }
    
    /**
     * Parses one feed's text off the UI thread and reports a Boolean result to onParseTaskComplete
     * on the UI thread.
     */
    private class ParseDataClass extends AsyncTask<FeedData, Integer, Boolean>
    {
        protected FeedData _feedData;
        protected FulmobApplication _app = (FulmobApplication)FulmobApplication.getApplicationFulmobContext();

        @Override
        protected Boolean doInBackground(FeedData... p_feedDatas)
        {
            Boolean b;
            try
            {
                _feedData = p_feedDatas[0];
                
                ConfigData cd = _app.getConfigData();
                // The starting-location ids are passed to the parser along with the feed text.
                ExploreFeedData efd = ExploreDataParser.parse(
                    _feedData.data,
                    cd.getExploreListIdsStartingLocation());
                
                // Only a task of the current iteration adds to its data; init starts a new one.
                synchronized (FoursquareDataManager.this)
                {
                    if (_feedData.getRequestId() == _updateIteration)
                    {
                        if (_tempFeedData == null)
                        {
                            _tempFeedData = efd;
                        }
                        else
                        {
                            _tempFeedData.merge(efd);
                        }
                    }
                }
        
                // A null parse result counts as failure, and so does any exception while parsing
                // or merging.
                b = efd != null ? Boolean.TRUE : Boolean.FALSE;
            }
            catch (Exception e)
            {
                b = Boolean.FALSE;
            }
            return b;
        }
        
        @Override
        protected void onPostExecute(Boolean p_success)
        {
            onParseTaskComplete(_feedData, p_success.equals(Boolean.TRUE));
        }
    }
}
