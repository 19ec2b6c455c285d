/*
 * Drives the main screen against the test cloud and checks the first row of its device grid. That
 * row holds a weather line built from the portal's observation and a banner whose four pages load
 * pictures served by the portal.
 */
package com.obtarex.zhanchuang.show;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.tools.Util;
import com.youth.banner.Banner;

import org.junit.Test;

import java.time.Duration;
import java.util.HashSet;

import standin.Portal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The header above the device grid: the weather line and the banner's pictures. */
public class HeaderTest extends CloudTest {

    @Test
    public void theWeatherLineShowsTheObservationOfTheWeatherService() throws Exception {
        // The six fields reappear in the expected line in this order, with 温度, ℃, 湿度, %, 级 and a
        // trailing space added around them.
        cloud.portal.setObservation(new Portal.Observation("深圳", "多云", "26", "70", "东南风", "3"));
        loggedIn("13800000041", "secret1");
        TextView weather = header(openMain(0)).findViewById(R.id.tvWeather);
        idleUntil("the weather", () -> weather.getText().length() > 0);
        assertEquals(Util.getWeek() + " 深圳 多云 温度:26℃ 湿度:70% 东南风 3级 ", weather.getText().toString());
    }

    @Test
    public void theBannerTurnsThroughFourPicturesOfTheImageHost() throws Exception {
        loggedIn("13800000042", "secret1");
        Banner banner = header(openMain(0)).findViewById(R.id.banner);
        assertEquals(4, banner.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView page = (ImageView) banner.getChildAt(i);
            // A page counts as loaded once it is visible and no longer shows the R.mipmap.test
            // drawable; idling five seconds afterwards lets the banner turn to the next page.
            idleUntil("picture " + i, () -> page.getVisibility() == View.VISIBLE
                    && shadowOf(page.getDrawable()).getCreatedFromResId() != R.mipmap.test);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // Four distinct served pictures show that each page fetched its own image.
        assertEquals(4, new HashSet<>(cloud.portal.picturesServed).size());
    }

    /** The grid's header, laid out. */
    private static View header(ZCMainActivity main) {
        // With a null id, cardOf yields the RecyclerView itself; it has no children until it is
        // laid out, so getChildAt(0) needs the layOut call first.
        RecyclerView list = (RecyclerView) cardOf(main, null);
        layOut(list);
        return list.getChildAt(0);
    }
}
