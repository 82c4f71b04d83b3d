package app.usage2;

import com.solsator.screentime.R;

import e.f.a.a.c.h_2;

import androidx.lifecycle.Observer;

public class ChartObserver implements androidx.lifecycle.Observer {

    public final UsageFragment owner;
    public final h_2 chartView;
    public final UsageData[] chartArray;

    @Override
    public void onChanged(Object t) {
        UsageData usageData = (UsageData) t;
        e.f.a.a.d.a dataSet = usageData.chartData;
        // Empty labels or missing data show the no-data text and keep the previous fullscreen
        // data.
        if (dataSet != null && usageData.labels.size() > 0) {
            chartArray[0] = usageData;
            // Seven bars or fewer set a value of 9 on the data set.
            if (usageData.labels.size() <= 7) {
                ((e.f.a.a.d.f_2) dataSet).a(9f);
            }
            owner.chart.setData(dataSet);
            chartView.a(new LabelFormatter(this, usageData));
            owner.chart.a(1000);
        } else {
            owner.chart.setNoDataText(owner.getString(R.string.text_no_chart_data));
        }
        owner.chart.invalidate();
    }


    public ChartObserver(UsageFragment owner, UsageData[] chartArray, h_2 chartView) {
        super();
        this.owner = owner;
        this.chartArray = chartArray;
        this.chartView = chartView;
    }
}
