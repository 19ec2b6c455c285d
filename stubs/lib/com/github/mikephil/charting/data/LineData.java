// Stand-in for MPAndroidChart 3.0.x LineData (not served by any registry): the data sets of a LineChart and their bounds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private List<ILineDataSet> dataSets;

    public LineData(ILineDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (ILineDataSet set : dataSets) {
            n += set.getEntryCount();
        }
        return n;
    }

    /** bounds[0..3] = xMin, xMax, yMin, yMax over all entries; NaN when there are none. */
    private float[] bounds() {
        // The bounds are rescanned over every entry on each getter call, whereas MPAndroidChart
        // caches them when the data is built or told of changes. With no entries the getters give
        // NaN, where MPAndroidChart keeps plus or minus Float.MAX_VALUE.
        float[] b = {Float.NaN, Float.NaN, Float.NaN, Float.NaN};
        for (ILineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (Float.isNaN(b[0]) || e.getX() < b[0]) b[0] = e.getX();
                if (Float.isNaN(b[1]) || e.getX() > b[1]) b[1] = e.getX();
                if (Float.isNaN(b[2]) || e.getY() < b[2]) b[2] = e.getY();
                if (Float.isNaN(b[3]) || e.getY() > b[3]) b[3] = e.getY();
            }
        }
        return b;
    }

    public float getXMin() {
        return bounds()[0];
    }

    public float getXMax() {
        return bounds()[1];
    }

    public float getYMin() {
        return bounds()[2];
    }

    public float getYMax() {
        return bounds()[3];
    }
}
