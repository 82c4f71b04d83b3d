/*
 * Receives UsageData from the view model and draws it on the fragment's bar chart, recording the
 * last drawn data in chartArray slot 0 so the fullscreen button can reuse it.
 */
package app.usage2;

import com.solsator.screentime.R;

import com.github.mikephil.charting.components.XAxis;

import androidx.lifecycle.Observer;

public class ChartObserver implements androidx.lifecycle.Observer {

    public final UsageFragment owner;
    public final XAxis xAxis;
    public final UsageData[] chartArray;

    @Override
    public void onChanged(Object t) {
        UsageData usageData = (UsageData) t;
        com.github.mikephil.charting.data.BarData dataSet = usageData.chartData;
        // Null chart data or no labels shows the no-data text instead, and chartArray keeps
        // whatever it held before.
        if (dataSet != null && usageData.labels.size() > 0) {
            chartArray[0] = usageData;
            // With seven or fewer labels the bar value text is set to 9f.
            if (usageData.labels.size() <= 7) {
                dataSet.setValueTextSize(9f);
            }
            owner.chart.setData(dataSet);
            xAxis.setValueFormatter(new LabelFormatter(this, usageData));
            owner.chart.animateY(1000);
        } else {
            owner.chart.setNoDataText(owner.getString(R.string.text_no_chart_data));
        }
        owner.chart.invalidate();
    }


    public ChartObserver(UsageFragment owner, UsageData[] chartArray, XAxis xAxis) {
        super();
        this.owner = owner;
        this.chartArray = chartArray;
        this.xAxis = xAxis;
    }
}
