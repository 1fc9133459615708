/*
 * Shows the images of one gallery in a swipeable pager and opens a tapped image in an external
 * viewer. onCreate reads the gallery id and title from the launching intent's extras, and
 * checkData then either shows the pager or starts a download. download runs DownloadGalleryTask to
 * fetch the gallery XML over HTTP. Its onPostExecute hands the raw text to ParseDataClass, and
 * onParseTaskComplete stores the parsed images and calls checkData again. The _downloading,
 * _downloaded and _firstDownload flags are shared across these steps, so a failed first attempt
 * ends in a dialog rather than a loop of new downloads.
 */
package com.ixtelix.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.ixtelix.mobile.R;
import com.ixtelix.mobile.adapters.ImagesPagerAdapter;
import com.ixtelix.mobile.data.FulmobConsts;
import com.ixtelix.mobile.data.UriData;
import com.ixtelix.mobile.data.item.ImageData;
import com.ixtelix.mobile.providers.PreviewProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.lm.imageloader.ImageLoader;

public class FulmobGalleryActivity extends BaseFulmobActivity
{
	protected ViewPager _vp;
	
	/**
	 * Filled only by onParseTaskComplete on success, in the same step that sets _downloaded, so
	 * updateDisplay never runs before it holds data.
	 */
	protected Stack<ImageData> _imageDatas;

	protected String _galleryId="";
	protected String _galleryTitle="";
	protected ImagesPagerAdapter _ipa;
	protected boolean _downloaded=false;
	protected boolean _downloading=false;
	/**
	 * Set by download and cleared only in onDestroy; once true, checkData reads "not downloaded
	 * and not downloading" as a failure instead of a reason to start a download.
	 */
	protected boolean _firstDownload=false;

	/**
	 * References to the running tasks, so a new task or onDestroy can cancel the previous one.
	 */
	protected DownloadGalleryTask _activeDownloadClass;
	protected ParseDataClass _activeParseClass;
	
	@Override
	public void finish()
	{
		super.finish();
		this.overridePendingTransition(0,R.anim.slide_down_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.images);
		super.onCreate(savedInstanceState);
		
		// If the application is not initialised, the activity stays without a gallery id, pager or
		// download.
		if (_app==null||_app.getInited()==false) return;
		
		_galleryId="";
		_galleryTitle="";
		
		Bundle b=this.getIntent().getExtras();
		
		if (b!=null)
		{
			String galleryId=b.getString("galleryId");
			if (galleryId!=null&&galleryId.length()>0)
				_galleryId=galleryId;
			
			String galleryTitle=b.getString("galleryTitle");
			if (galleryTitle!=null&&galleryTitle.length()>0)
				_galleryTitle=galleryTitle;
		}
		else
		{
			// Without extras there is no gallery to show: if the current navigation entry is this
			// screen, one entry is trimmed and the app navigates there before this activity
			// finishes.
			UriData ud=_app.getCurrentUriData().copy();
			if (ud.getUri().equals(getActivityName()))
			{
				ud.trim(1);
				_app.navigateTo(ud,true);
			}
			finish();
			return;
		}
		_vp=(ViewPager)findViewById(R.id.activityListView);
		updateGenericHeaderButtons(View.VISIBLE,View.GONE,View.GONE,View.GONE);
		// At creation _downloaded is false, so the spinner always starts visible.
		updateHeaderSpinnerVisibility((_downloading||!_downloaded)?true:false);

		checkData();
	}

	@Override
	protected void onDestroy()
	{
		// Tasks are cancelled with cancel(true), so per AsyncTask their onPostExecute is not
		// called and they cannot touch the destroyed views.
		super.onDestroy();
		
		_vp=null;
		
		if (_ipa!=null)
		{
			_ipa.destroy();
			_ipa=null;
		}
		
		_downloaded=false;
		_downloading=false;
		_firstDownload=false;
		
		if (_activeDownloadClass!=null)
		{
			_activeDownloadClass.cancel(true);
			_activeDownloadClass=null;
		}
		if (_activeParseClass!=null)
		{
			_activeParseClass.cancel(true);
			_activeParseClass=null;
		}
	}
	
