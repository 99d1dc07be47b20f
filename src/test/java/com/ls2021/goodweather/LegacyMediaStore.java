package com.ls2021.goodweather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's album for an app of target SDK 28, which a device keeps in legacy storage: it takes
 * a file's path (MediaStore's _data) when the app registers the file. Robolectric's own media
 * provider behaves as for newer apps and refuses the path; it keeps the rest of the work here.
 */
public class LegacyMediaStore extends ContentProvider {

    /** The paths that the app registered. */
    public static final List<String> registeredFiles = new ArrayList<>();
    private FakeMediaProvider media;

    static void install() {
        registeredFiles.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        FakeMediaProvider media = Robolectric.buildContentProvider(FakeMediaProvider.class).create(info).get();
        LegacyMediaStore store = Robolectric.buildContentProvider(LegacyMediaStore.class).create(info).get();
        store.media = media;
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values.containsKey(MediaStore.MediaColumns.DATA)) {
            values = new ContentValues(values);
            registeredFiles.add(values.getAsString(MediaStore.MediaColumns.DATA));
            values.remove(MediaStore.MediaColumns.DATA);
        }
        return media.insert(uri, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return media.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return media.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return media.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }
}
