/*
 * Robolectric tests of ImgsUtils' per-kind lists of four image slots, with the kind chosen through
 * the myphotokind int in AppController. They show that initjson must run before any slot can be
 * read or changed. New images push in at the front and drop the oldest, while a numbered write
 * replaces one slot by 1-based position. Image views get a load only for filled slots. Robolectric
 * gives each test a fresh application, so no test sees another's slots.
 */
package com.talririx.hybridutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.talririx.hybridinter.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImgsUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newImagesArePushedToTheFrontOfTheKindsFourSlots() {
        // Kind 2 is the list named mphealth with the title Health, as the asserts below show.
        AppController.setIntBadge(context, "myphotokind", 2);
        ImgsUtils.initjson(context);
        assertEquals(Arrays.asList("", "", "", ""), ImgsUtils.mygetitemimglist(context));

        for (String url : new String[]{"u1", "u2", "u3", "u4", "u5"}) {
            assertTrue(ImgsUtils.mysetchangeitemimg(context, url));
        }
        // Five pushes into four slots: each URL enters at the front and u1 falls off the end.
        assertEquals(Arrays.asList("u5", "u4", "u3", "u2"), ImgsUtils.mygetitemimglist(context));
        // Position 3 replaces the third slot in place without shifting the others.
        assertTrue(ImgsUtils.mysetchangeitemimg(context, "x", 3));
        assertEquals(Arrays.asList("u5", "u4", "x", "u2"), ImgsUtils.mygetitemimglist(context, "mphealth"));
        assertEquals(Arrays.asList("", "", "", ""), ImgsUtils.mygetitemimglist(context, "mpsleep"));
        assertEquals("Health", ImgsUtils.myitemtitle(context));
        // A Health write leaves myetcitemname empty, unlike the water write in the next test.
        assertEquals("", AppController.getString(context, "myetcitemname"));
    }

    @Test
    public void waterAndFoodRecordWhichWasUpdatedLast() {
        ImgsUtils.initjson(context);
        // The kind is set after initjson here, and writes still work for kind 10, whose folder
        // name is mpwater.
        AppController.setIntBadge(context, "myphotokind", 10);
        assertEquals("mpwater", ImgsUtils.myphotodirname(context));
        ImgsUtils.mysetchangeitemimg(context, "w");
        // A water write records mpwater as the last-updated item name.
        assertEquals("mpwater", AppController.getString(context, "myetcitemname"));
    }

    @Test
    public void slotsNeverInitialisedAreNotChanged() {
        // Without initjson nothing is stored, so both writes fail and the list reads as empty
        // rather than as four blanks.
        assertFalse(ImgsUtils.mysetchangeitemimg(context, "u1"));
        assertFalse(ImgsUtils.mysetchangeitemimg(context, "u1", 1));
        assertTrue(ImgsUtils.mygetitemimglist(context).isEmpty());
        // With no slots stored, setting image views reports false even for an empty view list.
        assertFalse(ImgsUtils.mysetimageview(new ArrayList<ImageView>(), context));
    }

    @Test
    public void imageViewsAreGivenTheFilledSlotsOnly() {
        ImgsUtils.initjson(context);
        ImgsUtils.mysetchangeitemimg(context, "https://www.shop.example/img/1.jpg", 2);
        ArrayList<ImageView> views = new ArrayList<>();
        for (int i = 0; i < 4; i++) views.add(new ImageView(context));

        assertTrue(ImgsUtils.mysetimageview(views, context));
        int glideTag = com.bumptech.glide.R.id.glide_custom_view_target_tag;
        // Only the second view, matching position 2, gets a Glide target tag; the empty slots'
        // views are not given a Glide load.
        assertNull(views.get(0).getTag(glideTag));
        assertNotNull(views.get(1).getTag(glideTag));
        assertNull(views.get(2).getTag(glideTag));
    }

    @Test
    public void imageListHoldsTheAlbumFoldersFilesOnly() throws Exception {
        // Before the album folder exists, the listing is empty.
        assertTrue(ImgsUtils.myimagelist(context).isEmpty());
        File album = new File(Environment.getExternalStorageDirectory(), "dorbebex");
        // A subfolder is created so the result shows that directories are left out.
        new File(album, "sub").mkdirs();
        File a = new File(album, "a.jpg");
        File b = new File(album, "b.jpg");
        a.createNewFile();
        b.createNewFile();

        ArrayList<String> files = ImgsUtils.myimagelist(context);
        // Sorted so the check does not depend on the order the listing returns.
        Collections.sort(files);
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), files);
    }
}
