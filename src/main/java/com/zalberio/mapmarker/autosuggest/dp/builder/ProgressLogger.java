/*
 * Writes progress lines to an slf4j logger at info level from a template of an optional prefix, a
 * "%%%" placeholder and an optional suffix. One mode reports percentages of a known total, and the
 * other reports raw counts; both log only on multiples of the interval.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder;

import org.slf4j.Logger;

class ProgressLogger {

    private int m_total;
    private int m_interval;
    private int m_lastProgress;

    private String m_msgTemplate;
    private Logger m_logger;

    ProgressLogger(Logger logger, int total, int interval, String prefixMsg, String suffixMsg) {
        this(logger, interval, prefixMsg, suffixMsg);
        m_total = total;
    }

    ProgressLogger(Logger logger, int interval, String prefixMsg, String suffixMsg) {
        m_logger = logger;
        m_interval = interval;
        StringBuilder sb = new StringBuilder(20);
        
        if (prefixMsg != null) {
            sb.append(prefixMsg);
            sb.append(' ');
        }
        // replaceFirst swaps this marker for the percentage or count.
        sb.append("%%%");
        if (suffixMsg != null) {
            sb.append(' ');
            sb.append(suffixMsg);
        }
        m_msgTemplate = sb.toString();
    }

    void logPercentageCompleted(int processed) {
        // Example: total 200, interval 10: processed 50 gives 25, which is not logged; processed
        // 60 gives 30 and logs "prefix 30% suffix".
        int progress = (int)(100.0 / m_total * processed);
        // m_lastProgress makes each percentage step log once, even if many calls land on it.
        if (progress % m_interval == 0 && progress > m_lastProgress) {
            m_lastProgress = progress;
            m_logger.info(m_msgTemplate.replaceFirst("%%%", progress + "%"));
        }
    }

    void logProgress(int progress) {
        // No step is remembered here: with interval 1000, progress 3000 logs "prefix 3000 suffix"
        // each time it is passed.
        if (progress % m_interval == 0) {
            m_logger.info(m_msgTemplate.replaceFirst("%%%", "" + progress));
        }
    }
}
