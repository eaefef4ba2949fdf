/*
 * Opens the collection, personal-data and unfinished-task screens with no login and compares the
 * whole list of visible texts on each. An extra or missing text fails the test. The collection
 * screen must also show its magazine grid.
 */
package com.zalveno.szyxh.personal;

import android.app.Activity;

import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.personal.activity.CollectActivity;
import com.zalveno.szyxh.personal.activity.DataActivity;
import com.zalveno.szyxh.personal.activity.UnfinishTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaceholderScreensTest {
    @Test
    public void eachOpensWithTitleAndLayout() {
        Activity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertEquals(Collections.singletonList("我的收藏"), Backend.visibleTexts(collect));
        assertTrue(collect.findViewById(R.id.gv_magazine).isShown());
        assertEquals(Arrays.asList("暂无个人信息", "个人信息"), Backend.visibleTexts(Robolectric.buildActivity(DataActivity.class).setup().get()));
        assertEquals(Collections.singletonList("暂无未完成任务"), Backend.visibleTexts(Robolectric.buildActivity(UnfinishTaskActivity.class).setup().get()));
    }
}
