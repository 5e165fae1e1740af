/*
 * Opens files from the app's cache directory as read-only descriptors through content URIs under
 * AUTHORITY. onCreate registers a single pattern for a single path segment. openFile resolves that
 * segment inside the cache directory, checks that its canonical path still starts with the
 * directory's canonical path, and then opens it. Every other provider operation does nothing and
 * returns 0 or null.
 */
package com.oracle.inmotion;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Allows other applications to read files from the app's cache directory.
 */
public class CacheFileProvider extends ContentProvider {
    public static final String AUTHORITY = "com.oracle.inmotion.cacheFileProvider";

    private static final int CACHE_FILE_MATCH = 1;

    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "*", CACHE_FILE_MATCH);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A URI that does not match goes to default and is handed to ContentProvider's own
        // openFile.
        int match = uriMatcher.match(uri);
        switch (match) {
            case CACHE_FILE_MATCH:
                String basePath = getContext().getCacheDir().toString();
                File baseDirFile = new File(basePath);
                //Construct the file from the cache directory and the last segment in the path
                File requestedFile = new File(basePath, uri.getLastPathSegment());

                try {
                    // Canonical paths resolve "." and ".." parts and symbolic links. Example: a
                    // decoded segment "../x" resolves outside the cache directory, fails the
                    // prefix check and throws IllegalArgumentException.
                    String baseDir = baseDirFile.getCanonicalPath();
                    String desiredFile = requestedFile.getCanonicalPath();

                    if (!desiredFile.startsWith(baseDir)) {
                        //Attempt to gain access to another file
                        throw new IllegalArgumentException();
                    }
                } catch (IOException e) {
                    // IOException from resolving the paths is rethrown unchecked, because openFile
                    // can only declare FileNotFoundException.
                    throw new RuntimeException(e);
                }

                // The mode argument is not used; the file is always opened read-only.
                return ParcelFileDescriptor.open(requestedFile, ParcelFileDescriptor.MODE_READ_ONLY);
            default:
                return super.openFile(uri, mode);
        }
    }

    /**
     * This provider serves files only, so the table operations below change nothing and return 0
     * or null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
