/*
 * Shows the device images of one MediaStore bucket in a grid and lets the user toggle which of
 * them are picked. Picks are written straight into the shared static list
 * MyPhotosFolderActivity.my_images, by filling or clearing its slots. A copy of that list is taken
 * when the screen opens. Cancel or back restores the list from that copy. Confirm keeps the edits
 * and returns RESULT_OK. The grid adapter gets the same row list and shared list by reference, so
 * the grid follows whatever is put into them.
 */
package com.talririx.testqralbum;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.dorbebex.heydomeshop.R;

public class MyPhotosActivity extends Activity {

    private Adapter_PhotosGridView obj_adapter;
    private GridView gv_folder;
    private String folname;
    /**
     * Grid rows, one per image found in the bucket. The adapter holds this same instance, so it is
     * refilled in place with clear and add rather than replaced.
     */
    private ArrayList<Check_images> al_folderimgs = new ArrayList<>();
    /**
     * Copy of the shared selection taken in onCreate. mclosecancel rebuilds the shared list from
     * it.
     */
    private ArrayList<Myimgdata> almyimgs_tmp = new ArrayList<Myimgdata>();
    private TextView gobacktw1, mokimgtw1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_photosmain);

        ImageButton gobackimb1 = findViewById(R.id.gobackimb1);
        gobacktw1 = findViewById(R.id.gobacktw1);
        mokimgtw1 = findViewById(R.id.mokimgtw1);

        mokimgtw1.setTextColor(Color.parseColor("#ea5624"));

        gobackimb1.setOnClickListener(imgClickListener);
        gobacktw1.setOnClickListener(imgClickListener);
        mokimgtw1.setOnClickListener(imgClickListener);

        // Each entry is copied into a new Myimgdata, so the setter calls made on shared entries
        // while picking leave this copy unchanged.
        almyimgs_tmp.clear();
        for(Myimgdata wrkdata :MyPhotosFolderActivity.my_images) {
            almyimgs_tmp.add(new Myimgdata(wrkdata.getOrgfname(), wrkdata.getImgfname(),wrkdata.isIsdelonoff(), wrkdata.getImgorder(), wrkdata.getImgrotate()));
        }

        // The value "전체" and a missing extra both end up querying every bucket, and "카메라" becomes
        // the bucket "Camera". Any other value is used as the bucket name as it is.
        folname = getIntent().getStringExtra("folder");  //폴더명

        gv_folder = findViewById(R.id.gv_folder);
        obj_adapter = new Adapter_PhotosGridView(MyPhotosActivity.this, al_folderimgs, MyPhotosFolderActivity.my_images);
        gv_folder.setAdapter(obj_adapter);
        gv_folder.setOnItemClickListener(mItemClickListener);

        // Filled after the adapter is attached, so the notifyDataSetChanged call at its end
        // redraws the grid.
        mallphotosfolder();

    }


    //카메라 폴더의 이미지 경로 목록
    public ArrayList<String> getImages(){
        ArrayList<String> imgs = new ArrayList<String>();
        int i;
        String absolutePathOfImage = null;

        String[] projection = { MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID};
        String[] sPara = { "Camera" };
        // Paths of the "Camera" bucket are listed oldest first, because DATE_ADDED is sorted in
        // ascending order by default. A null cursor gives an empty list.
        final Cursor item = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME+ " = ?", sPara, MediaStore.Images.Media.DATE_ADDED);
        if (item == null) return imgs;

        int count=item.getCount();
        for (i=0; i<count; i++) {
            item.moveToPosition(i);
            absolutePathOfImage = item.getString(item.getColumnIndex(MediaStore.MediaColumns.DATA)); //경로에 파일명까지...
            imgs.add(absolutePathOfImage) ;
        }
        item.close();
        return imgs;
    }


    /**
     * Refills al_folderimgs from MediaStore, newest first by datetaken. Each row becomes an
     * unchecked Check_images that holds the image _ID and its ORIENTATION in degrees. A query that
     * throws is only logged, which leaves the list empty.
     */
    public void mallphotosfolder() {
        al_folderimgs.clear();

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        String folder = null;
        String contentId = null;
        int column_index_data;
        int column_index_id;
        int folcol;


        int degree = -1;
        String[] projection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID , MediaStore.Images.Media.ORIENTATION,MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME  };

        // The folder name is passed through as the bucket argument. "카메라" maps to the MediaStore
        // bucket "Camera", and "전체" leaves the argument null, which queries every bucket.
        String[] sPara = { null };
        if(!"전체".equals(folname) ){
            sPara[0] = folname;
        }
        if("카메라".equals(folname) ){
            sPara[0] = "Camera";
        }

        try {

            // The selection and its arguments are both dropped together when there is no bucket,
            // because a "?" placeholder with no argument would not bind.
            cursor = MyPhotosActivity.this.getContentResolver().query(images, projection, sPara[0] == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", sPara[0] == null ? null : sPara, "datetaken DESC");
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            // An empty result adds nothing, but the cursor is still closed below.
            if (cursor.moveToFirst()) {
                column_index_data  = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                column_index_id    = cursor.getColumnIndex( MediaStore.MediaColumns._ID );
                folcol = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int orientationColumnIndex  = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

                do {
                    contentId = cursor.getString(column_index_id);

                    folder = cursor.getString(folcol);
                    Log.d("dddd","======Folder====333333====fn_imagespath========"+folder);

                    degree = cursor.getInt(orientationColumnIndex);
                    // A row is kept only when its bucket name equals the queried bucket, or for "전체" always.
                    if(sPara[0] == null || sPara[0].equals(folder) ) {
                        al_folderimgs.add(new Check_images(contentId, false, degree));
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // This runs even when the query failed, so the cleared list is shown as an empty grid.
        obj_adapter.notifyDataSetChanged();
    }


    /**
     * The back icon and the back text cancel, while mokimgtw1 confirms.
     */
    View.OnClickListener imgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gobackimb1:
                case R.id.gobacktw1:
                    mclosecancel();   break;
                case R.id.mokimgtw1:
                   mworkstate();      break;
            }
        }
    };


    AdapterView.OnItemClickListener mItemClickListener   = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // The position indexes al_folderimgs directly, since that list is what the adapter
            // shows.
            Check_images check_images = al_folderimgs.get(position);

            String imgUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                 imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(check_images.getImageId())).toString();
            }else {
                 imgUri = muriToThumbnail(check_images.getImageId());
            }
            String orgfn = muriToimagepath(check_images.getImageId());
            int mrotate = check_images.getImgrotate();

            CheckBox isshowbox = v.findViewById(R.id.cb_myimg);
            // The tapped cell's checkbox visibility is the only record of whether that image is
            // picked here.
            if (isshowbox.getVisibility() ==View.INVISIBLE) {
                isshowbox.setVisibility(View.VISIBLE);
                // The pick goes into the first slot whose imgfname is null. When no slot is free
                // the checkbox still shows, but nothing is recorded.
                for(Myimgdata wrkdata :MyPhotosFolderActivity.my_images) {
                    if( wrkdata.getImgfname() == null){
                        wrkdata.setImgfname(imgUri);
                        wrkdata.setOrgfname(orgfn);
                        wrkdata.setImgrotate(mrotate);
                        break;
                    }
                }

            } else {
                isshowbox.setVisibility(View.INVISIBLE);

                // The slot is found by comparing the same URI string that was stored when it was
                // picked. It is then reset to its empty state: order -1, flag false, names null,
                // rotation 0. This frees it for the next pick.
                for(Myimgdata wrkdata :MyPhotosFolderActivity.my_images) {
                    if( imgUri.equals(wrkdata.getImgfname())){
                        wrkdata.setImgorder(-1);
                        wrkdata.setIsdelonoff(false);
                        wrkdata.setImgfname(null);
                        wrkdata.setOrgfname(null);
                        wrkdata.setImgrotate(0);
                        break;
                    }
                }
            }
        }
    };

        //선택 완료 시 결과를 돌려주고 종료.
    private void mworkstate() {

            Log.d("dddd","============iiiiiiii======all f name====0000000000000=fine===");
            // The picks already sit in the shared list, so the intent carries no extras.
            setResult(RESULT_OK, new Intent());
            finish();


    }

    /**
     * Rebuilds the shared list from the copy with new objects, so the copy stays separate if the
     * screen is entered again. No setResult is called, so the caller receives Activity's default
     * RESULT_CANCELED.
     */
    private void mclosecancel() {

        MyPhotosFolderActivity.my_images.clear();
        for(Myimgdata wrkdata :almyimgs_tmp)
            MyPhotosFolderActivity.my_images.add(new Myimgdata(wrkdata.getOrgfname(), wrkdata.getImgfname(),wrkdata.isIsdelonoff(), wrkdata.getImgorder(), wrkdata.getImgrotate()));

        finish();

    }

    /**
     * The back key goes through the same restore as the cancel controls, so picks made on this
     * screen are undone.
     */
    @Override
    public void onBackPressed() {
        mclosecancel();
    }


    /**
     * Returns the DATA path of the image with this _ID. It gives null when the resolver returns no
     * cursor, and "" when no row matches. The bucket name is read only for logging.
     */
    public String muriToimagepath(String imgid) {

        int folcol;
        int column_index;
        String fn_absolutepathofimage = null;
        Cursor c = null;
        String projection[] = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID , MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME  };

        c = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[]{imgid} , null);
        if (c == null) {
            return null;
        }
        if (c.moveToFirst()) {
            column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            folcol = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

            fn_absolutepathofimage = c.getString(column_index);
            String folder = c.getString(folcol);
            Log.d("dddd","======Column========fn_imagespath========"+fn_absolutepathofimage);
            Log.d("dddd","======Folder========fn_imagespath========"+folder);
        } else {
            Log.e("dddd","=================eeeeeeeeeeeeeeeeee=========fn_imagespath===cursor====");
            fn_absolutepathofimage = "";
        }
        c.close();
        return fn_absolutepathofimage;
    }

    /**
     * Returns the DATA path of the thumbnail whose image_id matches, or "" when the resolver
     * returns no cursor.
     */
    public String muriToThumbnail(final String imgid) {

        String projection[] = { MediaStore.Images.Media.DATA };
        Cursor c = this.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, "image_id=?", new String[]{imgid} , null);
        if (c == null) {
            return "";
        }
        // When no thumbnail row exists yet, getThumbnail with MINI_KIND creates one below, and the
        // lookup then runs again.
        if (c.moveToFirst()) {
            int column_index = c.getColumnIndex(projection[0]);
            String fn_imagespath = c.getString(column_index);
            c.close();
            return fn_imagespath;
        }

        // 썸네일이 없으면 생성한 뒤 다시 조회한다.
        Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(this.getContentResolver(), Long.parseLong(imgid), MediaStore.Images.Thumbnails.MINI_KIND, null);

        // The cursor is closed before the retry opens a new one. A thumbnail that can't be made gives "".
        c.close();
        return thumb == null ? "" : muriToThumbnail(imgid);
    }

}
