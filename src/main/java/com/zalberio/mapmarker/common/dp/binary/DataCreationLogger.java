package com.zalberio.mapmarker.common.dp.binary;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/** Singleton class used to log any output produced during a data creation.
 * Outputs (error and status) can be sent to a {@link PrintStream} or even to the system std error/out.
 */
public class DataCreationLogger
{
    /**
     * This lazy singleton is not synchronized; concurrent first calls may each create a logger,
     * and only the last one is kept.
     */
    private static DataCreationLogger m_logger = null;

    private PrintStream m_errorLog = null;
    private PrintStream m_statusLog = null;
    private PrintStream m_internalErrorLog = null;
    private boolean m_teeErrors = false;
    private boolean m_teeStatus = false;
    private boolean m_teeInternalErrors = false;

    /** construct a new DataCreationLogger, clients should use the {@link #getLogger} method to get a reference to the singleton logger
     */
    private DataCreationLogger()
    {
        super();
    }

    /** get a reference to this singleton logger for this data creation process
     * @return a reference to the logger being used
     */
    public static final DataCreationLogger getLogger()
    {
        // Every caller shares one instance, so streams set by one step stay in place for all later
        // steps until closeLogger.
        if (m_logger == null)
            m_logger = new DataCreationLogger();
        return m_logger;
    }

    /** set the log destination for errors
     * @param errorLogFileName the name of the file that errors should be logged to
     * @param toConsole flag stating if logged errors should also be displayed on the console
     */
    public void setErrorLog(String errorLogFileName, boolean toConsole)
    {
        // If the file cannot be opened or the name is null, the log stream becomes null and errors
        // go only to the console, and only when toConsole is true.
        setErrorLog(makePrintStream(errorLogFileName), toConsole);
    }

    /** set the log destination for errors
     * @param errorLog the print stream to send errors to
     * @param toConsole flag stating if logged errors should also be displayed on the console
     */
    public void setErrorLog(PrintStream errorLog, boolean toConsole)
    {
        // Any stream set earlier is replaced without being closed.
        m_errorLog = errorLog;
        m_teeErrors = toConsole;
    }

    /** set the log destination for status messages
     * @param statusLogFileName the name of the file that status messages should be logged to
     * @param toConsole flag stating if logged messages should also be displayed on the console
     */
    public void setStatusLog(String statusLogFileName, boolean toConsole)
    {
        setStatusLog(makePrintStream(statusLogFileName), toConsole);
    }

    /** set the log destination for status messages
     * @param statusLog the print stream to send status messages to
     * @param toConsole flag stating if logged messages should also be displayed on the console
     */
    public void setStatusLog(PrintStream statusLog, boolean toConsole)
    {
        m_statusLog = statusLog;
        m_teeStatus = toConsole;
    }

    /** set the log destination for internal errors
     * @param internalErrorLogFileName the name of the file that internal errors should be logged to
     * @param toConsole flag stating if logged messages should also be displayed on the stdErr stream
     */
    public void setInternalErrorLog(String internalErrorLogFileName, boolean toConsole)
    {
        setInternalErrorLog(makePrintStream(internalErrorLogFileName), toConsole);
    }

    /** set the log destination for internal errors
     * @param internalErrorLog the print stream to send internal error messages to
     * @param toConsole flag stating if logged messages should also be displayed on the stdErr stream
     */
    public void setInternalErrorLog(PrintStream internalErrorLog, boolean toConsole)
    {
        m_internalErrorLog = internalErrorLog;
        m_teeInternalErrors = toConsole;
    }

    /** log an error message to the data creation
     * @param errorMessage the string representation of the error to be logged
     */
    public void logError(String errorMessage)
    {
        // Each destination is independent, so with no stream set and no tee the message is
        // dropped.
        if (m_errorLog != null)
            m_errorLog.println(errorMessage);
        if (m_teeErrors)
            System.err.println(errorMessage);
    }

    /** log a status message for the data creation during certain parts of the creation process
     * Does not terminate the message with a line feed.
     * @param statusMessage the string being logged
     */
    public void logStatusNoLF(String statusMessage)
    {
        logStatus(statusMessage, false);
    }

    /** log a status message for the data creation during certain parts of the creation process
     * Terminates the message with a line feed.
     * @param statusMessage the string being logged
     */
    public void logStatus(String statusMessage)
    {
        logStatus(statusMessage, true);
    }

    /** log a status message for the data creation during certain parts of the creation process
     * @param statusMessage the string being logged
     * @param lineFeed flag stating if a line feed should terminate the message
     */
    private void logStatus(String statusMessage, boolean lineFeed)
    {
        // The no-line-feed form lets progress text, such as dots, build up on one line.
        if (m_statusLog != null)
        {
            if(lineFeed)
                m_statusLog.println(statusMessage);
            else
                m_statusLog.print(statusMessage);
        }
        if (m_teeStatus)
        {
            if(lineFeed)
                System.out.println(statusMessage);
            else
                System.out.print(statusMessage);
        }
    }

    /** log an internal error message during a data creation
     * @param internalErrorMessage a string representing the error
     */
    public void logInternalError(String internalErrorMessage)
    {
        if (m_internalErrorLog != null)
            m_internalErrorLog.println(internalErrorMessage);
        if (m_teeInternalErrors)
            System.err.println(internalErrorMessage);
    }

    /** log the stack trace for the given throwable
     * @param t a throwable for which a stack trace will be logged
     */
    public void logStackTrace(Throwable t)
    {
        // This uses the internal error destinations, not the error log.
        if (m_internalErrorLog != null)
            t.printStackTrace(m_internalErrorLog);
        if (m_teeInternalErrors)
            t.printStackTrace(System.err);
    }

    /** close the underlying logging output streams being used
     * subsequent calls to log methods will have no effect.
     */
    public void closeLogger()
    {
        // Each stream is set to null after it is closed, so later log calls skip the file output.
        // Console tee flags stay active.
        if (m_errorLog != null)
        {
            m_errorLog.flush();
            m_errorLog.close();
            m_errorLog = null;
        }
        if (m_statusLog != null)
        {
            m_statusLog.flush();
            m_statusLog.close();
            m_statusLog = null;
        }
        if (m_internalErrorLog != null)
        {
            m_internalErrorLog.flush();
            m_internalErrorLog.close();
            m_internalErrorLog = null;
        }
    }

    /** open a print stream on the given file, or null if the file cannot be opened */
    protected PrintStream makePrintStream(String fileName)
    {
        // A missing directory or a null name gives null instead of an exception, and callers treat
        // null as "no file".
        PrintStream ps = null;
        try
        { ps = new PrintStream(new FileOutputStream(fileName)); }
        catch (FileNotFoundException FNFEx)
        { ps = null; }
        catch (NullPointerException NPEx)
        { ps = null; }
        return ps;
    }

    /** log the current memory usage of the JVM
     */
    public void logMemoryUsage()
    {
        // Memory figures go only to the status file, never to the console tee.
        if (m_statusLog == null)
            return;
        Runtime run = Runtime.getRuntime();
        m_statusLog.println("  Memory: free: " + run.freeMemory() + " total: " + run.totalMemory() + " max: " + run.maxMemory());
    }

    /** log the current memory usage of the JVM but call the gc() method first
     */
    public void logMemoryUsageWithGC()
    {
        logMemoryUsage();
        if (m_statusLog != null)
            m_statusLog.println("Calling gc.");
        // System.gc is only a hint, so the second reading may not differ from the first.
        System.gc();
        logMemoryUsage();
    }
}
