/*
 * A base fragment that keeps its host context while attached and configures the host's toolbar
 * from the subclass's title and back-button choice once its view exists.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solsator.screentime.R;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Non-null only between onAttach and onDetach.
	 */
	public Context context;
	
	public abstract String getToolbarTitle();
	public abstract boolean showBackButton();
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		this.context = null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after inflation, so the toolbar can be found in the fragment's own view.
		setupToolbar(view, getToolbarTitle(), showBackButton());
	}
	
	public void setupToolbar(View view, String title, boolean isBackPressNeeded) {
		Toolbar toolbar = view.findViewById(R.id.toolbar_main);
		// Nothing happens if the fragment has no host yet or the layout has no toolbar. The host
		// must be an AppCompatActivity for the cast to work.
		if (null != getActivity() && null != toolbar) {
			
			AppCompatActivity activity = (AppCompatActivity) getActivity();
			
			activity.setSupportActionBar(toolbar);
			
			// The built-in title is hidden because the custom TextView shows it instead.
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			
			TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
			
			// The Up arrow is only ever turned on here; BaseActivity handles the press by
			// finishing.
			if (isBackPressNeeded) {
				activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
			}
			
			// The toolbar layout must contain toolbar_title for this call to succeed.
			toolbarTitle.setText(title);
			
		}
	}
	
}