	@Override
	protected String getActivityName()
	{
		return "aGallery";
	}
	
	@Override
	protected boolean performDataCheck()
	{
		return _downloaded;
	}

	@Override
	protected void updateDisplay()
	{
		super.updateDisplay();

		// A Stack iterates from bottom to top, so the copy keeps the order in which images were
		// parsed.
		ArrayList<ImageData> data=new ArrayList<ImageData>();

		for (ImageData id:_imageDatas)
			data.add(id);
		
		if (_ipa==null)
		{
			_ipa=new ImagesPagerAdapter(_vp,data,_ocl);
			_vp.setAdapter(_ipa);
		}
		else _ipa.setData(data);
		
		// _tracked makes the view tracked once per activity instance, even though updateDisplay
		// runs after every data check.
		if (_tracked==false)
			trackPage();
	}
	
	@Override
	protected void createEventListeners() {
		super.createEventListeners();
	}
	
	@Override
	protected void trackPage()
	{
		_app.trackView("MediaCentre/Gallery/"+_galleryTitle);
		_tracked=true;
	}
	
	@Override
	protected void styleGenericHeaderItems()
	{
		super.styleGenericHeaderItems();
		
		if (genHeadTitleTxt!=null)
			genHeadTitleTxt.setText(_galleryTitle);
	}

	@Override
	protected void retryGetData()
	{
		super.retryGetData();
		// Unlike checkData, this starts a download regardless of the failure flags.
		download();
	}
	
