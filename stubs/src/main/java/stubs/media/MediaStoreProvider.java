/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks. On every
 * query it indexes the image, audio or video files under external storage
 * (Environment.getExternalStorageDirectory()) into an in-memory SQLite table, so new and deleted
 * files are seen at once (as after a media scan), and answers the query with its projection,
 * selection and sort order. URIs: MediaStore.{Images,Audio,Video}.Media.EXTERNAL_CONTENT_URI
 * (content://media/external/{images,audio,video}/media). Columns: _id, _data, _display_name, title
 * (the name without extension), title_key, mime_type, _size, date_added and date_modified (seconds)
 * and datetaken (ms) from the file's time, bucket_id and bucket_display_name (the folder),
 * duration and artist (from MediaMetadataRetriever: in Robolectric what a test gave
 * ShadowMediaMetadataRetriever, else 0 and "<unknown>"), is_music (1 for audio). Hidden files and
 * folders, and folders holding a .nomedia file, are left out as the media scanner does. A media
 * scan request (the "scan_file" call) has nothing to do. Nothing is written through it.
 * Register it in a test or run: Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " title_key TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER, artist TEXT,"
            + " is_music INTEGER";
    /** The table of each URI's kind, and the start of its files' mime types. */
    private static final Map<String, String> KINDS = new HashMap<>();
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        KINDS.put("images", "image/");
        KINDS.put("audio", "audio/");
        KINDS.put("video", "video/");
        String[] types = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac",
                "wav", "audio/x-wav", "ogg", "audio/ogg", "flac", "audio/flac", "amr", "audio/amr",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm"};
        for (int i = 0; i < types.length; i += 2) {
            MIME_TYPES.put(types[i], types[i + 1]);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : KINDS.keySet()) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        if (!KINDS.containsKey(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Rows are rebuilt on each query, so a file's _id can change between queries, unlike
        // Android, where a file keeps its _id.
        db.delete(table, null, null);
        index(Environment.getExternalStorageDirectory(), table);
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Adds the files of this kind under dir, folder by folder in name order. */
    private void index(File dir, String table) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                index(file, table);
                continue;
            }
            String mimeType = MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            if (mimeType == null || !mimeType.startsWith(KINDS.get(table))) {
                continue;
            }
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            File folder = file.getParentFile();
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", title);
            values.put("title_key", title.toLowerCase(Locale.ROOT));
            values.put("mime_type", mimeType);
            values.put("_size", file.length());
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            values.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            values.put("bucket_display_name", folder.getName());
            values.put("is_music", table.equals("audio") ? 1 : 0);
            if (!table.equals("images")) {
                readMetadata(file, values);
            }
            db.insert(table, null, values);
        }
    }

    /** Duration (ms) and artist of an audio or video file, 0 and "<unknown>" when unknown. */
    private static void readMetadata(File file, ContentValues values) {
        String duration = null;
        String artist = null;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (IOException | RuntimeException e) {
            // not a readable media file: the defaults stand
        }
        values.put("duration", duration == null ? 0 : Long.parseLong(duration));
        values.put("artist", artist == null ? "<unknown>" : artist);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return new Bundle();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike Android, which gives the collection's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
