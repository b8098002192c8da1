/*
 * Mutable bag of values for one downloadable item. It holds titles and names, version, region and
 * locale, song and bundle paths, URLs, file names and sizes, thumbnails, a download count,
 * credentials and state flags. Each getter and setter reads or writes the public field of the same
 * name directly, with no checks, so callers may use either route. Any string never set reads as
 * null. Ints default to 0 and booleans to false.
 */
package app.model;

/**
 * Holds option values: strings, flags and numbers
 */
public class Options {

    public String getTitle() {
        return title;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * Downloading and downloaded are separate flags with separate setters, so both can be true at
     * once; nothing here keeps them exclusive.
     */
    public boolean downloading;
    public boolean downloaded;


    /**
     * Retries starts at 0, and setRetries stores any int unchanged, including negative values.
     */
    public int retries;
    /**
     * BundleSize, like songSize, is an int, so a size above 2147483647 can only reach this object
     * if the caller narrows it first.
     */
    public int bundleSize;
    public String title;
    public String songPath;
    public String subtitle;
    public String version;
    public String bundleUrl;
    public String thumbnailBig;
    /**
     * The download count is held as a string, so it is stored exactly as supplied and is never
     * parsed or checked as a number.
     */
    public String downloadCount;
    public String name;
    public String bundleFileName;

    public String region;

    public int songSize;
    public String path;
    public String songFileName;
    /**
     * Password and token are plain string fields, readable by any code holding this object through
     * either the public field or its getter.
     */
    public String password;
    public String token;
    public String locale;
    public String bundlePath;
    public String note;

    /**
     * Cached has no setter, so it changes only through a direct write to the field; isCached
     * reports its value.
     */
    public boolean cached = false;

    public void setBackoff(int backoff) {
        // Intentionally empty.
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getName() {
        return name;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setBundleSize(int bundleSize) {
        this.bundleSize = bundleSize;
    }

    public void setSource(String device) {
        // Intentionally empty.
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBundleFileName() {
        return bundleFileName;
    }

    public void setBundleFileName(String bundleFileName) {
        this.bundleFileName = bundleFileName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getThumbnailBig() {
        return thumbnailBig;
    }

    public void setThumbnailBig(String thumbnailBig) {
        this.thumbnailBig = thumbnailBig;
    }

    public int getSongSize() {
        return songSize;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setSongFileName(String songFileName) {
        this.songFileName = songFileName;
    }

    public int getBundleSize() {
        return bundleSize;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSongFileName() {
        return songFileName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLocale() {
        return locale;
    }

    public String getToken() {
        return token;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Theme values the list does not show: the server id, premium flag, small thumbnail, engine
     * game object name, image count, size, kind ("VideoOrCard") and the sound URL.
     */
    public int id;
    /**
     * The premium flag is a string rather than a boolean, so its values are whatever the caller
     * passes in.
     */
    public String isPremium;
    public String thumbnailSmall;
    public String gameObjectName;
    /**
     * Image count, height and width are strings, stored as supplied without numeric parsing.
     */
    public String imageCount;
    public String height;
    public String width;
    public String videoOrCard;
    public String soundFile;

    /**
     * Id has a setter but no getter here, so it is read through the public field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    /**
     * Small thumbnail, image count, height, width and the video-or-card value have setters but no
     * getters, so readers use the public fields directly.
     */
    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }

    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setVideoOrCard(String videoOrCard) {
        this.videoOrCard = videoOrCard;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }

    public String getSoundFile() {
        return soundFile;
    }
}
