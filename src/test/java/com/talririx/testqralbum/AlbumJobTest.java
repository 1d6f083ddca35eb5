package com.talririx.testqralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.dorbebex.heydomeshop.DorbebexMainActivity;
import kr.co.dorbebex.heydomeshop.MainScreenTest;
import kr.co.dorbebex.heydomeshop.R;
import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumJobTest {

    /**
     * The host activity, the intent it started for the album, and the folder activity built from
     * that intent; all three are set again before each test.
     */
    private DorbebexMainActivity main;
    private Intent started;
    private MyPhotosFolderActivity folders;

    /** The host's gallery: a blue JPEG file and its MediaStore row. */
    static void addImage(String bucket, String name, long taken) throws Exception {
        // The bucket becomes a folder under DCIM and is also stored as bucket_display_name, the
        // value the folder list groups by.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 300x200 image filled with blue; showsBlue later samples a pixel near its corner.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("bucket_display_name", bucket);
        values.put("orientation", 0);
        // datetaken is in milliseconds and date_added in seconds, so 2000 ms is stored as 2 by
        // integer division.
        values.put("datetaken", taken);
        values.put("date_added", taken / 1000);
        // The insert reaches the provider that openAlbum registers, so that registration must come
        // before any addImage call.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void openAlbum() throws Exception {
        // Registers MediaStoreProvider under the "media" authority, the authority of
        // EXTERNAL_CONTENT_URI, so inserts here and the app's queries both reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Two Camera images and one Download image, taken at 1000, 2000 and 3000 ms, so c.jpg is
        // the newest and a.jpg the oldest.
        addImage("Camera", "a.jpg", 1000);
        addImage("Camera", "b.jpg", 2000);
        addImage("Download", "c.jpg", 3000);

        main = MainScreenTest.launch();
        MainScreenTest.open(main, "wcamfolder://");
        // Reading the next started activity also removes it from the shadow's queue.
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        folders = Robolectric.buildActivity(MyPhotosFolderActivity.class, started).setup().get();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent openFolder(int position) {
        ListView list = folders.findViewById(R.id.lv_folder);
        // Clicks the row view at the position and passes the position as the row id too.
        list.performItemClick(list.getChildAt(position), position, position);
        // Returns the intent the folder list started for the grid, so tests can build the grid
        // from it and send its result back.
        return shadowOf(folders).getNextStartedActivityForResult().intent;
    }

    private static void tapImage(MyPhotosActivity photos, int position) {
        GridView grid = photos.findViewById(R.id.gv_folder);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static boolean showsBlue(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A placeholder or an empty view has no BitmapDrawable and counts as not blue.
        if (!(drawable instanceof BitmapDrawable)) return false;
        int pixel = ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1);
        // The bounds allow for JPEG loss: blue above 200 and red and green below 50.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50;
    }

    @Test
    public void picksFromAFolderAreUploadedAndReachThePage() throws Exception {
        ListView list = folders.findViewById(R.id.lv_folder);
        // Download, whose only image is the newest, is row 0 ahead of Camera, and each row shows
        // its image count.
        assertEquals(2, list.getCount());
        assertEquals("Download", text(list.getChildAt(0), R.id.tv_folder));
        assertEquals("1", text(list.getChildAt(0), R.id.tv_folder2));
        assertEquals("Camera", text(list.getChildAt(1), R.id.tv_folder));
        assertEquals("2", text(list.getChildAt(1), R.id.tv_folder2));

        // Row 1 is Camera, and the grid intent carries that bucket name in the "folder" extra.
        Intent pick = openFolder(1);
        assertEquals("Camera", pick.getStringExtra("folder"));
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class, pick).setup().get();
        // Picks grid positions 0 and 1, both Camera images; mokimgtw1 then ends the grid with its
        // result.
        tapImage(photos, 0);
        tapImage(photos, 1);
        photos.findViewById(R.id.mokimgtw1).performClick();
        // The grid's result is passed by hand to the folder list, against the intent the list
        // started.
        shadowOf(folders).receiveResult(pick, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        ImageView first = folders.findViewById(R.id.myitemIV01);
        ImageView second = folders.findViewById(R.id.myitemIV02);
        // Thumbnails load in the background, so the looper is pumped until both slot views show
        // the blue test image.
        MainScreenTest.idleUntil(() -> showsBlue(first) && showsBlue(second));

        folders.findViewById(R.id.mokimgtw1).performClick();
        MainScreenTest.idleUntil(folders::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        // b.jpg comes before a.jpg, the order in which positions 0 and 1 were tapped, joined by a
        // comma in one javascript call.
        assertEquals("javascript:callnextimg('b.jpg,a.jpg');", MainScreenTest.lastUrl(main));
    }

    @Test
    public void backRestoresTheEarlierPicksAndTheGridShowsThem() {
        Intent pick = openFolder(1);
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class, pick).setup().get();
        tapImage(photos, 0);
        photos.findViewById(R.id.mokimgtw1).performClick();
        // Remembers the stored name of the first confirmed pick, so the test can check that back
        // brings it back.
        String picked = MyPhotosFolderActivity.my_images.get(0).getImgfname();

        // A new grid on the same intent reads the static picks, so position 0 shows its check box
        // and position 1 hides it.
        photos = Robolectric.buildActivity(MyPhotosActivity.class, pick).setup().get();
        GridView grid = photos.findViewById(R.id.gv_folder);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.cb_myimg).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.cb_myimg).getVisibility());
        // Tapping an image that is already picked unpicks it and clears slot 0.
        tapImage(photos, 0);
        assertNull(MyPhotosFolderActivity.my_images.get(0).getImgfname());
        // The freed slot 0 takes the next pick, here a.jpg at position 1.
        tapImage(photos, 1);
        assertTrue(MyPhotosFolderActivity.my_images.get(0).getOrgfname().endsWith("/a.jpg"));

        // Back drops this round's changes: slot 0 gets the earlier name and b.jpg again, and slot
        // 1 stays empty.
        photos.onBackPressed();
        assertTrue(photos.isFinishing());
        assertEquals(picked, MyPhotosFolderActivity.my_images.get(0).getImgfname());
        assertTrue(MyPhotosFolderActivity.my_images.get(0).getOrgfname().endsWith("/b.jpg"));
        assertNull(MyPhotosFolderActivity.my_images.get(1).getImgfname());
    }

    private int imagesIn(String folder) {
        // Builds the grid straight from a folder name, without going through the folder list.
        Intent intent = new Intent(folders, MyPhotosActivity.class).putExtra("folder", folder);
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class, intent).setup().get();
        return ((GridView) photos.findViewById(R.id.gv_folder)).getCount();
    }

    @Test
    public void allFolderShowsEveryImageAndCameraFolderItsBucket() {
        // The first name lists all three images across buckets, while the second lists only the
        // two in the Camera bucket.
        assertEquals(3, imagesIn("전체"));
        assertEquals(2, imagesIn("카메라"));
    }

    @Test
    public void albumClosesWithoutResultOnBackOrDoneWithNoPicks() {
        // Done with nothing picked finishes with RESULT_CANCELED.
        folders.findViewById(R.id.mokimgtw1).performClick();
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(folders).getResultCode());

        // A second folder activity on the same intent, to check that gobacktw1 also cancels.
        MyPhotosFolderActivity again = Robolectric.buildActivity(MyPhotosFolderActivity.class, started).setup().get();
        again.findViewById(R.id.gobacktw1).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void thumbnailTaskShowsPlaceholderWhenNoImageComes() throws Exception {
        ImageView view = new ImageView(folders);
        // The URI names row 99, for which no row exists, so no image comes back to the task.
        new MyimgviewAsyncTask(folders, view).execute(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/99", "0");
        MainScreenTest.idleUntil(() -> view.getDrawable() != null);
        // With no image, the task sets the icon_on_01 resource in the view.
        assertEquals(R.drawable.icon_on_01, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
