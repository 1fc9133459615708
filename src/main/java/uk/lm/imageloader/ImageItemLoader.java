package uk.lm.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loader asincron de imatges que hereta de 'AsyncTask'
 * 
 */
public class ImageItemLoader extends AsyncTask<Object, Integer, Bitmap>  // <Objecte 'passat al crearse', Objecte passat amb 'publishProgress'
{
	protected ImageLoader _il = null;
	protected String _url = "";
	
	public ImageItemLoader(ImageLoader il, String url)
	{ 
		_il = il;
		_url = url;
	}
	
	public String getUrl()
	{
		return _url;
	}
	
	//Abstract methods -----------------------------------------
	
	/* (non-Javadoc)
	 * @see android.os.Asynctask#doInBackground(java.lang.Object[])
	 */
	protected Bitmap doInBackground(Object... params)
	{
		// After cleanUp, or with an empty URL, the task returns null without touching the cache or
		// the network.
		if (_il == null || _url.equals("")) return null;
		
		return getImage(_url);
	}
	
	/**
	 * Obte una imatge
	 * @param url			url de la imatge
	 * @return				la imatge, o null si no s'ha pogut obtenir
	 */
	protected Bitmap getImage(String url)
	{
		/* Aquest try no me l'acabo d'explicar -> el code interno no retorna
		 * res si peta amb un error general, i no deixa al cache cap fitxer a
		 * mig baixar
		 */
		Bitmap bitmap = null;
		try
		{
		    File file = _il.getFileCache().getFile(url);
	        
	        //identify if file is in phone -> cached?
    		// attempt to get the bitmap
    		try 
    		{ 
    			// The cached file is tried first. A missing or undecodable file falls through to
    			// the download.
    			FileInputStream fis = new FileInputStream(file);
    			bitmap = BitmapFactory.decodeStream(fis,null,null); 
    			fis.close();
    		} 
    		catch (Exception ex) 
    		{ 
    		}
    		
    		if (bitmap != null) 
    		{
    			//if cached return it
        		return bitmap;
    		}
    		
    		//not cached, download!
    		URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            // These limits apply per connect and per read. The copy loop also stops after 30
            // seconds in total.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            // The download overwrites the cache file for this URL.
            OutputStream os = new FileOutputStream(file);
                
            long start = SystemClock.elapsedRealtime();
            // download the image, and write to file
            try
            {
	            byte[] buffer = new byte[4096];
	            int len;
	            while ((len = is.read(buffer, 0, buffer.length)) != -1)
	            {
	                os.write(buffer, 0, len);
	                
	                // Cancellation or the overall limit returns null, so no bitmap is delivered, and
	                // the part written is not kept in the cache.
	                if(isCancelled()) { file.delete(); return null; }
	                if(SystemClock.elapsedRealtime()-start > 30000) { file.delete(); return null; } // 30 seconds timeout
	            }
            }
            catch (Exception ex)
            {
            	// A download that breaks off keeps no part of the image in the cache.
            	file.delete();
            }
            finally
            {
            	// The stream is closed before decoding so the written bytes are in the file.
            	os.close();
            	conn.disconnect();
            }
            
            // attempt to get the bitmap
    		try
    		{ 
    				// Only a file copied to its end is here to decode.
    				FileInputStream fis = new FileInputStream(file);
    				bitmap = BitmapFactory.decodeStream(fis,null,null); 
    				fis.close();
    		} 
    		catch (Exception ex) 
    		{ 
    		}
		}
		catch (Throwable p)
		{
			//error, return null
		}
		
		return bitmap;
	}

	
	/* (non-Javadoc)
	 * @see android.os.Asynctask#onPostExecute(java.lang.Object)
	 */
	protected void onPostExecute(Bitmap bmp)
	{
		// Must run before cleanUp, which clears _il. The bitmap may be null.
		_il.onComplete(_url, bmp);
		cleanUp();
	}
	
	/* (non-Javadoc)
	 * @see android.os.Asynctask#onCancelled()
	 */
	protected void onCancelled()
	{
		// A cancelled task never reaches onComplete.
		cleanUp();
	}
	
	protected void cleanUp()
	{
		_il = null; 
		_url = "";
	}
}
