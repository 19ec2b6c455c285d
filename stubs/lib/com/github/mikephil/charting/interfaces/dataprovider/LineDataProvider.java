// Stand-in for MPAndroidChart 3.0.x LineDataProvider (not served by any registry): a chart that holds LineData.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();
}
