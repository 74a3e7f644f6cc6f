/*
 * Robolectric tests for XzImgListActivity, which receives a list of "year#image path" strings in
 * the XZ_LIST extra and shows one RecyclerView row per entry, titled from the part before the '#'.
 * The row helper reads a row's title together with the pixel width of its bitmap. Images arrive
 * after the activity is set up, so the tests wait on that text. The stub server is logged in
 * before each activity starts.
 */
package com.garralin.cloudquery_jxydxz.cycle;

import static com.garralin.cloudquery_jxydxz.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.StubServerRule;
import com.garralin.cloudquery_jxydxz.query.ui.XzImgListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The very tall screen qualifier lets every row be laid out at once, since row() can only read
 * rows that exist as children of the RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class XzImgListActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static String row(RecyclerView list, int i) {
        // Returns an empty string until the row is laid out, so the endsWith checks inside waitFor
        // keep failing instead of throwing.
        if (list.getChildCount() <= i) {
            return "";
        }
        ImageView image = list.getChildAt(i).findViewById(R.id.iv_year_image);
        // The width is 0 when the image holds no bitmap drawable, which is how the second test
        // detects that no image is shown.
        int width = image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_year_title)).getText() + " " + width;
    }

    /** Each row shows its own year's image (each stored image has its own width). */
    @Test
    public void oneRowPerYearWithItsOwnImage() {
        stub.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XzImgListActivity.class);
        intent.putStringArrayListExtra("XZ_LIST", new ArrayList<>(Arrays.asList(
                "2018#cycle/xz_2018.png", "2019#cycle/xz_2019.png", "2020#cycle/xz_2020.png")));
        Activity activity = Robolectric.buildActivity(XzImgListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.all_recyclerView);
        // The stored images are 60, 62 and 64 pixels wide, so each row's width shows which year's
        // file it loaded.
        waitFor(() -> row(list, 0).endsWith(" 60") && row(list, 1).endsWith(" 62") && row(list, 2).endsWith(" 64"));
        assertEquals("2018年土地利用现状 60", row(list, 0));
        assertEquals("2019年土地利用现状 62", row(list, 1));
        assertEquals("2020年土地利用现状 64", row(list, 2));
    }

    /** A row rebound to a year whose image cannot be had (as scrolling reuses it) keeps no other year's image. */
    @Test
    public void aReusedRowDropsTheOldImage() {
        stub.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XzImgListActivity.class);
        intent.putStringArrayListExtra("XZ_LIST", new ArrayList<>(Arrays.asList("2018#cycle/xz_2018.png", "2021#cycle/xz_2021.png")));
        Activity activity = Robolectric.buildActivity(XzImgListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.all_recyclerView);
        waitFor(() -> row(list, 0).endsWith(" 60"));
        // Rebinds the first row to position 1 (2021) directly through the adapter, as recycling
        // would, while the row still shows the 2018 image of width 60.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        StubServerRule.workerDone();
        waitFor(() -> true);
        assertEquals("2021年土地利用现状 0", row(list, 0));
    }
}
