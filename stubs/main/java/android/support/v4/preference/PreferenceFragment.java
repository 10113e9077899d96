// Hand-on: the support library serves no class under this name; the served
// com.github.machinarius:preferencefragment does that work, so Setting_Fragment's import stays.
package android.support.v4.preference;

public abstract class PreferenceFragment
        extends com.github.machinarius.preferencefragment.PreferenceFragment {
}
