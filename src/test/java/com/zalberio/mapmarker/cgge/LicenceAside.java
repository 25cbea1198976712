package com.zalberio.mapmarker.cgge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

/**
 * Runs a job with the cgge licence left aside by the test's own call: the job runs in a class
 * loader of its own over the test class path, which hands out each country's shipped handler
 * bundle without its license_class line. Everything else (the country's classes and its other
 * shipped bundles) is the product's own. The handlers and data managers the job caches stay in
 * that loader, so every other test still meets the licence.
 */
public final class LicenceAside {

	private LicenceAside() {
	}

	/** Runs job.apply(argument) in the licence-free loader and returns its result. */
	@SuppressWarnings("unchecked")
	public static String run(Class<? extends Function<String, String>> job, String argument) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
			@Override
			public InputStream getResourceAsStream(String name) {
				InputStream in = super.getResourceAsStream(name);
				if (in == null || !name.matches(".*/config/[A-Z]{3}_Handler(_[a-z]+)?\\.properties")) {
					return in;
				}
				try (InputStream bundle = in) {
					Properties handler = new Properties();
					handler.load(bundle);
					handler.remove(CGGEHandlerPropertiesLoader.KEY_LICENSE_CLASS);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					handler.store(out, null);
					return new ByteArrayInputStream(out.toByteArray());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}) {
			thread.setContextClassLoader(loader);
			Object instance = loader.loadClass(job.getName()).getDeclaredConstructor().newInstance();
			return ((Function<String, String>) instance).apply(argument);
		} finally {
			thread.setContextClassLoader(previous);
		}
	}
}
