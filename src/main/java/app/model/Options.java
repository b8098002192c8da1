package app.model;

/**
 * Holds option values: strings, flags and numbers
 */
public class Options {

    /**
     * The remaining getters and setters only read or write the matching field, with no checks.
     */
    public String getTitle() {
        return title;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * These fields are public, so they can be set directly as well as through the setters.
     */
    public boolean enabled;
    public boolean visible;


    public int retries;
    public int timeout;
    public String title;
    public String description;
    public String subtitle;
    public String version;
    public String author;
    public String category;
    public String mime;
    public String url;
    public String referrer;

    public String region;

    public int priority;
    public String path;
    public String owner;
    /**
     * Password and token are stored as plain strings in public fields.
     */
    public String password;
    public String token;
    public String locale;
    public String host;
    public String note;

    /**
     * Starts false and has no setter, so only direct field writes can change it.
     */
    public boolean cached = false;

    /**
     * Accepts a backoff value but stores nothing, and Options has no field for it.
     */
    public void setBackoff(int backoff) {
        // Intentionally empty.
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Accepts a source value but discards it; no field keeps it.
     */
    public void setSource(String device) {
        // Intentionally empty.
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getPriority() {
        return priority;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getOwner() {
        return owner;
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

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Theme values the list does not show: the server id, premium flag, small thumbnail, engine
     * game object name, image count, size, kind ("VideoOrCard") and the sound URL.
     */
    public int id;
    public String isPremium;
    public String thumbnailSmall;
    public String gameObjectName;
    public String imageCount;
    public String height;
    public String width;
    public String videoOrCard;
    public String soundFile;

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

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
