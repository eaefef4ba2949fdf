/*
 * Tests the announcement list screen under Robolectric. It builds the list activity and checks its
 * visible texts, then taps the second row. It then builds the detail activity from the Intent that
 * tap started and compares the detail text with the bundled creato.txt asset.
 */
package com.zalveno.szyxh.affiche;

import android.content.Intent;
import android.widget.ListView;

import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.affiche.activity.AfficheActivity;
import com.zalveno.szyxh.affiche.activity.AfficheDeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AfficheTest {
    @Test
    public void tapShowsThatAnnouncement() throws Exception {
        AfficheActivity list = Robolectric.buildActivity(AfficheActivity.class).setup().get();
        assertEquals(Arrays.asList("学术2016002放射", "组建2016002先进专业委员会", "组建2016003优秀鉴定专家", "公告展示"),
                Backend.visibleTexts(list));
        ListView view = list.findViewById(R.id.lv_affiche);
        // Position 1 is the second announcement, so the title on the detail screen below must
        // match that row's text.
        view.performItemClick(view.getChildAt(1), 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AfficheDeActivity.class.getName(), intent.getComponent().getClassName());

        AfficheDeActivity detail = Robolectric.buildActivity(AfficheDeActivity.class, intent).setup().get();
        InputStream in = detail.getAssets().open("creato.txt");
        // The \A delimiter makes the Scanner return the whole stream as one token, so the expected
        // body is the asset's full text.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertEquals(Arrays.asList(text, "组建2016002先进专业委员会"), Backend.visibleTexts(detail));
        assertFalse(detail.findViewById(R.id.introduce).isShown());
    }
}
