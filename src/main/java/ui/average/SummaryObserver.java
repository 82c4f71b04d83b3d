/*
 * Fills the summary card from the four daily figures. It shows today's total as text, then
 * compares today against yesterday and the 7-day and 30-day averages. Finally it animates the card
 * to full opacity and zero translation over 600 ms. The list must hold at least four entries in
 * the order the view model builds it.
 */
package ui.average;

import android.support.v4.media.session.MediaSessionCompat;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.ui.ViewIds;

import com.solsator.screentime.R;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public final class SummaryObserver<T> implements Observer {
  public final AverageTimeFragment fragment;

  @Override
  public void onChanged(Object o) {
    List dailyTotals = (List) o;
    // Totals are in milliseconds, so dividing by 1000 passes seconds; integer division drops the
    // remainder.
    String todayTotal = MediaSessionCompat.formatDuration(((Number) dailyTotals.get(0)).longValue() / 1000);
    TextView todayView = (TextView) this.fragment.findCachedViewById(ViewIds.tvTimeToday);
    String format = this.fragment.getString(R.string.text_todays_screen_time);
    String text = String.format(format, todayTotal);
    todayView.setText(text);
    // Index 1 is yesterday's figure, passed with 2; indices 2 and 3 are the 7-day and 30-day
    // averages, passed with 7 and 30.
    MediaSessionCompat.showComparison(((Number) dailyTotals.get(0)).longValue(), ((Number) dailyTotals.get(1)).longValue(), 2,
        (TextView) this.fragment.findCachedViewById(ViewIds.tvCompareYesterday));
    MediaSessionCompat.showComparison(((Number) dailyTotals.get(0)).longValue(), ((Number) dailyTotals.get(2)).longValue(), 7,
        (TextView) this.fragment.findCachedViewById(ViewIds.tvCompare7days));
    MediaSessionCompat.showComparison(((Number) dailyTotals.get(0)).longValue(), ((Number) dailyTotals.get(3)).longValue(), 30,
        (TextView) this.fragment.findCachedViewById(ViewIds.tvCompare30days));
    ((MaterialCardView) this.fragment.findCachedViewById(ViewIds.cardSummary)).animate().alpha(1.0F).translationY(0.0F).setDuration(600L).start();
  }

  public SummaryObserver(AverageTimeFragment fragment) {
    this.fragment = fragment;
  }
}
