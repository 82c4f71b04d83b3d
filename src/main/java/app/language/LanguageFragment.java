/*
 * Displays the language list and wires its buttons. onViewCreated checks the radio button whose
 * tag equals the host's current language and attaches a LanguageClickListener to the set-language
 * button, while the help-translate button opens the translations screen. Views are looked up
 * through findCachedView, which keeps an id-to-view map that onDestroyView empties so a recreated
 * view hierarchy is not served views from the old one.
 */
package app.language;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solsator.screentime.R;
import com.solsator.usagetracker.translations.TranslationsActivity;
import com.google.android.material.button.MaterialButton;

import app.ui.ViewIds;
import app.ui2.BaseFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Shows list of available languages. User can select his lanuguage and hit setLanguage button to
 * activate.
 *
 */
public final class LanguageFragment extends BaseFragment {

  public static final Companion Companion = new Companion(null);

  public HashMap _$_findViewCache;

  public String getToolbarTitle() {
    String string = getString(R.string.pref_set_launguage);
    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.pref_set_launguage)");
    return string;
  }

  public void onDestroyView() {
    super.onDestroyView();
    _$_clearFindViewByIdCache();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    return inflater.inflate(R.layout.fragment_language, container, false);
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    setupToolbar(view, getToolbarTitle(), showBackButton());
    final FragmentActivity activity = getActivity();
    // Only a host of type app.ui2.BaseActivity gets the preselected radio button and the set-language click
    // handler; other hosts show the list without them.
    app.ui2.BaseActivity languageActivity = (app.ui2.BaseActivity) (activity instanceof app.ui2.BaseActivity ? activity : null);
    if (languageActivity != null) {
      String currentLanguage = languageActivity.getCurrentLanguage().toString();
      Intrinsics.checkExpressionValueIsNotNull(currentLanguage, "activity.getCurrentLanguage().toString()");
      // Radio buttons are matched by tag, so each tag must equal the toString form of a language;
      // if none matches, nothing is checked and a tap on the set-language button just closes the
      // activity.
      RadioButton viewWithTag = (RadioButton) view.findViewWithTag(currentLanguage);
      if (viewWithTag != null) {
        viewWithTag.setChecked(true);
      }
      MaterialButton setLanguageButton = (MaterialButton) findCachedView(ViewIds.btnSetLanguage);
      // The listener gets this view as its root so it can resolve the checked radio id, and the
      // fragment for the radio group lookup.
      setLanguageButton.setOnClickListener(new LanguageClickListener(languageActivity, this, view));
    }

    Button button = (Button) findCachedView(ViewIds.btnHelpTranslate);
    button.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        // The null check throws if the fragment's context field is empty when the button is
        // tapped.
        Context context = LanguageFragment.this.context;
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        TranslationsActivity.Companion.start(context);
      }
    });
  }

  public boolean showBackButton() {
    return true;
  }

  public void _$_clearFindViewByIdCache() {
    if (_$_findViewCache != null) {
      _$_findViewCache.clear();
    }
  }

  /**
   * Returns null without caching when the fragment has no view yet; otherwise the lookup result is
   * stored even when findViewById finds nothing, and a stored null is looked up again on the next
   * call because get cannot tell it from a missing key.
   */
  public View findCachedView(int id) {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }

    View view = (View) _$_findViewCache.get(id);
    if (view == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      view = root.findViewById(id);
      _$_findViewCache.put(id, view);
    }

    return view;
  }

  public static final class Companion {
    /**
     * Creates a plain fragment with no arguments.
     */
    public final Fragment newInstance() {
      return (Fragment) (new LanguageFragment());
    }

    public Companion(DefaultConstructorMarker marker) {
    }
  }
}
