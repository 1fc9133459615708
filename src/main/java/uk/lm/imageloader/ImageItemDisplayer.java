/*
 * A Runnable whose run method does nothing.
 */
package uk.lm.imageloader;

public class ImageItemDisplayer implements Runnable
{
	public void run()
	{

	}
}
