/*
 * Shows a dashboard module as a horizontal pager of news and video slides, with a page indicator
 * underneath. getView inflates the layout once and hooks the pager's page-change listener, which
 * drives managePageChanged. updateData then sets the title and the indicator count, and either
 * creates the pager adapter or hands it the new slide list. Taps on a slide reach
 * manageViewClicked through the click listener given to the adapter: news slides navigate to an
 * article screen and video slides start an external player. getView must run before updateData,
 * and destroyModule releases the adapter, pager and indicator.
 */
package com.ixtelix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellipsizeTextView.EllipsizingTextView;
import com.ixtelix.mobile.R;
import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.dashboard.DashboardModuleData;
import com.ixtelix.mobile.data.dashboard.DashboardSlideData;
import com.ixtelix.mobile.data.item.NewsItemData;
import com.ixtelix.mobile.viewPager.FulmobViewPager;
import com.ixtelix.mobile.viewPager.FulmobViewPagerController;

import uk.lm.utils.TypefaceManager;
import uk.lm.utils.UrlUtils;

public class DashboardModuleNews extends BaseDashboardModule {
	protected FulmobViewPager _vp;
	protected DashboardNewsPagerAdapter _npa;
	
	protected EllipsizingTextView _moduleTitleTextView;

	protected LinearLayout _pageControllerLayout;
	protected FulmobViewPagerController _pageController;
	
	/**
	 * Sends each selected page to managePageChanged, so the indicator and the side menu's
	 * ignored-view list follow the pager.
	 */
	protected ViewPager.SimpleOnPageChangeListener _pageChangeListener=new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			managePageChanged(position);
		};
	};
	
	@Override
	public View getView(Context p_context, ViewGroup p_parent) {
		_parent=p_parent;
		_context=p_context;
		// Views are built on the first call only; later calls reuse the cached view and just
		// refresh the parent and context.
		if(_view==null) {
			_view=((Activity)p_context).getLayoutInflater().inflate(R.layout.dashboard_news_pager, p_parent, false);
			_vp=(FulmobViewPager)_view.findViewById(R.id.newsPager);
			_app=(FulmobApplication)_context.getApplicationContext();
			_vp.setOnPageChangeListener(_pageChangeListener);
			_moduleTitleTextView=(EllipsizingTextView)_view.findViewById(R.id.moduleTitleText);
			_moduleTitleTextView.setTypeface(TypefaceManager.get(_moduleTitleTextView.getContext(), "fonts/Outsiders_Regular.otf"));
			_moduleTitleTextView.setMaxLines(1);
			_moduleTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
			
			_pageController=new FulmobViewPagerController();
			_pageControllerLayout=(LinearLayout)_view.findViewById(R.id.pageController);
			_pageController.setLayout(_pageControllerLayout);
		}
		
		return(_view);
	}

	@Override
	public void updateData(DashboardModuleData p_data) {
		super.updateData(p_data);
		
		// The indicator has one node per slide, so an empty slide list shows no nodes.
		_pageController.setVisibleNodeCount(p_data.getModuleSlides().size());
		_moduleTitleTextView.setText(p_data.getTitle());
		
		// The adapter is created on the first update only. Later updates swap its data in place
		// and reapply the current selected index, so the indicator redraws its selection after the
		// node count changes.
		if(_npa==null) {
			_npa=new DashboardNewsPagerAdapter(_vp, p_data.getModuleSlides(), _itemClickListener);
			_vp.setAdapter(_npa);
			_pageController.setSelectedNodeIndex(0);
		} else {
			_npa.setData(p_data.getModuleSlides());
			_pageController.setSelectedNodeIndex(_pageController.getSelectedNodeIndex());
		}
	}	
	
	protected UriData getArticleUriData(NewsItemData p_nid) {
		// Copies the current navigation path so the original stays unchanged, then appends the
		// article segment. The bundle carries the fetch URL built from the item id, the page URL
		// to share, the title and a tracking path.
		UriData ud=_app.getCurrentUriData().copy();
		Bundle b=new Bundle();
		// product specific URL
		b.putString("url", UrlUtils.addBaseUrl("http://app.club.example/news/get?id=" + p_nid.getId(), "http://app.club.example"));
		// web page to share
		b.putString("share", UrlUtils.addBaseUrl(p_nid.getUrl(), "http://www.club.example"));
		b.putString("title", p_nid.getTitle());
		b.putString("track", "News/NewsArticle/"+p_nid.getTitle());
		ud.append("aArticle");
		ud.setExtras(b);
		return(ud);
	}
	
	// cleanup
	
	@Override
	public void destroyModule() {
		super.destroyModule();
		// _npa and _pageController are used without null checks, so this expects getView and
		// updateData to have run first.
		_npa.destroy();
		_npa=null;
		_vp.setOnPageChangeListener(null);
		_vp=null;
		_pageController.destroy();
		_pageController=null;
	}
	
	// events
	
	protected void managePageChanged(int p_position) {
		_pageController.setSelectedNodeIndex(p_position);
		
		// Removing first and adding only past page 0 keeps at most one registration. On page 0 the
		// module is not an ignored view of the side menu; on page 2 it is, once.
		_sideMenu.removeIgnoredView(_view);
		if(p_position>0) {
			_sideMenu.addIgnoredView(_view);
		}
	}
	
	// CLICK EVENTS
	
	@Override
	protected void manageViewClicked(View v) {
		DashboardSlideData dd=(DashboardSlideData)v.getTag();
		// The slide type "n" means news and "v" means video. Any other type, or a video with an
		// empty URL, does nothing.
		if(dd.getType().equals("n")) {
			NewsItemData nid=new NewsItemData();
			nid.setId(dd.getId());
			nid.setUrl(dd.getUrl());
			nid.setTitle(dd.getTitle());
			_app.navigateTo(getArticleUriData(nid));
		} else if(dd.getType().equals("v") && dd.getUrl().length()>0) { 
			// play video
			Intent videoIntent=null;
			
			// If no installed activity can handle an mp4 view intent, startActivity throws and the
			// user sees a long toast instead.
			try {
				 videoIntent=new Intent(Intent.ACTION_VIEW);
				 videoIntent.setDataAndType(Uri.parse(dd.getUrl()), "video/mp4");
				 _context.startActivity(videoIntent);
			} catch (Exception e) {
				Toast.makeText(_context, _app.getString(R.string.no_video_player), Toast.LENGTH_LONG).show();
			}			
		}
    }
}
