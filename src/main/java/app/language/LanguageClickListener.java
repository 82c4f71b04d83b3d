/*
 * Handles a tap on the set-language button: it reads the checked radio button of the language
 * group, passes that button's tag string to the host activity's setLanguage, and closes the
 * activity whether or not a language was chosen.
 */
package app.language;

import android.view.View;
import android.widget.RadioGroup;

import app.ui.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageClickListener implements View.OnClickListener {
  public final void onClick(View view) {
    View radioButton = this.rootView;
    RadioGroup languageGroup = (RadioGroup) this.fragment.findCachedView(ViewIds.rgLanguage);
    Intrinsics.checkExpressionValueIsNotNull(languageGroup, "rgLanguage");
    // With nothing checked the current language stays.
    if (languageGroup.getCheckedRadioButtonId() == -1) {
      this.languageActivity.finish();
      return;
    }
    // The checked id is resolved under the fragment's root view, and its tag must hold the same
    // language string that LanguageFragment matches when it preselects the current language.
    radioButton = radioButton.findViewById(languageGroup.getCheckedRadioButtonId());
    Intrinsics.checkExpressionValueIsNotNull(radioButton, "radioButton");
    String language = radioButton.getTag().toString();
    this.languageActivity.setLanguage(language);
    this.languageActivity.finish();
  }

  public LanguageClickListener(app.ui2.BaseActivity languageActivity, LanguageFragment fragment, View rootView) {
    this.languageActivity = languageActivity;
    this.fragment = fragment;
    this.rootView = rootView;
  }

  public final app.ui2.BaseActivity languageActivity;
  public final LanguageFragment fragment;
  public final View rootView;
}
