/*
 * Shows one list row per image folder: the folder name, its image count and a cover image loaded
 * with Glide. Each row view is inflated once, with its child views cached in a ViewHolder stored
 * as the view's tag, and later reused. The cover comes from the folder's image id. On Android Q
 * and later it is a MediaStore content URI; on older versions it is a thumbnail file path found by
 * muriToThumbnail, which asks the system to make the thumbnail when none exists yet.
 */
package com.talririx.testqralbum;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.dorbebex.heydomeshop.R;

public class Adapter_PhotosFolder extends ArrayAdapter<Model_images> {

    Context mContext;

    ArrayList<Model_images> al_menu;
    /**
     * Shared by every getView call and reassigned on each one, so it only describes the row
     * currently being bound.
     */
    ViewHolder viewHolder;


    public Adapter_PhotosFolder(Context context, ArrayList<Model_images> objects) {

        super(context, 0, objects);
        al_menu = objects;
        mContext=context;


    }

    @Override
    public int getCount() {
        return al_menu.size();
    }

    @Override
    public int getViewTypeCount() {

        // Gives one view type per row, with a minimum of 1 for an empty list, since the framework
        // needs at least one type.
        if (al_menu.size() > 0) {
            return al_menu.size();

        }

        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, and every position is below the count from
        // getViewTypeCount, so a recycled view is only handed back to the position it was made
        // for.
        return position;
    }

@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_photosfolder, parent, false);

            viewHolder.tv_foldern = convertView.findViewById(R.id.tv_folder);
            viewHolder.tv_foldersize = convertView.findViewById(R.id.tv_folder2);
            viewHolder.iv_image = convertView.findViewById(R.id.iv_image);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Model_images model_images = al_menu.get(position);

        if (model_images != null) {


            viewHolder.tv_foldern.setText(model_images.getStr_folder());
            // Appending "" passes text; if the count is an int, setText would otherwise read it as
            // a string resource id.
            viewHolder.tv_foldersize.setText(model_images.getImgtot()+"");

            String fstr="";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fstr= ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(model_images.getImageId())).toString();
            }else{
                fstr=muriToThumbnail(model_images.getImageId() );
            }


            Glide.with(getContext()).load(Uri.parse(fstr)).into(viewHolder.iv_image);


        }

        return convertView;
    }

    /**
     * Rotates the whole bitmap by angle degrees into a new bitmap, with filtering on. The size may
     * change for angles that are not multiples of 180.
     */
    public Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Looks up the DATA column of the thumbnail row whose IMAGE_ID equals imgid and returns the
     * first match, or "" when the query gives no cursor.
     */
    public String muriToThumbnail(String imgid){

        String[] proj = { MediaStore.Images.ImageColumns.DATA };
        ContentResolver crThumb = mContext.getContentResolver();

        Cursor curThumb = crThumb.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                proj, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[]{imgid}, null);

        if(curThumb == null){
             return "";
        }else {
            if (curThumb.moveToFirst()) {
                String imgthumpath = curThumb.getString(curThumb
                        .getColumnIndex(proj[0]));
                // 파일 경로가 저장되어있다.
                curThumb.close();
                return imgthumpath;
            }else{
                // No thumbnail yet: have the system create one, then look it up again; one that can't be made gives ""
                Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Long.parseLong(imgid), MediaStore.Images.Thumbnails.MINI_KIND, null);
                curThumb.close();
                return thumb == null ? "" : muriToThumbnail(imgid);
            }
        }




    }



    /**
     * Caches the row's child views so rebinding skips findViewById.
     */
    class ViewHolder {
       TextView tv_foldern;
        TextView tv_foldersize;
        ImageView iv_image;

    }


}
