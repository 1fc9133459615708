/*
 * The host's test runner: Robolectric, with the app's Apache HTTP client taken from httpclient
 * rather than from the old fork of its classes inside android-all, and the club's and Foursquare's
 * server stand-ins running, shared by the app and the tests. Every Robolectric test runs with it,
 * so that no sandbox without these settings is shared with it.
 */
package standin;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.server.ClubServer;
import standin.server.FoursquareServer;

public class HostRunner extends RobolectricTestRunner
{
	public HostRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
		try
		{
			ClubServer.start();
			FoursquareServer.start();
		}
		catch (Exception e)
		{
			throw new InitializationError(e);
		}
	}

	/** The app's background work of a run ends with that run (Host.finishBackgroundWork). */
	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod)
	{
		try
		{
			bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Host.class.getName()).getMethod("finishBackgroundWork").invoke(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		super.afterTest(method, bootstrappedMethod);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
			.doNotAcquirePackage("org.apache.http.")
			.doNotAcquirePackage("standin.server.")
			.build();
	}
}
