/*
 * Plain holder for one match's status, preview, report and live audio flags, request and match
 * ids, competition, time text, share, tickets and image URLs, and kick-off date, with no parsing
 * of its own. Most setters compare before assigning, so a value equal to the current one is left
 * in place.
 */
package com.ixtelix.mobile.data.item;

import java.util.Date;

public class MatchInfoData {
	/**
	 * String fields start empty rather than null; the equals-based setters call equals on the
	 * current value, so that value must be non-null when they are called.
	 */
	protected String _status = "";
	protected boolean _previewAvailable = false;
	protected boolean _reportAvailable = false;
	protected boolean _liveAudioAvailable = false;
	protected String _requestId = "";
	protected String _matchId = "";
	protected String _competition = "";
	protected String _matchTime = "";
	protected String _shareUrl = "";
	protected String _ticketsUrl = "";
	protected String _imageUrl = "";
	/**
	 * Defaults to epoch time 0 until setKickOff is called.
	 */
	protected Date _kickOff = new Date(0);
	
	
	public MatchInfoData() {
	}

	
	public String getStatus() { return _status; }
	public void setStatus(String p_status) {
		if(!_status.equals(p_status)) {
			_status = p_status;
		}
	}
	
	
	public boolean getPreviewAvailable() { return _previewAvailable; }
	public void setPreviewAvailable(boolean p_previewAvailable) {
		if(_previewAvailable != p_previewAvailable) {
			_previewAvailable = p_previewAvailable;
		}
	}
	
	
	public boolean getReportAvailable() { return _reportAvailable; }
	public void setReportAvailable(boolean p_reportAvailable) {
		if(_reportAvailable != p_reportAvailable) {
			_reportAvailable = p_reportAvailable;
		}
	}
	
	
	public String getRequestId() { return _requestId; }
	public void setRequestId(String p_requestId) {
		if(!_requestId.equals(p_requestId)) {
			_requestId = p_requestId;
		}
	}
	
	
	public String getMatchId() { return _matchId; }
	public void setMatchId(String p_matchId) {
		if(!_matchId.equals(p_matchId)) {
			_matchId = p_matchId;
		}
	}
	
	
	public String getCompetition() { return _competition; }
	public void setCompetition(String p_competition) {
		if(!_competition.equals(p_competition)) {
			_competition = p_competition;
		}
	}

	
	/**
	 * Returns the stored Date itself, so a caller that mutates it changes this object's kick-off.
	 */
	public Date getKickOff() { return _kickOff; }
	public void setKickOff(Date p_kickOff) {
		if(!_kickOff.equals(p_kickOff)) {
			_kickOff = p_kickOff;
		}
	}

	
	public String getMatchTime() { return _matchTime; }
	public void setMatchTime(String p_matchTime) {
		if(!_matchTime.equals(p_matchTime)) {
			_matchTime = p_matchTime;
		}
	}

	
	public String getShareUrl() { return _shareUrl; }
	public void setShareUrl(String p_shareUrl) {
		if(!_shareUrl.equals(p_shareUrl)) {
			_shareUrl = p_shareUrl;
		}
	}

	
	public String getTicketsUrl() { return _ticketsUrl; }
	public void setTicketsUrl(String p_ticketsUrl) {
		if(!_ticketsUrl.equals(p_ticketsUrl)) {
			_ticketsUrl = p_ticketsUrl;
		}
	}
	

	public boolean getLiveAudioAvailable() { return _liveAudioAvailable; }
	public void setLiveAudioAvailable(boolean p_liveAudioAvailable) {
		if(_liveAudioAvailable != p_liveAudioAvailable) {
			_liveAudioAvailable = p_liveAudioAvailable;
		}
	}
	
	
	/**
	 * Unlike the other setters, assigns without comparing, so any value, including null, is stored
	 * as given.
	 */
	public void setImageUrl(String p_imageUrl) {
		_imageUrl = p_imageUrl;
	}
	
	public String getImageUrl() {
		return _imageUrl;
	}
}
