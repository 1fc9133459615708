/*
 * Loads images from URLs into ImageViews, checking the memory cache first and otherwise starting
 * one background ImageItemLoader per distinct URL. Each request is queued in _waiting with its
 * view, and _loading maps each URL to its running task, so repeated requests for one URL share a
 * single load. When the task ends, onComplete gives the bitmap to every queued view for that URL,
 * restores each view's scale type, stores the bitmap in memory and drops the task. removeImageView
 * drops a view's requests and cancels any task that no remaining request needs.
 */
package uk.lm.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.FileCache;
import com.fedorvlasov.lazylist.MemoryCache;
import com.ixtelix.mobile.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import uk.lm.imageloader.data.ImageLoaderRequestData;
import uk.lm.utils.MathUtils;

/**
* Classe amb utilitats per carregar una imatge
*/
public class ImageLoader extends Object
{
	protected static final int _DEFAULT_THREAD_COUNT = 2;
	
	protected static final int _DEFAULT_STUB_ID = R.drawable.default_loader;
	
	/**
	 * Holds one entry per request, so a URL appears once for each view waiting on it.
	 */
	protected final ArrayList<UrlIlrdData> _waiting = new ArrayList<UrlIlrdData>();
	/**
	 * Keyed by the final URL, after space encoding and any size parameters are applied.
	 */
	protected final HashMap<String, ImageItemLoader> _loading = new HashMap<String, ImageItemLoader>();
	
	protected MemoryCache _memCache = new MemoryCache();
	protected FileCache _fileCache;
	
	/**
	* Constructor
	* 
	* @param context	el context de la app
	*/
	public ImageLoader(Context context, int max_loaders)
	{
		super();
		
	  _fileCache = new FileCache(context);
	}
	
	public ImageLoader(Context context)
	{
		this(context, _DEFAULT_THREAD_COUNT);
	}
	
	public FileCache getFileCache()
	{
		return _fileCache;
	}
	
	//publics ---------------------------------------------------------------------------
	
	public void displayImage(String url, ImageView imageView)
	{
		displayImage(url, imageView, -1, -1, false, _DEFAULT_STUB_ID);
	}
	
	public void displayImage(String url, ImageView imageView, int stubId)
	{
		displayImage(url, imageView, -1, -1, false, stubId);
	}
	
	public void displayImage(String url, ImageView imageView, double width, double height)
	{
		displayImage(url, imageView, width, height, false, _DEFAULT_STUB_ID);
	}

	public void displayImage(String url, ImageView imageView, double width, double height, int stubId)
	{
		displayImage(url, imageView, width, height, false, stubId);
	}

	public void displayImage(String url, ImageView imageView, double width, double height, boolean resize)
	{
		displayImage(url, imageView, width, height, resize, _DEFAULT_STUB_ID);
	}
	
	public void displayImage(String url, ImageView imageView, double width, double height, boolean resize, int stubId)
	{
		if (imageView == null || url == null) return;
		
		url = fixUrl(url);
		
		// The -1 defaults skip this, so unsized requests are keyed by the plain encoded URL.
		if (width > 0 && height > 0)
		{
			url = addWidthHeightUrlParams(url, width, height, resize);
		}
		
		// A memory hit sets the bitmap at once, with no stub and no queue entry.
		Bitmap bitmap = _memCache.get(url);
		if(bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			ImageLoaderRequestData ilrd = new ImageLoaderRequestData();
			ilrd.setUrl(url);
			ilrd.setImageView(imageView);
			ilrd.setWidth(width);
			ilrd.setHeight(height);
			ilrd.setResize(resize);
			ilrd.setStubId(stubId);
			// The scale type is saved before addStub switches it to CENTER_INSIDE, so onComplete
			// can restore it.
			ilrd.setScaleType(imageView.getScaleType());
			
			// The request is queued even when a task for this URL is already running. In that case
			// load starts nothing, and this entry is served by the existing task's result.
			_waiting.add(new UrlIlrdData(url, ilrd));
			
			addStub(imageView, stubId);
			load(ilrd);
		}
	}
	
	/**
	* Treu una imatge del llistat com a zombie
	* 
	* @param imageView	imageview a caçar...
	*/
	public void removeImageView(ImageView imageView)
	{
		if (imageView == null) return;
		
		ArrayList<String> urlsRemoved = new ArrayList<String>();
		ArrayList<String> urlsKept = new ArrayList<String>();
		ListIterator<UrlIlrdData> iterator;
		
		iterator = _waiting.listIterator();
		
		while(iterator.hasNext())
		{
			UrlIlrdData uid = iterator.next();
			// Views are matched by identity.
			if(uid.ilrd.getImageView() == imageView)
			{
				iterator.remove();
				urlsRemoved.add(uid.url);
			}
			else
			{
				urlsKept.add(uid.url);
			}
		}
		
		//Treiem els loaders que ja no tenen imageviews associats...
		if (urlsRemoved.size() > 0)
		{
			ListIterator<String> urlIterator = urlsRemoved.listIterator();
			while(urlIterator.hasNext())
			{
				String url = urlIterator.next();
				// A task is cancelled only when no kept entry still needs its URL. With two views
				// waiting on one URL, removing one of them leaves the load running.
				if (!urlsKept.contains(url))
				{
					//Treiem el loader...
					ImageItemLoader iil = _loading.get(url);
					if (iil != null)
					{
						iil.cancel(true);
						// The URL is dropped from _loading right away, so a later request for it
						// starts a new task.
						_loading.remove(url);
					}
				}
			}
		}
    }
	
	
	/**
	* Borra el cache complet del loader de imatges
	*/
	public void clearAllCache()
	{
		_memCache.clear();
		_fileCache.clear();
	}
	
