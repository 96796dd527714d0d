/*
 * Builds the class-loader setup for every test in this package by starting from Robolectric's
 * default for the test method and adding exclusions before building it.
 */
package com.jalbeza.mprms;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The host of every test: keeps httpclient's org.apache.http classes ahead of android-all's, and
 * runs the framework's own TabActivity and TabHost (Robolectric's shadows of them start no tab).
 */
public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The nested TabSpec needs its own entry under its binary name with '$', because excluding
		// TabHost from instrumentation does not cover its inner classes.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotInstrumentClass("android.app.TabActivity")
				.doNotInstrumentClass("android.widget.TabHost")
				.doNotInstrumentClass("android.widget.TabHost$TabSpec").build();
	}
}
