// Part of the memory card stand-in (tests and the start only): Robolectric's context reports one
// external-files volume; with a card inserted it reports the card's as the second, as a device does.
package card;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowCardVolume extends ShadowContextImpl {

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        File primary = getExternalFilesDir(type);
        return Card.volume == null ? new File[]{primary} : new File[]{primary, Card.volume};
    }
}
