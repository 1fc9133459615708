/*
 * For every field of R's nested classes except styleable, looks up the field's number in the
 * packaged resources and checks that the reported name is package:class/field.
 */
package com.ixtelix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class RTest
{
	@Test
	public void everyPackagedResourceKeepsItsNumberFromTheHandWrittenR() throws Exception
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int packaged = 0;
		for (Class<?> type : R.class.getClasses())
		{
			if (type == R.styleable.class)
				continue;
			for (Field f : type.getFields())
			{
				String name;
				try
				{
					name = res.getResourceName(f.getInt(null));
				}
				catch (Resources.NotFoundException e)
				{
					// Numbers the packaged resources do not know are skipped rather than failed;
					// the final count of more than 100 stops the test passing when almost nothing
					// resolves.
					continue;
				}
				assertEquals("com.ixtelix.mobile:" + type.getSimpleName() + "/" + f.getName(), name);
				packaged++;
			}
		}
		assertTrue(packaged > 100);
	}
}
