package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.licensing.MMLicenseException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class FileUtilities
{
	private FileUtilities()
	{
	}

    /**
     * resourceName uses dots as path separators. Example: ("a.b.C", "properties") becomes
     * "a/b/C.properties".
     */
    private static Object loadResource(String resourceName, String ext)
	{
		String resName = resourceName.replace('.', '/') + (ext!=null?(ext.startsWith(".")?ext:"."+ext):"");
		/**
		 * 1) try loading with the given path, without changes to the name.
		 * 2) try again with a '/' added before the name, or with its leading '/' or '.' removed.
		 */
		InputStream stream = null;
		if(MMCustomConfiguration.getUseCustomProperties())
		{
			stream = loadCustomResourceFilter(resName);
		}
		else
		{
			stream = FileUtilities.class.getClassLoader().getResourceAsStream(resName);
		}

		if (stream != null)
		{
			return new BufferedInputStream(stream);
		}
		String modifiedResourceName;
		// The fallback uses the raw dotted name, not resName, so it neither converts dots nor
		// appends the extension.
		if (!resourceName.startsWith("/") && !resourceName.startsWith("."))
		{
			modifiedResourceName = "/".concat(resourceName);
		}
		else
		{
			modifiedResourceName = resourceName.substring(1);
		}
		stream = FileUtilities.class.getClassLoader().getResourceAsStream(modifiedResourceName);
		if (stream != null)
		{
			return new BufferedInputStream(stream);
		}
		return null;
	}
	
	private static InputStream loadCustomResourceFilter(String resName)
	{
		InputStream stream = null;
		try
		{
			if(resName.endsWith("DataManagerSettings.properties")) //TODO - not the best approach to have it here, need to find a better way to do this
			{
				// Only this settings file is read from the configured location. Any failure falls
				// back to the classpath below.
				stream = getUrlFromString(Paths.get(MMCustomConfiguration.getConfigLocation(), resName).toString()).openStream();
			}
			else //any other resources which may come up from time to time
			{
				stream = FileUtilities.class.getClassLoader().getResourceAsStream(resName);
			}

		}
		catch (Exception e)
		{
			//unable to load from config location. thus try the prototypical way
			stream = FileUtilities.class.getClassLoader().getResourceAsStream(resName);
		}
		return stream;
	}

	/**
	 * Loads a resource and returns a BufferedInputStream to it if it is found
	 *
	 * @param resourceNameWithExt The name of the resource to load
	 * @return A BufferedInputStream if the resource is found. Else, null.
	 */
	public static InputStream getResourceAsStream(String resourceNameWithExt)
	{
		// Splits off the last dot segment as the extension so that loadResource can turn the
		// remaining dots into slashes. A trailing dot or no dot means no extension.
		int pos = resourceNameWithExt.lastIndexOf('.');
		if(pos >= 0 && pos != resourceNameWithExt.length() - 1)
		{
			String ext = resourceNameWithExt.substring(pos+1);
			String name = resourceNameWithExt.substring(0, pos);
			return (InputStream)loadResource(name, ext);
		}
		else
		{
			return (InputStream)loadResource(resourceNameWithExt, null);
		}
	}

	/**
	 * Loads a Properties object from a Java resources. Ensures that the streams it as opens close.
	 *
	 * @param fileName The name of the resource to load
	 * @return Properties object with the contents of the properties file
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Properties loadProperties(String fileName) throws FileNotFoundException, IOException
	{
		// Properties.load(InputStream) reads ISO 8859-1, unlike the File overload, which reads
		// UTF-8.
		Properties result = new Properties();
		InputStream in = null;
		try
		{
			in = getResourceAsStream(fileName);
			if (in == null)
			{
				// A missing resource throws rather than returning empty Properties.
				throw new FileNotFoundException(fileName);
			}
			result.load(in);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					//We don't care ...
				}
			}
		}
		return result;
	}

	/**
	 * Loads a Properties object from a given properties file.
	 *
	 * @param file a valid properties file
	 * @return Properties object with the contents of the properties file
	 * @throws IOException
	 */
	public static Properties loadProperties(File file) throws IOException
	{
		Properties properties = new Properties();
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
		{
			properties.load(reader);
		}
		return properties;
	}

	/**
	 * Returns the extension found in a filename (the substring following the
	 * last period).
	 *
	 * @param filename The file name from which an extension is to be found
	 * @return The extension string (not including the initial '.')
	 */
	public static String getExtension(String filename)
	{
		return getExtension(new File(filename));
	}

	/**
	 * Returns the extension found in a filename (the substring following the
	 * last period).
	 *
	 * @param file The file from which an extension is to be found
	 * @return The extension string (not including the initial '.')
	 */
	public static String getExtension(File file)
	{
		String s = file.getName();

		int i = s.lastIndexOf('.');

		// Returns an empty string when there is no dot or the name ends in a dot.
		if (i > -1 && i < s.length() - 1)
		{
			return s.substring(i + 1);
		}
		return "";
	}

	public static String normalizePath(String path)
	{
		File normalizedFile = new File(path);
		path = normalizedFile.getAbsolutePath();
		// Returns an absolute path with forward slashes on every platform.
		return path.replace('\\', '/');
	}

    public static URL getUrlFromString(String path) throws MMLicenseException
    {
        URL url = null;
        try
        {
            url = (new File(path)).toURI().toURL();
        }
        catch (MalformedURLException e)
        {
            // A malformed path is reported as a licensing exception with code 5200.
            throw new MMLicenseException(5200);
        }
        return(url);
    }

}
