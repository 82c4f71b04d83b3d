/*
 * Fades HomeFragment's chart container and usage list to 40% opacity over 500 ms while the
 * observed Boolean is true, and back to full opacity when it is false. HomeFragment registers it
 * on viewModel.isLoading in onActivityCreated.
 */
package app.usage;

import androidx.lifecycle.Observer;

public class FadeObserver implements androidx.lifecycle.Observer {


    private final HomeFragment homeFragment;


    public FadeObserver(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }


    @Override
    public void onChanged(Object o) {
        boolean isLoading = (boolean) o;
        HomeFragment.getChartContainer(homeFragment).clearAnimation();
        homeFragment.usageList.clearAnimation();

        float alpha = isLoading ? 0.4f : 1f;
        HomeFragment.getChartContainer(homeFragment).animate().alpha(alpha).setDuration(500).start();
        homeFragment.usageList.animate().alpha(alpha).setDuration(500).start();
    }
}
