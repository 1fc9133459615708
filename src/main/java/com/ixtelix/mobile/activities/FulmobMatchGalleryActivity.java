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
import com.ixtelix.mobile.data.feed.MatchCenterData;
import com.ixtelix.mobile.data.item.ImageData;
import com.ixtelix.mobile.providers.PreviewProvider;
import com.ixtelix.mobile.utils.TrackingUtils;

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

/**
 * Shows the photos of one match gallery in a pager. The gallery XML is fetched by one AsyncTask
 * and parsed by a second. The flags _downloaded, _downloading and _firstDownload decide what
 * checkData does next.
 */
public class FulmobMatchGalleryActivity extends BaseFulmobActivity {

	protected String						_galleryId					= "";
	protected String						_galleryTitle				= "";

	protected ParseDataClass				_activeParseClass;
	protected DownloadGalleryTask			_activeDownloadClass;

	protected boolean						_downloaded					= false;
	protected boolean						_downloading				= false;
	protected boolean						_firstDownload				= false;

	protected ImagesPagerAdapter			_ipa;
	protected Stack<ImageData>				_imageDatas;

	protected ViewPager						_vp;

	protected View.OnClickListener			_ocl						= new View.OnClickListener() {

																		@Override
																		public void onClick(View p_view) {
																			manageItemClick(p_view);
																		}
																	};

	private class DownloadGalleryTaskData {
		public String	gid;
		public String	res;
		public String	err;
		public Stack<ImageData>	imageDatas;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_down_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.images);
		
