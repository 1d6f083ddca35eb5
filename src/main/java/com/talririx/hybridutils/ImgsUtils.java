/*
 * Keeps four image-path slots for each of twelve photo categories. Each category's slots are a
 * JSON object with keys img1 to img4, stored as a string in AppController under the category's
 * directory name. The active category is an index read from the "myphotokind" badge, and the
 * lookups use it to pick the matching title and directory name. initjson must have written a
 * category's object before the setters and readers run, because they read the slots with
 * getString, which throws when a key is absent.
 */
package com.talririx.hybridutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.talririx.hybridinter.AppController;
import com.talririx.testqralbum.photobyintent.MyPhotoIntentUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgsUtils {

    public static final int[] photoresId = new int[]{};
    public static final int[] photoTimeId = new int[]{};
    /**
     * itemtitle and photodirname are parallel arrays: one index picks a category's display title
     * and its storage key, so both need the same order and length (12).
     */
    public static final String[] itemtitle = new String[]{"Sleep", "Healing", "Health", "Wellbeing", "Skin", "Beauty", "Rhythm", "Brain", "Detox", "Diet", "Water", "Food"};

    public static final String[] photodirname = new String[]{"mpsleep", "mphealing", "mphealth", "mpwellbeing", "mpskin", "mpbeauty", "mprhythm", "mpbrain", "mpdetox", "mpdiet", "mpwater", "mpfood"};//12

    /**
     * Returns the stored category index, which the lookups below use directly as an array index,
     * so it has to lie between 0 and 11.
     */
    public static int mygetphotokind(Context context) {//파일의 종류를 위한
        return AppController.getIntBadge(context, "myphotokind");
    }

    public static String myitemtitle(Context context) {//string
        return itemtitle[mygetphotokind(context)];
    }


    public static int myphotoresId(Context context) {//id
        return photoresId[mygetphotokind(context)];
    }

    public static String myphotodirname(Context context) {//디렉토리 이름
        return photodirname[mygetphotokind(context)];
    }


    /**
     * Resets every category and overwrites any saved paths with four empty slots, e.g.
     * {"img1":"","img2":"","img3":"","img4":""}.
     */
    public static void initjson(Context context) {
        for (String mydirname : photodirname) {
            JSONObject jsonObject = new JSONObject();
            for (int i = 1; i <= 4; i++) {
                try {
                    jsonObject.put("img" + i, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d("dddd", "===JSONObject===" + jsonObject.toString());
            AppController.setString(context, mydirname, jsonObject.toString());
        }
    }

    /**
     * Writes url into slot "img"+index of the active category. index is not checked, so 5 would
     * add an extra key img5. Returns false and saves nothing when the stored text does not parse
     * as JSON.
     */
    public static boolean mysetchangeitemimg(Context context, String url, int index) {

        String dir_name = myphotodirname(context);
        String jsonString_mydirname = AppController.getString(context, dir_name);
        Log.d("dddd", "===mysetchangeitemimg===" + index);
        try {
            JSONObject jsonObject = new JSONObject(jsonString_mydirname);
            jsonObject.put("img" + index, url);
            Log.d("dddd", "===JSONObject===" + jsonObject.toString());
            AppController.setString(context, dir_name, jsonObject.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }


    public static boolean mysetchangeitemimg(Context context, String url) {
        String dir_name = myphotodirname(context);
        // The water and food categories also record their directory name under myetcitemname.
        if ("mpwater".equals(dir_name) || "mpfood".equals(dir_name)) {
            AppController.setString(context, "myetcitemname", dir_name);
        }


        String jsonString_mydirname = AppController.getString(context, dir_name);
        try {
            JSONObject jsonObject = new JSONObject(jsonString_mydirname);

            // Shifts the slots down by one and drops img4, so the newest url lands in img1.
            // Counting from 3 down to 1 copies each value before it is overwritten: [a,b,c,d]
            // becomes [a,a,b,c], then img1=url gives [url,a,b,c]. Counting upward would copy a
            // into every slot.
            for (int i = 3; i > 0; i--) {
                String tempoldurl = jsonObject.getString("img" + i);
                jsonObject.put("img" + (i + 1), tempoldurl);
            }
            jsonObject.put("img1", url);
            Log.d("dddd", "===JSONObject===" + jsonObject.toString());
            AppController.setString(context, dir_name, jsonObject.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * 해당 디렉토리에 있는 파일 목록 얻기
     */

    public static ArrayList<String> myimagelist(Context activity) {
        ArrayList<String> all_filename_list = new ArrayList<>();
        //해당 디렉토리에 있는 파일 목록 얻기

        File dir = MyPhotoIntentUtils.mgetAlbumDir(activity);

        //파일 선언
        File listFiles[] = dir.listFiles();
        // listFiles gives null when the album path is not a readable directory, and the result is
        // then an empty list; subdirectories are skipped.
        if (listFiles != null) {
            for (File file : listFiles) {
                //파일인지 확인
                if (file.isFile()) {
                    //파일 이름 추출
                    String file_name = file.getAbsolutePath();
                    all_filename_list.add(file_name);
                }
            }
        }
        return all_filename_list;
    }


    /**
     * Slot imgN goes to all_imgv.get(N-1), so the list needs at least four views; an empty slot
     * leaves its view unchanged.
     */
    public static boolean mysetimageview(ArrayList<ImageView> all_imgv, Context context) {
        String jsonString_mydirname = AppController.getString(context, myphotodirname(context));
        Log.d("dddd", "===JSONObject===" + jsonString_mydirname);
        try {
            JSONObject jsonObject = new JSONObject(jsonString_mydirname);

            String imgurl = "";
            for (int i = 1; i <= 4; i++) {
                imgurl = jsonObject.getString("img" + i);
                if (!TextUtils.isEmpty(imgurl))
                    MyPhotoIntentUtils.mPhotoView(context, all_imgv.get(i - 1), imgurl);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    public static ArrayList<String> mygetitemimglist(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        String jsonString_mydirname = AppController.getString(context, myphotodirname(context));
        Log.d("dddd", "===JSONObject===" + jsonString_mydirname);
        try {
            JSONObject jsonObject = new JSONObject(jsonString_mydirname);
            // If a key is missing, the loop stops and the list holds only the slots read before
            // it.
            for (int i = 1; i <= 4; i++) {
                String imgurl = jsonObject.getString("img" + i);
                arrayList.add(imgurl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Same as above, but for a category given by its directory name instead of the active one.
     */
    public static ArrayList<String> mygetitemimglist(Context context, String dirname) {
        ArrayList<String> arrayList = new ArrayList<>();
        String jsonString_mydirname = AppController.getString(context, dirname);
        Log.d("dddd", "===JSONObject===" + jsonString_mydirname);
        try {
            JSONObject jsonObject = new JSONObject(jsonString_mydirname);
            for (int i = 1; i <= 4; i++) {
                String imgurl = jsonObject.getString("img" + i);
                arrayList.add(imgurl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

}
