/*
 * Browses a directory of a file-based connection and lists the entries in it that a delegate child
 * browser accepts. supports checks that the connection uses a file definition and that the path,
 * resolved against the connection's directory, is a directory. browse resolves the same directory,
 * keeps the entries the child browser's supports accepts, and either turns each into a node
 * through the child browser or only passes whether the list is empty. Instances come only from the
 * nested Factory, which supplies the child browser.
 */
package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.IConnectionBrowser;
import com.zalberio.midev.data.IConnectionBrowserFactory;
import com.zalberio.midev.data.IConnectionBrowserNode;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.SimpleConnectionBrowserNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A file connection browser. It can browse the directory and match the content of that directory to another browser.
 * For example a directory browser could find all directories that contain a {@code .tab} file. This is then delegated to the supplied child browser
 * which would find all of the {@code .tab} files.
 */
public final class FileConnectionFolderBrowser implements IConnectionBrowser
{
    private final IConnectionBrowser m_childBrowser;
    private static final Logger LOG = LoggerFactory.getLogger(FileConnectionFolderBrowser.class);

    private FileConnectionFolderBrowser(IConnectionBrowser childBrowser)
    {
        m_childBrowser = childBrowser;
    }

    public boolean supports(IConnection connection, String path)
    {
        IDataSourceDefinition definition = connection.getDataSourceDefinition();
        if (!(definition instanceof FileDataSourceDefinition))
            return false;

        FileDataSourceDefinition fileDataSourceDefinition = (FileDataSourceDefinition)definition;
        File file = new File(fileDataSourceDefinition.getConnectionDefinition().getDirectory(), path);
        return file.isDirectory();
    }

    public IConnectionBrowserNode browse(IConnection connection, String path, boolean includeDetails)
    {
        // browse expects the caller to have checked supports first; a definition that is not a
        // FileDataSourceDefinition makes this cast throw ClassCastException.
        File directory = ((FileDataSourceDefinition)connection.getDataSourceDefinition()).getConnectionDefinition().getDirectory();

        File file = new File(directory, path);

        List<String> childPaths = findSupportedChildPaths(connection, file, path);

        if (includeDetails)
            return new SimpleConnectionBrowserNode(path, "folder", toConnectionBrowserNodes(connection, childPaths));

        // Without details, no child browse calls are made; the third argument is true when no
        // entry was accepted.
        return new SimpleConnectionBrowserNode(path, "folder", childPaths.size() == 0);
    }

    private List<String> findSupportedChildPaths(IConnection connection, File dir, String path)
    {
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // folder is treated as empty.
        File[] children = dir.listFiles();
        if (children == null)
            children = new File[0];

        List<String> supported = new ArrayList<String>(children.length);
        for (File child : children)
        {
            // Paths stay relative to the connection directory and use '/': path "" with child
            // "a.tab" gives "a.tab", path "x" gives "x/a.tab".
            String childPath = path+(path.isEmpty()?"":"/")+child.getName();
            if (m_childBrowser.supports(connection, childPath))
                supported.add(childPath);
        }

        return supported;
    }

    private List<IConnectionBrowserNode> toConnectionBrowserNodes(IConnection connection, List<String> childPaths)
    {
        List<IConnectionBrowserNode> childNodes = new ArrayList<IConnectionBrowserNode>(childPaths.size());
        for (String childPath: childPaths)
        {
            try
            {
                // Passing false keeps each child node to one level, so only one level below this
                // folder is expanded.
                IConnectionBrowserNode node = m_childBrowser.browse(connection, childPath, false);
                childNodes.add(node);
            }
            catch (Exception x)
            {
                // A child that fails to browse is logged and left out, so the remaining children
                // are still returned.
                LOG.warn("Browsing connection " + connection + " for path '" + childPath + "' failed with the following exception", x);
            }
        }

        return childNodes;
    }

    public static class Factory implements IConnectionBrowserFactory
    {
        public IConnectionBrowser create(IConnectionBrowser childBrowser)
        {
            return new FileConnectionFolderBrowser(childBrowser);
        }
    }
}