		//Pick up intent data
		_galleryId = "";
		_galleryTitle = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String galleryId = extras.getString("galleryId");
			// A missing or empty id leaves _galleryId as "". In that case download() starts
			// nothing.
			if (galleryId != null && galleryId.length() > 0) {
				_galleryId = galleryId;
			}
			String galleryTitle = extras.getString("galleryTitle");
			if (galleryTitle != null && galleryTitle.length() > 0) {
				_galleryTitle = galleryTitle;
			}
		}

		//Call supers
		super.onCreate(savedInstanceState);

		//If globals are set, continue...
		if (_app != null && _app.getInited()) {

			//Init
			_vp = (ViewPager) findViewById(R.id.activityListView);

			//update the header panels
			updateGenericHeaderButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE);
			// On a fresh create both flags are false, so the spinner shows until a parse succeeds.
			updateHeaderSpinnerVisibility(_downloading || !_downloaded);

			//A show must go on.
			checkData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_vp = null;
		if (_ipa != null) {
			_ipa.destroy();
			_ipa = null;
		}
		// Cancelling both tasks with cancel(true) means their onPostExecute never runs. A late
		// result therefore cannot call back into this destroyed activity.
		_downloaded = false;
		_downloading = false;
		_firstDownload = false;
		if (_activeDownloadClass != null) {
			_activeDownloadClass.cancel(true);
			_activeDownloadClass = null;
		}
		if (_activeParseClass != null) {
			_activeParseClass.cancel(true);
			_activeParseClass = null;
		}
	}

	@Override
	protected String getActivityName() {
		return "aMatchGallery";
	}

	@Override
	protected boolean performDataCheck() {
		return _downloaded;
	}

	@Override
	protected void updateDisplay() {
		super.updateDisplay();

		//Get data
		ArrayList<ImageData> data = new ArrayList<ImageData>();
		// updateDisplay only runs once performDataCheck is true, and _imageDatas is set just
		// before _downloaded. An empty gallery still gets an empty adapter, with the no-content
		// view shown.
		if (_imageDatas.size() == 0) {
			setNoContentViewVisible(true);
		} else {
			for (ImageData id : _imageDatas) {
				data.add(id);
			}
		}

		//Set the data in the pager adapater
		if (_ipa == null) {
			// The adapter is created once and later updates reuse it through setData.
			_ipa = new ImagesPagerAdapter(_vp, data, _ocl);
			_vp.setAdapter(_ipa);
		} else {
			_ipa.setData(data);
		}

		//If not tracked, track page
		if (!_tracked) {
			trackPage();
		}
	}

	@Override
	protected void createEventListeners() {
		super.createEventListeners();
	}

	@Override
	protected void trackPage() {
		//Get match data
		MatchCenterData mcd = _app.getMatchCenterData();
		// Without match centre data nothing is tracked and _tracked stays false, so the next
		// updateDisplay tries again.
		if (mcd != null) {
			String teamString = TrackingUtils.createMatchLabelString(mcd.getMatchInfoData().getMatchId(), mcd.getHomeTeamMatchData().getName(), mcd.getAwayTeamMatchData().getName());
			_app.trackView("MatchCentre/" + teamString + "/Gallery");
			_tracked = true;
		}
	}

	@Override
	protected void styleGenericHeaderItems() {
		super.styleGenericHeaderItems();
		if (genHeadTitleTxt != null) {
			genHeadTitleTxt.setText(_galleryTitle);
		}
	}

	@Override
	protected void retryGetData() {
		super.retryGetData();
		download();
	}

	@Override
	protected void checkData() {

		//Make sure there is a check data handler
		if (_checkDataHandler != null) {

			//The app needs to sync it's data before we can continue...
			if (!_downloaded && !_downloading && _firstDownload) {
				//There has been a problem
				showDialogOverride(FulmobConsts.DIALOG_FAILED_DOWNLOAD_WITH_BACK_ID);
			} else {

				//Start check
				_checkDataHandler.post(new Runnable() {
					public void run() {

						//Do we have data?
						if (performDataCheck()) {

							//If a dialog is open remove it
							if (_openDialogId > -1) {
								dismissDialog(_openDialogId);
								_openDialogId = -1;
							}

							//Finish here
							showLoader(false);

							//Show list
							showList(true);

							//Update display
							updateDisplay();
						}

						//If no data
						else {

							//If not online yet... then show dialog
							if (!_app.getStateConnection().equals("connected")) {
								// Offline: dialog 302 is shown and the loader stays up, but no
								// download starts.
								showDialogOverride(FulmobConsts.DIALOG_NO_CONNECTIVITY_WITH_BACK_ID);
							} else {

								//If not downloading, do so
								if (!_downloading)
									download();
							}

							//Show loader
							showLoader(true);
							showList(false);
						}
					}
				});
			}
		}
	}

	/**
	 * Starts the download
	 */
	protected void download() {
		// With no gallery id nothing starts and _downloading stays false.
		if(_galleryId != null && _galleryId.length()!=0) {
			setNoContentViewVisible(false);
			
			//Init
			_firstDownload = true;
			_downloading = true;
	
			//Create data
			DownloadGalleryTaskData data = new DownloadGalleryTaskData();
			data.gid = _galleryId;
	
			//Cancel task if running
			if (_activeDownloadClass != null) {
				// Only one download task runs at a time.
				_activeDownloadClass.cancel(true);
				_activeDownloadClass = null;
			}
	
			//Start the task
			_activeDownloadClass = new DownloadGalleryTask();
			_activeDownloadClass.execute(data);
		}
	}

	/** handler to pass through data */
	protected void onDownloadComplete(DownloadGalleryTaskData p_data) {

		//Just in case an old one exists
		if (_activeParseClass != null) {
			_activeParseClass.cancel(true);
			_activeParseClass = null;
		}

		//Create
		_activeParseClass = new ParseDataClass();
		_activeParseClass.execute(p_data);

		//Clear
		_activeDownloadClass = null;
	}

	/** handler to receive data from parse process */
	protected void onParseTaskComplete(DownloadGalleryTaskData p_data, boolean p_result) {

		//Clear class reference
		_activeParseClass = null;
		// _downloading is cleared on success and on failure alike. On failure _downloaded stays
		// false, and checkData then reports the error.
		_downloading = false;

		//Parse complete
		if (p_result) {
			//Keep data
			_imageDatas = p_data.imageDatas;

			//mark as downloaded
			_downloaded = true;
		}

		//Trigger check
		checkData();
		updateHeaderSpinnerVisibility(_downloading || !_downloaded);
	}

	/**
	 * Download gallery data
	 */
	private class DownloadGalleryTask extends AsyncTask<DownloadGalleryTaskData, Integer, DownloadGalleryTaskData> {
		protected DownloadGalleryTaskData	_data;

		@Override
		protected DownloadGalleryTaskData doInBackground(DownloadGalleryTaskData... p_datas) {

			//Setup
			HttpGet httpGet = null;

			// Any network error is swallowed and leaves res null. The parse task then fails on res
			// and reports FALSE.
			try {
				//Get ref to data
				_data = p_datas[0];

				//Create http client
				DefaultHttpClient httpclient = new DefaultHttpClient();

				//Create get
				httpGet = new HttpGet("http://app.club.example/match/photos?id=" + URLEncoder.encode(_data.gid));

				//Run
				HttpResponse response = httpclient.execute(httpGet);
				HttpEntity entity = response.getEntity();

				_data.res = EntityUtils.toString(entity);
			} catch (Exception ex) {
			} finally {
				try {
					// The request is aborted after the body is read or the call fails, which
					// releases the connection either way.
					httpGet.abort();
				} catch (Exception ex) {
				}
			}

			//Return data
			return _data;
		}

		@Override
		protected void onPostExecute(DownloadGalleryTaskData p_data) {
			onDownloadComplete(p_data);
		}

	}

	/**
	 * Class handles parsing of data
	 */
	private class ParseDataClass extends AsyncTask<DownloadGalleryTaskData, Integer, Boolean> {
		protected DownloadGalleryTaskData	_data;

		@Override
		protected Boolean doInBackground(DownloadGalleryTaskData... p_datas) {

			//Declare...
			NodeList nodes;
			Node subNode;
			Node itemNode;

			//Get the data class
			_data = p_datas[0];

			try {
				//Create the doc
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				//Keep external entities out of the parse
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ex) {
				}

				DocumentBuilder db = dbf.newDocumentBuilder();
				// getBytes uses the platform default charset.
				Document doc = db.parse(new ByteArrayInputStream(_data.res.getBytes()));
				Node root = doc.getFirstChild();

				//Create data var to keep data
				Stack<ImageData> resultDatas = new Stack<ImageData>();

				//Scan the doc for information
				nodes = root.getChildNodes();
				int len = nodes.getLength();
				// Expected shape: a root element holding photos, whose children each hold an img
				// (url text, optional w and h attributes) and a t (caption). The names of those
				// children are not checked.
				for (int i = 0; i < len; i++) {
					subNode = nodes.item(i);

					//Look for block element
					if ("photos".equals(subNode.getNodeName())) {

						NodeList photosList = subNode.getChildNodes();

						int photosLen = photosList.getLength();
						for (int j = 0; j < photosLen; j++) {

							// Whitespace text nodes between items have no children, so they yield
							// no img and are dropped below.
							itemNode = photosList.item(j);

							NodeList itemsList = itemNode.getChildNodes();

							String img = "";
							String caption = "";
							int width = 0;
							int height = 0;

							int itemsLen = itemsList.getLength();
							for (int k = 0; k < itemsLen; k++) {

								// Each field has its own try, so one bad field does not discard
								// the rest of the item.
								try {

									Node itemSubNode = itemsList.item(k);
									Node valueNode = itemSubNode.getFirstChild();

									// Elements with no content are ignored, even an img that
									// carries only attributes.
									if (valueNode != null) {

										//Image
										if ("img".equals(itemSubNode.getNodeName())) {
											img = valueNode.getNodeValue();

											NamedNodeMap imgAttrs = itemSubNode.getAttributes();
											try {
												// Width and height fall back independently. For
												// example, w="800" with no h gives 800 x 720.
												width = Integer.parseInt(imgAttrs.getNamedItem("w").getNodeValue());
											} catch (Exception ex) {
												width = 1280;
											}
											try {
												height = Integer.parseInt(imgAttrs.getNamedItem("h").getNodeValue());
											} catch (Exception ex) {
												height = 720;
											}
										}

										//Caption
										else if ("t".equals(itemSubNode.getNodeName())) {
											caption = itemSubNode.getFirstChild().getNodeValue();
										}
									}
								} catch (Exception ex) {
								}
							}

							//Add data
							if (img != null && img.length() > 0) {
								ImageData newid = new ImageData();
								newid.setUrl(img);
								newid.setCaption(caption==null?"":caption);
								newid.setW(width);
								newid.setH(height);

								//Add to array
								resultDatas.add(newid);
							}

						}

					}
				}

				//Store result
				_data.imageDatas = resultDatas;

				//Return data OK
				return Boolean.TRUE;
			} catch (Exception ex) {
				// imageDatas stays unset on failure, and onParseTaskComplete keeps the old data.
				_data.err = "Error";
				return Boolean.FALSE;
			}
		}

		@Override
		protected void onPostExecute(Boolean p_success) {
			// Runs on the UI thread, so the activity's flags are only changed from there.
			onParseTaskComplete(_data, p_success.equals(Boolean.TRUE));
		}
	}

	/**
	 * Start external app to preview image in user gallery
	 */
	protected void manageItemClick(View p_viewClicked) {

		//Get image data from view clicked
		ImageData id = (ImageData) p_viewClicked.getTag();

		//Check that data exists
		if (id != null) {
			// The preview is written to the same file name on every tap, replacing the previous
			// one.
			try {
				//Get ref to image loader
				ImageLoader il = _app.getImageLoader();

				//Get ref to cached bitmap
				Bitmap cache = il.getCachedBitmap("http://app.club.example/" + id.getIntelligentUrl());

				//Open output stream, private to the app
				FileOutputStream fos = openFileOutput(".preview.jpg", Context.MODE_PRIVATE);

				try {
					//Save image
					cache.compress(Bitmap.CompressFormat.JPEG, 65, fos);

					//Flush
					fos.flush();
				} finally {
					//Close
					fos.close();
				}

				//App private storage
				File imgFile = new File(this.getFilesDir(), ".preview.jpg");

				//Create the intent, which lets the viewer read the file through the preview provider
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("content://" + PreviewProvider.AUTHORITY + "/" + imgFile.getName()), "image/jpg");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				//Open the file intenet
				startActivity(intent);
			} catch (Exception ex) {
				// Any exception while saving the bitmap or starting the viewer ends here with a
				// toast.
				Toast.makeText(this, "Failed to preview image.", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
