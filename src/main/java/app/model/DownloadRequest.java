package app.model;

import android.content.Context;

import java.io.File;
import java.net.URL;

/**
 * Download request job instructions
 */
public class DownloadRequest {
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The context is not kept; this method has no effect.
     */
    public void attachContext(Context context) {
        // Intentionally empty.
    }

    public File getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public URL url;
    /**
     * Fallback url is separate from url and stays null unless set.
     */
    public URL fallbackUrl;
    /**
     * Cache and target files stay null until set, so readers must handle null.
     */
    public File cacheFile = null;
    public File targetFile = null;
    public String user;
    /**
     * Priority and timeout default to 0 until set.
     */
    public int priority = 0;
    public int timeout = 0;

    public void setTitle(String title) {
        this.title = title;
    }

    public String title;


    public void setFallbackUrl(URL fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public URL getFallbackUrl() {
        return fallbackUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public URL getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public int getPriority() {
        return priority;
    }
}
