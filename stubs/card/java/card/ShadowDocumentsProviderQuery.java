// Part of the memory card stand-in (tests and the start only): Robolectric calls a DocumentsProvider's
// pre-O five-argument query, which the platform makes final and throwing; this hands it to the
// Bundle form that a provider implements.
package card;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DocumentsProvider.class)
public class ShadowDocumentsProviderQuery {
    @RealObject
    private DocumentsProvider realObject;

    @Implementation
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return realObject.query(uri, projection,
                ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }
}
