// The removable memory card's stand-in (a device, not rebuilt), for tests and the start: a fresh
// folder linked at /mnt/extSdCard, the first mount path the card list probes, a second external
// volume so that the app sees a card, and the storage provider over it.
package card;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Card {

    public static final File ROOT = new File("/mnt/extSdCard");
    /** The card's external-files volume, once a card is in. */
    static File volume;

    /** Puts in an empty card; returns its root as the app lists it. */
    public static File insert() throws IOException {
        Path folder = Files.createTempDirectory("card");
        Path link = ROOT.toPath();
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, folder);
        volume = ShadowEnvironment.addExternalDir("card");
        ProviderInfo info = new ProviderInfo();
        info.authority = CardDocumentsProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(CardDocumentsProvider.class).create(info);
        return ROOT;
    }

    /** What the folder picker answers when the card's root is picked. */
    public static Uri rootTree() {
        return DocumentsContract.buildTreeDocumentUri(CardDocumentsProvider.AUTHORITY, CardDocumentsProvider.ROOT_ID);
    }

    /** What the file picker answers when a file of the card is picked. */
    public static Uri document(File file) {
        return DocumentsContract.buildDocumentUri(CardDocumentsProvider.AUTHORITY, CardDocumentsProvider.toId(file));
    }

    private Card() {
    }
}
