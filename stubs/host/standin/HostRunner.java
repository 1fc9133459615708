/*
 * The host's test runner: Robolectric, with the app's Apache HTTP client taken from httpclient
 * rather than from the old fork of its classes inside android-all, and the club's server
 * stand-in running, shared by the app and the tests. Every Robolectric test runs with it, so that
 * no sandbox without these settings is shared with it.
 */
package standin;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.server.ClubServer;

public class HostRunner extends RobolectricTestRunner
{
	public HostRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
		try
		{
			ClubServer.start();
		}
		catch (IOException e)
		{
			throw new InitializationError(e);
		}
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