	/**
	* Borra els items en memoria en cache
	*/
	public void clearMemoryCache()
	{
		_memCache.clear();
	}
	
	/**
	* Agafa el bitmap en cache 
	* 
	* @param url	la url del bitmap
	*/
	public Bitmap getCachedBitmap(String url)
	{
		Bitmap bitmap = null;
		// This is the same space encoding as fixUrl. Sized images are cached under the URL with w
		// and h appended, so they are found only through that full URL.
		url = url.replaceAll(" ", "%20");

		try
		{
			bitmap = _memCache.get(url);
			if (bitmap == null)
			{
				File file = _fileCache.getFile(url);
				FileInputStream fis = new FileInputStream(file);
			    bitmap = BitmapFactory.decodeStream(fis,null,null);
			    fis.close();
			}
		}
		catch (Throwable ex)
		{
			bitmap = null;
			ex.printStackTrace();
		} 
		
		return bitmap;
	}
	
	/**
	 * Borra del listado de imageviews pendientes aquellas que ya no son válidas
	 */
	public void cleanWaiting()
	{
		//Borramos las que ya no son vàlidas...
		ListIterator<UrlIlrdData> iterator;
		iterator = _waiting.listIterator();
		while(iterator.hasNext())
		{
			UrlIlrdData uid = iterator.next();
			if (uid.ilrd.getImageView() == null)
			{
				iterator.remove();
			}
		}
	}
	
	
	//private ----------------------------------------------------------------------------
	
	protected String fixUrl(String url)
	{
		return url.replaceAll(" ", "%20");
	}
	
	protected String addWidthHeightUrlParams(String url, double width, double height, boolean resize)
	{
		String retStr = url;
		
		if (width > 0 && height > 0)
		{
			String append = "";

			// Adds the first query parameter with "?" or a further one with "&".
			if (retStr.indexOf("?") == -1)
				append = append + "?";
			else
				append = append + "&";

			// get new url
			long ivW = Math.round(width);
			// Without resize, e.g. "pic.png?id=3" at 100.4 by 50.6 becomes
			// "pic.png?id=3&w=100&h=51".
			long ivH = Math.round(height);
			if (resize)
			{
				// With resize, both sides are passed through MathUtils.roundToSquared with 32
				// instead of plain rounding.
				ivW = MathUtils.roundToSquared(width, 32);
				ivH = MathUtils.roundToSquared(height, 32);
			}
			
		    // If either side rounds to 0, e.g. a width of 0.3, the URL is returned unchanged.
		    if (ivW > 0 && ivH > 0)
		    {
		    	append = append + "w=" + ivW + "&" + "h=" + ivH;
		    	retStr = retStr + append;
		    }
		}
		return retStr;
	}
	
	protected void addStub(final ImageView imageView, int stubId)
	{
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageResource(stubId);
	}
	
	//PUBLIC callbacks ---------------------------------------------------------------------
	

	protected void load(ImageLoaderRequestData ilrd)
	{
		if (!_loading.containsKey(ilrd.getUrl()))
		{
			ImageItemLoader iil = new ImageItemLoader(this, ilrd.getUrl());
			_loading.put(ilrd.getUrl(), iil);
			// The task calls back onComplete with this URL when it finishes.
			iil.execute((Object[])null);
		}
	}
	
	/**
	* el retorn de les imatges carregades
	*/
	public void onComplete(String url, Bitmap bitmap)
	{
		// Even on failure, the matching entries are removed and their views keep the stub.
		boolean ok = (bitmap != null);
		
		//Asignamos el bitmap a todos los IV (y saltamos los inválidos)
		ListIterator<UrlIlrdData> iterator = _waiting.listIterator();
		while(iterator.hasNext())
		{
			UrlIlrdData uid = iterator.next();
			if (uid.url.equals(url))
			{
				if (ok)
				{
					ImageView iv = uid.ilrd.getImageView();
					iv.setScaleType(uid.ilrd.getScaleType());
					iv.setImageBitmap(bitmap);
					Animation fadeInAnimation = AnimationUtils.loadAnimation(iv.getContext(), R.anim.fade_in);
					iv.setAnimation(fadeInAnimation);
				}
				
				// Entries for the URL are removed whether or not a bitmap arrived.
				iterator.remove();
			}
		}
		
		if (ok)
			_memCache.put(url, bitmap);
		
		//Treiem el loader...
		_loading.remove(url);
	}
	
	/**
	* Classe que conté la url i les dades de la petició
	* 
	*/
	protected class UrlIlrdData
	{
	    public String url = "";
	    public ImageLoaderRequestData ilrd = null;
	
	    public UrlIlrdData(String url, ImageLoaderRequestData ilrd)
	    {
	    	this.url = url;
	    	this.ilrd = ilrd;
	    }
	    
	    /**
	     * This is an overload taking a String, so lookups that call equals(Object) do not use it.
	     */
	    public boolean equals(String url)
	    {
	    	return url.equals(this.url);
	    }

	    public boolean equals(UrlIlrdData uid) 
	    {
	    	// Delegates to the String overload for the URL and compares the request data by
	    	// identity.
	    	return uid.equals(this.url) && uid.ilrd == this.ilrd;
	    }
	}
}
