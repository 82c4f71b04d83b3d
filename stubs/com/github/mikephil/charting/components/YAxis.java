/* Stand-in for the MPAndroidChart bar chart (not served): only the members that the app calls. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
