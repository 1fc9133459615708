/*
 * Drives a row of marker images inside a LinearLayout. The images are found by the tags nip1 to
 * nip7, then hidden and disabled. Up to a visible count of them are shown, and only the selected
 * one is enabled. setLayout must run first, because the update methods return early until the node
 * map exists. Selected index 0 maps to tag nip1.
 */
package com.ixtelix.mobile.viewPager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

public class FulmobViewPagerController
{
	protected static final int IMAGE_NODE_COUNT = 7;

	protected int _selectedNodeIndex = 0;
	protected int _visibleNodeCount = 0;

	protected LinearLayout _linearLayout = null;
	protected HashMap<String, ImageView> _nodeList = null;

	public FulmobViewPagerController()
	{
		super();
	}

	public void setLayout(LinearLayout ll)
	{
		_linearLayout = ll;
		findMyImageViews();
	}

	public void setVisibleNodeCount(int val)
	{
		_visibleNodeCount = val;
		updateVisibleNodes();
	}

	public void setSelectedNodeIndex(int val)
	{
		_selectedNodeIndex = val;
		updateSelectedNode();
	}

	public int getSelectedNodeIndex()
	{
		return _selectedNodeIndex;
	}

	/**
	 * After this, the update methods do nothing until setLayout is called again.
	 */
	public void destroy()
	{
		if (_nodeList != null)
			_nodeList.clear();

		_nodeList = null;
		_linearLayout = null;
	}

	protected void findMyImageViews()
	{
		if (_nodeList != null)
			_nodeList.clear();

		_nodeList = new HashMap<String, ImageView>();
		// Tags missing from the layout are skipped, so the map can hold fewer than seven views.
		for (int i=IMAGE_NODE_COUNT; i>0; i--)
		{
			String imageName = "nip" + (i);
			ImageView iv = (ImageView)_linearLayout.findViewWithTag(imageName);
			if (iv != null)
			{
				iv.setVisibility(View.GONE);
				iv.setEnabled(false);
				_nodeList.put(imageName, iv);
			}
		}
	}

	protected void updateVisibleNodes()
	{
		if (_nodeList == null || _visibleNodeCount == 0)
			return;

		// The clamp is written back to the field, e.g. a count of 10 with 5 views found leaves 5.
		if (_visibleNodeCount > _nodeList.size()) {
			_visibleNodeCount = _nodeList.size();
		}

		// With zero or one node there is nothing to choose between, so every node is hidden.
		if (_visibleNodeCount <= 1)
		{
			hideAllNodes();
		}
		else
		{
			for (int i=_visibleNodeCount; i>0; i--)
			{
				String imageName = "nip" + (i);
				ImageView iv = _nodeList.get(imageName);
				iv.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void hideAllNodes()
	{
		if (_nodeList == null)
			return;

		// Looks up nip1 to nipN, where N is the number of views found.
		for (int i=_nodeList.size(); i>0; i--)
		{
			String imageName = "nip" + (i);
			ImageView iv = _nodeList.get(imageName);
			iv.setVisibility(View.GONE);
		}
	}

	protected void updateSelectedNode()
	{
		if (_nodeList == null)
			return;

		// Clamped to the last node and then to the last visible one, when any are visible.
		if (_selectedNodeIndex >= _nodeList.size()) {
			_selectedNodeIndex = _nodeList.size() - 1;
		}

		if (_selectedNodeIndex >= _visibleNodeCount && _visibleNodeCount > 0) {
			_selectedNodeIndex = _visibleNodeCount - 1;
		}

		for (int i=_nodeList.size(); i>0; i--)
		{
			String imageName = "nip" + (i);
			ImageView iv = _nodeList.get(imageName);
			iv.setEnabled(false);
		}

		// The index is zero-based and the tags start at 1, e.g. index 2 enables nip3.
		String imageName = "nip" + (_selectedNodeIndex + 1);
		ImageView iv = _nodeList.get(imageName);
		iv.setEnabled(true);
	}
}
