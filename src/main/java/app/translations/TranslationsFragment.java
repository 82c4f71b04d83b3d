/*
 * Simple screen under BaseFragment that inflates the translations layout, shows a back button and
 * uses the translations string as its toolbar title. Instances are created through
 * Companion.newInstance. viewCache is emptied when the view is destroyed, and only if the map has
 * been created.
 */
package app.translations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui2.BaseFragment;

import com.solsator.screentime.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TranslationsFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    public HashMap viewCache;

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        String string = getString(R.string.text_translations);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.text_translations)");
        return string;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_translations, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public static final class Companion {
        /**
         * The marker argument is ignored; the static field passes null.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final Fragment newInstance() {
            return new TranslationsFragment();
        }
    }
}
