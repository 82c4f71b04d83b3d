/*
 * Shows a help page in a zoomable WebView with JavaScript enabled. Unless the user has opted out,
 * it also shows an alert with a "don't show again" checkbox. The alert's OK button is wired to
 * DialogClickListener, which writes the same preference key that this fragment reads to decide
 * whether to show the alert. Views are found by id through a lazily built cache, which
 * onDestroyView empties. goBack lets a host pass back presses into the page history first.
 */
package app.info.dontkill;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import app.storage.AppMessageModule;
import app.ui.ViewIds;
import app.ui2.BaseFragment;

import com.solsator.screentime.R;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

public final class DontKillMyAppFragment extends BaseFragment {

    public static final Companion COMPANION = new Companion();

    /**
     * Maps a view id, as a boxed int key, to the View found for it. It is created on the first
     * lookup and emptied when the view hierarchy is destroyed.
     */
    public HashMap cachedViews;

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        String string = getString(R.string.text_dont_kill_app);
        return string;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar(view, getToolbarTitle(), showBackButton());

        ((WebView) findCachedView(ViewIds.webview)).getSettings().setLoadsImagesAutomatically(true);
        ((WebView) findCachedView(ViewIds.webview)).getSettings().setJavaScriptEnabled(true);
        ((WebView) findCachedView(ViewIds.webview)).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ((WebView) findCachedView(ViewIds.webview)).setWebViewClient(new WebViewClient());
        ((WebView) findCachedView(ViewIds.webview)).getSettings().setUseWideViewPort(true);
        ((WebView) findCachedView(ViewIds.webview)).getSettings().setLoadWithOverviewMode(true);
        ((WebView) findCachedView(ViewIds.webview)).getSettings().setSupportZoom(true);
        ((WebView) findCachedView(ViewIds.webview)).getSettings().setBuiltInZoomControls(true);
        ((WebView) findCachedView(ViewIds.webview)).getSettings().setDisplayZoomControls(false);
        ((WebView) findCachedView(ViewIds.webview)).loadUrl("https://dontkillmyapp.com");

        // The same store instance is handed to the dialog listener, so the checkbox write goes to
        // the store that the check below reads.
        final AppMessageModule appMessageModule = new AppMessageModule(context);
        // A missing key reads as false, so the alert appears on the first visit.
        boolean dontShowAgain = appMessageModule.getBoolean("KEY_DONT_SHOW_KILL_ALERT", false);
        if (!dontShowAgain) {
            AlertDialog.Builder dialogBuilder =
                    MediaSessionCompat.dialogBuilder(requireActivity(),
                            R.string.message_dont_kill_title,
                            R.string.message_dont_kill, false);
            // It is inflated with a null parent because the dialog, not a container, hosts this
            // view.
            View dialogView =
                    getLayoutInflater().inflate(R.layout.view_dont_show_again, null);

            final CheckBox cbDontShow = dialogView.findViewById(R.id.cbDontShow);

            dialogBuilder.setView(dialogView);
            dialogBuilder
                    .setPositiveButton(R.string.text_ok, new DialogClickListener(cbDontShow, appMessageModule));
            Dialog dialog = dialogBuilder.create();
            // The dialog is shown only while an activity is attached and not finishing. Otherwise
            // it is built but never shown.
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Returns true when the WebView handled the back step by moving back in its own history.
     * Returns false when the caller must handle back itself.
     */
    public final boolean goBack() {
        if (((WebView) findCachedView(ViewIds.webview)).canGoBack()) {
            ((WebView) findCachedView(ViewIds.webview)).goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing, later lookups would return views from the destroyed hierarchy after
        // the view is recreated.
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dont_kill_my_app, container, false);
    }

    public void clearViewCache() {
        if (cachedViews != null)
            cachedViews.clear();
    }

    /**
     * Returns the cached view for the id. On a cache miss it calls findViewById on the fragment's
     * root and caches the result. A null result is stored too, but it reads as a miss, so the next
     * call searches again.
     */
    public View findCachedView(int i) {
        if (cachedViews == null)
            cachedViews = new HashMap();
        View view = (View) cachedViews.get(i);
        View findViewById;
        if (view == null) {
            // Before onCreateView or after onDestroyView there is no root view, so null is
            // returned and nothing is cached.
            if ((view = getView()) == null) {
                return null;
            } else {
                view = view.findViewById(i);
                cachedViews.put(i, view);
                findViewById = view;
                return findViewById;
            }
        }
        findViewById = view;
        return findViewById;
    }

    /**
     * Factory holder, where newInstance returns a new fragment with no arguments.
     */
    public static final class Companion {

        public Companion() {
        }

        public final Fragment newInstance() {
            return new DontKillMyAppFragment();
        }
    }
}
