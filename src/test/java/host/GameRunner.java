package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, also loading the J2ME bridge (javax.microedition.*, in stubs/java) inside the sandbox:
 * Robolectric leaves every javax.* class to the plain class loader, where the bridge's android calls would not
 * reach Robolectric's Android. Tests that touch the game's classes run with this runner. Robolectric also empties
 * the main looper between test methods, so a running game's loop is held around that (GameHost.hold/release).
 */
public class GameRunner extends RobolectricTestRunner {

	public GameRunner(Class<?> c) throws InitializationError {
		super(c);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}

	@Override
	protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) {
		try {
			return new HelperTestRunner(bootstrappedTestClass) {
				@Override
				protected Statement methodBlock(FrameworkMethod method) {
					Statement test = super.methodBlock(method);
					return new Statement() {
						@Override
						public void evaluate() throws Throwable {
							// GameHost as the sandbox loads it
							Class<?> host = Class.forName("host.GameHost", true, bootstrappedTestClass.getClassLoader());
							host.getMethod("release").invoke(null);
							try {
								test.evaluate();
							} finally {
								host.getMethod("hold").invoke(null);
							}
						}
					};
				}
			};
		} catch (InitializationError e) {
			throw new RuntimeException(e);
		}
	}
}
