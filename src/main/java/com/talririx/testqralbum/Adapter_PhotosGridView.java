/*
 * Fills a grid with one thumbnail per image of a folder and marks the images that appear in a
 * second list. Each cell's source string is a MediaStore content URI on Android Q and later, or a
 * thumbnail file path on older versions. Glide loads that string, and the same string is compared
 * with the image file name stored in each Myimgdata. On a match the cell's checkbox is shown, and
 * otherwise it stays hidden.
 */
package com.talririx.testqralbum;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.dorbebex.heydomeshop.R;

public class Adapter_PhotosGridView extends ArrayAdapter<Check_images> {


    Context mContext;
    ArrayList<Check_images> folderimgs;
    /**
     * Images to mark; only getImgfname is read, compared as an exact string with each cell's URI
     * or path.
     */
    ArrayList<Myimgdata> my_images;

    public Adapter_PhotosGridView(Context mContext, ArrayList<Check_images> folderimgs, ArrayList<Myimgdata> my_images) {
        super(mContext, 0, folderimgs);
        this.folderimgs = folderimgs;
        this.mContext = mContext;
        this.my_images=my_images ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_plistitem, parent, false);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.cb_myimg=convertView.findViewById(R.id.cb_myimg);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled cells keep the last checkbox state, so it is hidden on every bind and shown
        // again only on a match below.
        holder.cb_myimg.setVisibility(View.INVISIBLE);
        // The checkbox only displays, so it neither takes clicks nor takes focus from the grid
        // cell.
        holder.cb_myimg.setClickable(false);
        holder.cb_myimg.setFocusable(false);
        final String fstr;
        Check_images check_images = folderimgs.get(position);
        // Logs each bound position at error level.
        Log.e("dddd", "======pos=====0000000000======" + position);
        if (check_images != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fstr = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(check_images.getImageId())).toString();
            } else {
                fstr = muriToThumbnail(check_images.getImageId());
            }

            Glide.with(getContext()).load(Uri.parse(fstr)).into(holder.iv_image);


            // Linear scan that stops at the first match, so duplicate names make no difference.
            // With an empty list no cell is marked.
            for (int iv = 0; iv < my_images.size(); iv++) {
                if (fstr.equals(my_images.get(iv).getImgfname())) {
                    holder.cb_myimg.setVisibility(View.VISIBLE);
                    break;
                }
            }

        }
        return convertView;
    }
    /**
     * Same lookup as in the folder list adapter: the first thumbnail path for the image id, or ""
     * when no cursor comes back or no thumbnail can be generated.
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
     * Cached child views of one grid cell, stored as its tag.
     */
    class ViewHolder {
        ImageView iv_image;
        CheckBox cb_myimg;
    }


}
