package app.translations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui2.BaseFragment;

import com.solsator.screentime.R;

import i.n.b.g_2;

import java.util.HashMap;

/**
 * Screen listing translation credits, shown with a back button and a fixed title.
 */
public final class TranslationsFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    public HashMap viewCache;

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        String string = a(R.string.text_translations);
        g_2.a(string, "getString(R.string.text_translations)");
        return string;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        g_2.d(inflater, "inflater");

        return inflater.inflate(R.layout.fragment_translations, container, false);
    }

    /**
     * Sets the base lifecycle flag before clearing the cached views, so no stale view references
     * outlive the view.
     */
    @Override
    public void e0() {
        I = true;
        clearViewCache();
    }

    public void clearViewCache() {
        // The cache is created lazily, so it may still be null here.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Factory holder; the constructor argument is ignored.
     */
    public static final class Companion {
        public Companion(i.n.b.e_2 marker) {
        }

        public final Fragment newInstance() {
            return new TranslationsFragment();
        }
    }
}
