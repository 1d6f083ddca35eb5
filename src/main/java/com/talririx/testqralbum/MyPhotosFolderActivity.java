/*
 * Lists the device's image buckets from MediaStore and redraws eight image views from the static
 * my_images list whenever MyPhotosActivity returns OK. Because my_images is static, it is the only
 * state shared with MyPhotosActivity. onCreate resets it to one empty slot per view id, keeping it
 * the same length as itemres. fn_imagesfolder runs on the main thread before the adapter is set,
 * so the folder list is complete when first shown.
 */
package com.talririx.testqralbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talririx.hybridinter.TaskCallback;
import com.talririx.hybridutils.MyHttpPostAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.dorbebex.heydomeshop.R;

/**
 * The album screen: the device's image folders with their counts. A folder opens MyPhotosActivity,
 * whose picks fill the 8 shared slots of my_images; 완료 uploads the picked originals and returns
 * their names in "savefname".
 */
public class MyPhotosFolderActivity extends Activity {

    /**
     * Request code for MyPhotosActivity; only a RESULT_OK under this code redraws the slots.
     */
    private static final int REQUEST_photos = 101;
    /**
     * Task code passed to MyHttpPostAsyncTask and handed back to the callback, which here does not
     * check it.
     */
    private final int CONST_int_fileupnum = 560;

    /**
     * Public and static, so it lives for the whole process and other screens reach it directly;
     * entry i is drawn into itemres[i].
     */
    public static ArrayList<Myimgdata> my_images = new ArrayList<Myimgdata>();

    private ArrayList<Model_images> al_images = new ArrayList<Model_images>();
    private ProgressBar mProgressBar2;

    /**
     * The eight slot views in slot order. Its length sets how many slots onCreate creates and
     * mshowimages draws.
     */
    final int[] itemres = {R.id.myitemIV01, R.id.myitemIV02, R.id.myitemIV03, R.id.myitemIV04,
            R.id.myitemIV05, R.id.myitemIV06, R.id.myitemIV07, R.id.myitemIV08};

    View.OnClickListener imgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back image and the back text both close the screen without setting a result;
            // only the finish text uploads.
            switch (v.getId()) {
                case R.id.gobackimb1:
                case R.id.gobacktw1:
                    finish();
                    break;
                case R.id.mokimgtw1:
                    msendhttporfinish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_photosfolder);

        // Clearing first drops any picks left from an earlier visit, because the list outlives the
        // activity.
        my_images.clear();
        for (int i = 0; i < itemres.length; i++) {
            // A null file name is what marks a slot as empty for mshowimages and
            // msendhttporfinish.
            my_images.add(new Myimgdata(null, false, -1, 0));
        }

        findViewById(R.id.gobackimb1).setOnClickListener(imgClickListener);
        findViewById(R.id.gobacktw1).setOnClickListener(imgClickListener);
        findViewById(R.id.mokimgtw1).setOnClickListener(imgClickListener);
        mProgressBar2 = findViewById(R.id.progressBar2);

        // Must fill al_images before the adapter is built from it.
        fn_imagesfolder();
        ListView lv_folder = findViewById(R.id.lv_folder);
        lv_folder.setAdapter(new Adapter_PhotosFolder(this, al_images));
        lv_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyPhotosFolderActivity.this, MyPhotosActivity.class);
                // The list position indexes al_images directly, because the adapter was built on
                // that same list.
                intent.putExtra("folder", al_images.get(position).getStr_folder());
                startActivityForResult(intent, REQUEST_photos);
            }
        });
    }

    /**
     * One Model_images per bucket, newest image first, counting the bucket's images.
     */
    private void fn_imagesfolder() {
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
        // Sorting newest first makes the first row seen for each bucket its preview. For example,
        // if a bucket holds photos taken at 10:00 and 09:00, the 10:00 one previews it and its
        // count ends at 2.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
        // With no cursor, al_images stays empty and the list shows no folders.
        if (cursor == null) return;

        // LinkedHashMap keeps buckets in the order they are first met, that is, by each bucket's
        // newest image.
        Map<String, Model_images> folders = new LinkedHashMap<String, Model_images>();
        while (cursor.moveToNext()) {
            // Columns are read by index, so they must stay in projection order: 0 is the id, 1 the
            // bucket and 2 the orientation.
            String folder = cursor.getString(1);
            Model_images model = folders.get(folder);
            if (model == null) {
                model = new Model_images(folder, cursor.getString(0), cursor.getInt(2));
                folders.put(folder, model);
            }
            // Counts every row, including the one that created the model, so a bucket with a
            // single image reports 1.
            model.addImgtot();
        }
        cursor.close();
        al_images.addAll(folders.values());
    }

    private void mshowimages() {
        for (int i = 0; i < itemres.length; i++) {
            Myimgdata mdata = my_images.get(i);
            ImageView imageView = findViewById(itemres[i]);
            // Empty slots get the placeholder, so a redraw also clears views whose slot has been
            // emptied.
            if (mdata.getImgfname() == null) {
                imageView.setImageResource(R.drawable.icon_no_image);
            } else {
                // From API 29 imgfname is the content URI; below it, a path shown with its rotation.
                new MyimgviewAsyncTask(this, imageView).execute(mdata.getImgfname(), String.valueOf(mdata.getImgrotate()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the views as they were.
        if (requestCode == REQUEST_photos && resultCode == RESULT_OK) {
            mshowimages();
        }
    }

    /**
     * Uploads the picked originals as CameraActivity does, upfile1..upfileN in slot order; with no
     * picks the screen just closes.
     */
    protected void msendhttporfinish() {
        Map<String, String> fileparams = new HashMap<String, String>();
        StringBuilder savefname = new StringBuilder();
        for (Myimgdata mdata : my_images) {
            if (mdata.getImgfname() == null) continue;
            // Keys are numbered by filled slots, not by slot index: picks in slots 2 and 5 become
            // upfile1 and upfile2.
            fileparams.put("upfile" + (fileparams.size() + 1), mdata.getOrgfname());
            if (savefname.length() > 0) savefname.append(",");
            // The caller gets only the base names, comma-joined, such as a.jpg,b.jpg, while the
            // full original paths are what get uploaded.
            savefname.append(new File(mdata.getOrgfname()).getName());
        }
        // With no picks, the screen closes without setting a result.
        if (fileparams.isEmpty()) {
            finish();
            return;
        }

        // Built now from the names collected above, but set only once the upload task calls back.
        final Intent result = new Intent().putExtra("savefname", savefname.toString());
        TaskCallback callback = new TaskCallback() {
            @Override
            public void mycallBack(int taskCode, String response) {
                // The response text is not inspected: whatever the task hands back, the screen
                // returns RESULT_OK with the names.
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void mycallBack(int taskCode, boolean data) {
            }
        };
        // Stays visible until the callback finishes the activity.
        mProgressBar2.setVisibility(View.VISIBLE);
        // fcnt equals the highest upfile index, for example 2 when upfile1 and upfile2 are sent.
        String strparam = "uid=test1&fcnt=" + fileparams.size();
        new MyHttpPostAsyncTask(this, CONST_int_fileupnum, callback, fileparams)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://upload.example/share/fileup.php", strparam);
    }
}
