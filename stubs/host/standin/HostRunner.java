/*
 * The host's test runner: Robolectric, with the app's Apache HTTP client taken from httpclient
 * rather than from the old fork of its classes inside android-all.
 */
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner
{
	public HostRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
			.doNotAcquirePackage("org.apache.http.")
			.build();
	}
}