	@Override
	protected void checkData()
	{
		if (_checkDataHandler==null) return;
		
		// For example, a first download whose parse failed leaves _downloaded false, _downloading
		// false and _firstDownload true, so the failure dialog appears and only retryGetData
		// downloads again.
		if (_downloaded==false&&_downloading==false&&_firstDownload==true)
		{
			showDialogOverride(FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID);
			return;
		}
		
		_checkDataHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (performDataCheck())
					{
						if (_openDialogId>-1)
						{
							dismissDialog(_openDialogId);
							_openDialogId=-1;
						}
						showLoader(false);
						showList(true);
						updateDisplay();
					}
					else
					{
						// When offline, the no-connectivity dialog is shown and the loader stays
						// on, with no download attempted.
						if (_app.getStateConnection().equals("connected")==false)
						{
							showDialogOverride(FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID);
						}
						else
						{
							// _downloading stops a second check from starting a parallel download.
							if (_downloading==false)
							{
								download();
							}
						}
						showLoader(true);
						showList(false);
					}
				}
			});
	}
	
	protected void download()
	{
		// An empty id leaves all flags untouched, so checkData keeps showing the loader.
		if (_galleryId==null||_galleryId.length()==0)
			return;

		_firstDownload=true;
		_downloading=true;

		DownloadGalleryTaskData data=new DownloadGalleryTaskData();
		data.gid=_galleryId;
		// Only the newest task stays referenced and runs to completion, so only its result reaches
		// onDownloadComplete.
		if (_activeDownloadClass!=null)
		{
			_activeDownloadClass.cancel(true);
			_activeDownloadClass=null;
		}
		_activeDownloadClass=new DownloadGalleryTask();
		_activeDownloadClass.execute(data);
	}
	
	/**
	 * Called on the UI thread even when the HTTP request failed; res is then null and the parse
	 * step reports failure.
	 */
	protected void onDownloadComplete(DownloadGalleryTaskData p_data)
	{
		if (_activeParseClass!=null)
		{
			_activeParseClass.cancel(true);
			_activeParseClass=null;
		}
		_activeParseClass=new ParseDataClass();
		_activeParseClass.execute(p_data);
		_activeDownloadClass=null;
	}
	
	protected void onParseTaskComplete(DownloadGalleryTaskData p_data,boolean p_result)
	{
		// On failure _downloaded stays false with _firstDownload true, so the following checkData
		// shows the failure dialog.
		_activeParseClass=null;
		_downloading=false;
		if (p_result)
		{
			_imageDatas=p_data.imageDatas;
			_downloaded=true;
		}
		checkData();
		updateHeaderSpinnerVisibility((_downloading||!_downloaded)?true:false);
	}
	
	// item click method
	protected View.OnClickListener _ocl=new View.OnClickListener()
	{
		public void onClick(View p_viewClicked)
		{
			manageItemClick(p_viewClicked);
		}
	};
	
	protected void manageItemClick(View p_viewClicked)
	{
		// Views without an ImageData tag are ignored.
		ImageData id=(ImageData)p_viewClicked.getTag();
		if (id==null) return;
		

		try
		{
			ImageLoader il=_app.getImageLoader();
			// If the image is not in the loader's cache, the bitmap is null, compress throws, and
			// the catch below shows the toast.
			Bitmap cache=il.getCachedBitmap("http://app.club.example/"+id.getIntelligentUrl());
			
			// the preview file stays private; the external image viewer reads it through the
			// preview provider, with the grant that the intent carries
			FileOutputStream fos=openFileOutput(".preview.jpg",Context.MODE_PRIVATE);
			try
			{
				// JPEG quality 65 of 100.
				cache.compress(Bitmap.CompressFormat.JPEG, 65, fos);
				fos.flush();
			}
			finally
			{
				fos.close();
			}
			
			// Same file as openFileOutput wrote above, which lives in getFilesDir().
			File imgFile = new  File(getFilesDir(),".preview.jpg");
		    
			Intent i=new Intent(android.content.Intent.ACTION_VIEW);
		    i.setDataAndType(Uri.parse("content://" + PreviewProvider.AUTHORITY + "/" + imgFile.getName()), "image/jpg");
		    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    startActivity(i);
		}
		catch (Exception e)
		{
			Toast.makeText(this,"Failed to preview image.",Toast.LENGTH_SHORT).show();
		}
	}
	
	// comms methods
	private class DownloadGalleryTaskData
	{
		/**
		 * gid is the input id, and res is the response body, null if the request threw. err is set
		 * when parsing fails, and imageDatas only when it succeeds.
		 */
		public String gid;
		public String res;
		public String err;
		public Stack<ImageData> imageDatas;
	}

	private class DownloadGalleryTask extends AsyncTask<DownloadGalleryTaskData,Integer,DownloadGalleryTaskData>
	{
		protected DownloadGalleryTaskData _data;
		@Override
		protected DownloadGalleryTaskData doInBackground(DownloadGalleryTaskData... p_datas)
		{
			HttpGet httpGet=null;
			try
			{
				// _data is taken first so the same object is returned even when the request fails.
				_data=p_datas[0];

				DefaultHttpClient httpclient=new DefaultHttpClient();
				httpGet=new HttpGet("http://app.club.example/photos/get?id="+URLEncoder.encode(_data.gid));
				HttpResponse response=httpclient.execute(httpGet);
				HttpEntity entity=response.getEntity();
				_data.res=EntityUtils.toString(entity);
		    }
		    catch (Exception e)
		    {
		    }
			finally
			{
			    try
			    {
			    	// Aborting releases the connection; errors here, including a null httpGet, are
			    	// swallowed.
			    	httpGet.abort();
			    }
			    catch (Exception e)
			    {}
			}
			
			// Returned whether or not the request succeeded; failure shows only as a null res.
			return _data;
		}
		
	    protected void onPostExecute(DownloadGalleryTaskData p_data)
	    {
	    	onDownloadComplete(p_data);
	    }
	}
	
	private class ParseDataClass extends AsyncTask<DownloadGalleryTaskData,Integer,Boolean>
	{
		protected DownloadGalleryTaskData _data;
		@Override
		protected Boolean doInBackground(DownloadGalleryTaskData... p_datas)
		{
			try
			{
				Stack<ImageData> resultDatas;
				_data=p_datas[0];

		    	DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
				// keep external entities out of the downloaded document
				try {dbf.setFeature("http://xml.org/sax/features/external-general-entities",false);} catch (Exception e) {}
				try {dbf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);} catch (Exception e) {}
				try {dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);} catch (Exception e) {}
				DocumentBuilder db=dbf.newDocumentBuilder();
				// getBytes uses the platform default charset; a null res throws here and ends in
				// the catch below.
				Document doc=db.parse(new ByteArrayInputStream(_data.res.getBytes()));
				// Expected shape: the root's "photos" children each hold item elements, whose
				// "img" child carries the URL text plus optional w and h attributes, and whose "t"
				// child carries the caption.
				final Node root=doc.getFirstChild();
				resultDatas=new Stack<ImageData>();

				Node subNode;
				NodeList nl=root.getChildNodes();
				NodeList photosList;
				NodeList itemsList;
				
				NamedNodeMap imgAttrs;
				
				Node itemNode;
				Node itemSubNode;
				Node valueNode;
				
				String img;
				String t;
				int w;
				int h;

				int len=nl.getLength();
				int photosLen;
				int itemsLen;
				
				ImageData newid;
				
				for (int i=0;i<len;i++)
				{
					subNode=nl.item(i);
					
					if ("photos".equals(subNode.getNodeName()))
					{
						photosList=subNode.getChildNodes();
						photosLen=photosList.getLength();

						for (int j=0;j<photosLen;j++)
						{
							itemNode=photosList.item(j);
							// Every child of "photos" is treated as an item, including whitespace
							// text nodes; those have no children, so img stays empty and they are
							// dropped below.
							itemsList=itemNode.getChildNodes();
							img="";
							t="";
							w=0;
							h=0;
							
							itemsLen=itemsList.getLength();
							
							for (int k=0;k<itemsLen;k++)
							{
								// A failure on one child, such as an element with no text child,
								// skips only that child and keeps the rest of the item.
								try
								{
									itemSubNode=itemsList.item(k);
									valueNode=itemSubNode.getFirstChild();

									if ("img".equals(itemSubNode.getNodeName()))
									{
										img=valueNode.getNodeValue();
										
										imgAttrs=itemSubNode.getAttributes();
										// Width and height fall back to 1280 and 720 when the
										// attribute is missing or not an integer; an img with only
										// w="800" gives w=800, h=720.
										w=1280;
										try {w=Integer.parseInt(imgAttrs.getNamedItem("w").getNodeValue());} catch (Exception e) {}
										h=720;
										try {h=Integer.parseInt(imgAttrs.getNamedItem("h").getNodeValue());} catch (Exception e) {}
									}
									else if ("t".equals(itemSubNode.getNodeName()))
										t=itemSubNode.getFirstChild().getNodeValue();
								}
								catch (Exception e)
								{}
							}
							
							// Items without an image URL are dropped, and a missing caption
							// becomes an empty string.
							if (img!=null&&img.length()>0)
							{
								newid=new ImageData();
								newid.setUrl(img);
								if (t==null) t="";
								newid.setCaption(t);
								newid.setW(w);
								newid.setH(h);
								resultDatas.add(newid);
							}
						}
					}
				}

				_data.imageDatas=resultDatas;
				return true;
		    }
		    catch (Exception e)
		    {
		    	// Any failure, including a null or malformed body, leaves imageDatas null and
		    	// returns false.
		    	_data.err="Error";
			}
			
			return false;
		}
		
	    protected void onPostExecute(Boolean p_success)
	    {
	    	onParseTaskComplete(_data,p_success.equals(Boolean.TRUE));
	    }
	}
}
