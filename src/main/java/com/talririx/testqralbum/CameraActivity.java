/*
 * Runs a camera screen that fills up to eight photo slots, lets the user number the shots or mark
 * them for deletion, then uploads the files and returns their names. A shutter click picks the
 * first empty slot, stores its index in worknum and asks CameraPreview to take the picture. The
 * shared callback then either saves the new file path into that slot or, for the upload task code,
 * builds the result. alistimgdata, itemres, imgres and mThumbIds are indexed together by slot.
 * misphotosave, isworkonoff and the text of mchangimgtw1 decide which mode a click acts in.
 */
package com.talririx.testqralbum;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.hybridinter.TaskCallback;
import com.talririx.hybridutils.MyHttpPostAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.dorbebex.heydomeshop.R;

@SuppressWarnings("deprecation")
public class CameraActivity extends Activity {
    /**
     * mworkorder and mworkstate compare mchangimgtw1's text with this label, so its text doubles
     * as the delete-mode flag.
     */
    private final String CONST_DEL_textcancel="취소";
	private final String CONST_DEL_textok="삭제";

	private final String CONST_TXT_fine="완료";
	private final String CONST_TXT_order="순서변경";
	
	private FrameLayout previewFrameLayout;

	private CameraPreview mPreview;
    private int cameraId;
    private ImageButton mcamimb1;
	private TextView gobacktw1;
	private TextView mchangimgtw1;
	private TextView mokimgtw1;

	/**
	 * Task code passed to MyHttpPostAsyncTask; callback uses it to tell upload completion apart
	 * from a finished capture.
	 */
	private final int CONST_int_fileupnum=560;
	/**
	 * Set true in mcamsaveview and cleared in the capture callback, so only one capture is in
	 * flight at a time.
	 */
	private volatile  boolean mistakephoto=false;
	private volatile  boolean misphotosave=false;
	// true 순서 변경
	private volatile  boolean isworkonoff=false;
	/**
	 * Static slot index set by mcamsaveview before mtakePicture and read in the callback to know
	 * where the new file belongs.
	 */
	static  int worknum;
	ArrayList<Myimgdata> alistimgdata=new ArrayList<Myimgdata>();
	
	private SeekBar mcamisb1;
	private ProgressBar mProgressBar2;
	
	private final String KEY_EXPOS = "K_EXPOS";
	private SharedPreferences pref;
	
	/**
	 * Per-slot thumbnail views; index i here matches alistimgdata.get(i) and imgres[i].
	 */
	final int [] itemres={R.id.myitemIV01,R.id.myitemIV02,R.id.myitemIV03,R.id.myitemIV04,
			R.id.myitemIV05,R.id.myitemIV06,R.id.myitemIV07,R.id.myitemIV08};
	
	// References to our images
	private Integer[] mThumbIds = {
			R.drawable.icon_on_01, R.drawable.icon_on_02,
			R.drawable.icon_on_03, R.drawable.icon_on_04,
			R.drawable.icon_on_05, R.drawable.icon_on_06,
			R.drawable.icon_on_07, R.drawable.icon_on_08,
			};
	
	/**
	 * Per-slot badge views showing the order number, the selected-for-delete mark or the off icon.
	 */
	final int [] imgres={R.id.imgbunho1,R.id.imgbunho2,R.id.imgbunho3,R.id.imgbunho4,
			R.id.imgbunho5,R.id.imgbunho6,R.id.imgbunho7,R.id.imgbunho8};
	
	
	/**
	 * Routes clicks on the shutter, back controls and the two mode labels by view id.
	 */
	View.OnClickListener imgClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.mcamimb1:
				mcamsaveview();
				break;
				
			
			case R.id.gobackimb1:
			case R.id.gobacktw1:
				mclosecancel();
				break;
				
				// 순서 변경 , 삭제 취소 변경
			case R.id.mchangimgtw1:
				mworkorder();
				break;
			case R.id.mokimgtw1:
				mworkstate();
					
				break;		
				
			}
		}
	};
	
	/**
	 * Closes the gap after order imgno is removed: every slot numbered higher drops by one and
	 * gets the matching icon. Orders are 1-based, so icon index is order-1. Example: orders 1,2,3
	 * with 2 removed become 1,2, and the former 3 shows mThumbIds[1].
	 */
	public void msunbundelete(int imgno){
		Log.d("dddd", "============kkkkk=============="+imgno);
		for(int i=0;i<mThumbIds.length;i++){
    		Myimgdata myimgdata=alistimgdata.get(i);
    		Log.d("dddd", "============iiiiiiii=============="+i);
    		Log.d("dddd", "============iiiiiiii=============="+myimgdata.getImgorder());
    		// 삭제된 순번 뒤의 항목은 한 칸씩 당긴다
    		if(myimgdata.getImgorder() > imgno ) {
    			  ImageView  imageViewx=findViewById(imgres[i]);
    			  int ik=myimgdata.getImgorder()-1;
    			  Log.e("dddd", "============iiiiiiii=============="+ik);
    			  myimgdata.setImgorder(ik);
    			  Log.e("dddd", "============xxxx=============="+myimgdata.getImgorder());
    			  imageViewx.setImageResource(mThumbIds[ik-1]);
     		}

    	}
		
	}
	
	 /**
	  * Uses getSize from API 13 onward and the older width/height getters before that.
	  */
	 private Point getDisplayWH() {
	        final Display display = this.getWindowManager().getDefaultDisplay();
	        Point size = new Point();

	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	            display.getSize(size);
	        } else {
	            size.set(display.getWidth(), display.getHeight());
	        }
	        return size;
	    }
	    /**
	     * Scales the camera preview to fit inside the display while keeping the camera's aspect
	     * ratio. Example: display 1080x1920, preview 1920x1080 gives ratios 0.5625 and 1.78, so
	     * width leads: x=1080, y=1080*1080/1920=607 after integer division. Equal ratios return
	     * null, which callers must handle.
	     */
	    private Point calcCamPrevDimensions(final Point displayWH, final Camera.Size camPrevSize) {
	        /*
	         * Calc preview dimensions that are kept inside the display device as
	         * well as matching the cameras aspect ratio
	         */
	        double widthRatio = displayWH.x / (double) camPrevSize.width;
	        double heightRatio = displayWH.y / (double) camPrevSize.height;

	        Point preview = new Point();

	        if (widthRatio < heightRatio) {
	            // width is the leading edge to fit within the screen
	            preview.x = displayWH.x;
	            preview.y = displayWH.x * camPrevSize.height / camPrevSize.width;
	        } else if (widthRatio > heightRatio) {
	            // height is the leading edge to fit within the screen
	            preview.x = displayWH.y * camPrevSize.width / camPrevSize.height;
	            preview.y = displayWH.y;
	        } else { // The aspect ratios are the same...
	            return null;
	        }
	        return preview;
	    }
	
	
	  /**
	   * Returns one more than the highest order in use; unnumbered slots hold -1 and never beat
	   * the start value 0. Example: orders 1,2,-1 give 3; no numbered slots give 1.
	   */
	  public int msunbunadd(){
		int ik=0;
		for(int i=0;i<mThumbIds.length;i++){
    		
			Myimgdata mdata=alistimgdata.get(i);
    		if(mdata.getImgorder() > ik){
    			ik=mdata.getImgorder();	
     		}
    		
    		
    	}
		
		return ik+1;
	  }
	  
	
	// 순번 변경, 이미지 삭제 처리
private void imgitemClickListener(final int index, final ImageView myitemIV) {
	  // Each thumbnail forwards its own slot index, captured when the listener is made.
	  myitemIV.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
        	  mworkimgonoffview(index);
          }
      });
  }

/**
 * Acts only on slots that hold a file. In order mode it toggles numbering: an unnumbered slot gets
 * the next number, a numbered one is cleared and the later numbers shift down. Otherwise it enters
 * delete mode by relabeling both buttons and toggles this slot's delete mark.
 */
private void mworkimgonoffview(int index) {
    ImageView  imageViewx = null;	
    Log.d("dddd", "============iiiiiiii====="+"mworkimg"+"========"+index);
    int iniorder=0;
    Myimgdata myimgdata=alistimgdata.get(index);
		// file이 있으면 활성화
	if(myimgdata.getImgfname() != null){
		imageViewx=findViewById(imgres[index]);
		if(isworkonoff) {
			if(myimgdata.getImgorder()==-1){ 
				iniorder=msunbunadd();
				myimgdata.setImgorder(iniorder);
				imageViewx.setImageResource(mThumbIds[iniorder-1]);
			}else{
				iniorder=myimgdata.getImgorder();
				myimgdata.setImgorder(-1);
				imageViewx.setImageResource(R.drawable.icon_off);
				msunbundelete(iniorder);
			}

		}else {
			Log.d("dddd", "============iiiiiiii====="+"mworkimg"+"===="+"000000"+"====="+myimgdata.isIsdelonoff());
			mchangimgtw1.setText(CONST_DEL_textcancel);
			mokimgtw1.setText(CONST_DEL_textok);
			// The icon is picked from the old mark state before the toggle below, so selecting
			// shows icon_sel_on and deselecting shows icon_off.
			if(myimgdata.isIsdelonoff()) {
			   imageViewx.setImageResource(R.drawable.icon_off);	
			}else {
			   imageViewx.setImageResource(R.drawable.icon_sel_on); 	
			}
			myimgdata.toggleisIsdelonoff();
			
			Log.d("dddd", "============iiiiiiii====="+"mworkimg"+"=====dddd===="+index);
		}
	}
	
}

// 순서 및 삭제 완료시 모두 해당 처리
protected void msendhttporfinish() {
	Map<String, String> fileparams=new HashMap<String, String>();
	int	ik=0;
	
	for(int i=0;i<mThumbIds.length;i++){
		Myimgdata mdata=alistimgdata.get(i);
		// file 없으면 skip
		if(mdata.getImgfname()==null) continue;
		Log.d("dddd", "============iiiiiiii========"+"ok img"+"==="+"file"+"==="+i);
		
		ik++;
		fileparams.put("upfile"+ik,mdata.getImgfname());
		
	}
	
	Log.d("dddd", "============iiiiiiii======="+"cnt"+"==="+"file"+"==="+fileparams.size());
	if(fileparams.size() > 0 ) {
		mProgressBar2.setVisibility(View.VISIBLE);
		String uid="test1";
		String strparam="uid="+uid+"&fcnt="+ik;	
		new MyHttpPostAsyncTask(this, CONST_int_fileupnum, callback, fileparams)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://upload.example/share/fileup.php",strparam);

	}else {
		finish();
	}
}


/**
 * Builds the activity result from filled slots sorted by order, joined by commas. Unnumbered slots
 * keep -1 and so sort first. Example: b.jpg at order 1 and a.jpg at order 2 give "b.jpg,a.jpg".
 */
protected void mactivityfinish() {
	StringBuilder bb=new StringBuilder();
	List<Myimgdata> alistsso=new ArrayList<Myimgdata>();	
	for(int i=0;i<mThumbIds.length;i++){
		Myimgdata mdata=alistimgdata.get(i);
		if(mdata.getImgfname()==null) continue;
		Log.d("dddd", "============iiiiiiii========"+"ok img"+"==="+"file"+"==="+mdata.getImgfname());
		alistsso.add(mdata);
	}
	
	Collections.sort(alistsso, new Comparator<Myimgdata>() {
	    @Override
	    public int compare(Myimgdata m1, Myimgdata m2) {
	        return Integer.compare(m1.getImgorder(), m2.getImgorder());
	    }
	});
	
	System.out.println("Ascending sorted list:"+alistsso);
	
	Log.d("dddd", "============iiiiiiii=============="+alistsso.size());
	for(int i=0;i<alistsso.size();i++){
		// file 순번대로
		bb.append(mstrfname(alistsso.get(i)));
		bb.append(",");
			
		}

	String allfname=bb.toString();
    // Drops the trailing comma added after the last name; this expects at least one filled slot.
    allfname=allfname.substring(0, allfname.length()-1);
    
    Log.d("dddd", "============iiiiiiii======"+ "all f name========"+allfname);
    Intent intent = new Intent();
	intent.putExtra("savefname",allfname);
	setResult(RESULT_OK, intent);
    finish();
}

// 전송용 파일명 String 추출
private String mstrfname(Myimgdata mdata) {
	File fimgi=new File(mdata.getImgfname());
    return fimgi.getName();
	
}

/**
 * Shared by the capture and upload tasks; taskCode selects the branch.
 */
TaskCallback callback = new TaskCallback() {
	@Override
	public void mycallBack(int taskCode, String fname) {
		Log.d("dddd", "== ccccccccccccccccccccccc============"+"f name"+"==position======"+taskCode);
		Log.d("dddd", "== ccccccccccccccccccccccc============"+"f name"+"========"+fname);
		if(taskCode == CONST_int_fileupnum){
			mactivityfinish();
		}else {
			// A capture finished: the file path goes into the slot chosen in mcamsaveview, the
			// preview restarts and the shutter is unlocked.
			alistimgdata.get(worknum).setImgfname(fname);
			mPreview.mstartpreview();
			misphotosave=false;
		}
	}


	@Override
	public void mycallBack(int taskCode, boolean data) {
		
	}



};

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_img_cam_main);
	    // Activity-private preferences keep the exposure slider position across launches; 50 is
	    // the starting value.
	    pref = getPreferences(MODE_PRIVATE);
	    
	    previewFrameLayout = findViewById(R.id.camera_preview);
	    cameraId=0;
	    Point displayWH = getDisplayWH();
	    	mPreview = new CameraPreview(this, cameraId,displayWH);
        
	    previewFrameLayout.addView(mPreview);
	    
	    ImageButton gobackimb1=findViewById(R.id.gobackimb1);
	    
    	gobacktw1=findViewById(R.id.gobacktw1);
    
    	mchangimgtw1=findViewById(R.id.mchangimgtw1);
    	mokimgtw1=findViewById(R.id.mokimgtw1);
    	
    	mcamimb1=findViewById(R.id.mcamimb1);
	    mcamisb1= findViewById(R.id.mcamisb1);
	    mcamisb1.setProgress(pref.getInt(KEY_EXPOS, 50));
	    
	    mProgressBar2=findViewById(R.id.progressBar2);
	    mProgressBar2.setVisibility(View.GONE);
	    
	    mokimgtw1.setTextColor(Color.parseColor("#ea5624"));
	    
	    gobackimb1.setOnClickListener(imgClickListener);
	    gobacktw1.setOnClickListener(imgClickListener);
	    
	    mchangimgtw1.setOnClickListener(imgClickListener);
	    mokimgtw1.setOnClickListener(imgClickListener);
	    
	    mcamimb1.setOnClickListener(imgClickListener);
	    
	    mcamisb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// ExposureCompensation
				mPreview.setExposureCompensation(progress);
				// Each slider move is applied to the camera at once and stored asynchronously with
				// apply.
				pref.edit().putInt(KEY_EXPOS, progress).apply();
			}
		});
	    
	 // initailze image list
	    for(int i=0;i<mThumbIds.length;i++){
	    	imgitemClickListener(i,findViewById(itemres[i]));
	    	alistimgdata.add(new Myimgdata(null, false, -1,0));  
	    	
	    }
	    
	}
	
	
	
	   
	   public int getExposProgress(){
		     return mcamisb1.getProgress();
		   }
	   
    	@Override
		protected void onResume() {
			super.onResume();
			Log.d("dddd", "=====mmmmm======"+"onResume"+"=============");
			
				
		}
	    
	    
	    @Override
		protected void onPause() {
	    	// Releases the camera before the activity leaves the foreground.
	    	mPreview.stopPreviewAndFreeCamera();
	    	super.onPause(); 
		}

	    
		
	protected void mnexthelperactivity(boolean istrue) {
			startActivity(new Intent(this, null));
			
		}
	
	private void mclosecancel() {
		finish();
	}
		    
	/**
	 * Rejects a click while a capture is pending. Otherwise it takes the first slot without a
	 * file, scanning from index 0; if all eight are full it shows a message and unlocks the
	 * shutter itself, since no callback will.
	 */
	protected void mcamsaveview() {
		if(misphotosave) {
			 Toast.makeText(this, "사진 촬영중!!",
					 Toast.LENGTH_SHORT).show();	
			 return;
			
			}
		misphotosave=true;
		ImageView  imageViewx=null;
		// 비어 있는 첫 칸을 찾는다
		worknum=-1;
	    for(int i=0;i<mThumbIds.length;i++){
	    		
	    	  Myimgdata mdata=alistimgdata.get(i);
	    	 if(mdata.getImgfname()==null) {
	    		Log.d("dddd", "============iiiiiiii========"+"ok img"+"==="+"file"+"==="+i);
	    		imageViewx=findViewById(itemres[i]);
	    		worknum=i;
	    		break;
	    	 }
	    }
	    Log.d("dddd", "============iiiiiiii========"+"ok img"+"==="+"file"+"==="+worknum);
	    if(worknum==-1){
	    	Toast.makeText(this, "모든 사진 촬영 상태!!",
					 Toast.LENGTH_SHORT).show();
	    	misphotosave=false;
	    	return;
	    }
	    
		mPreview.mtakePicture(imageViewx, callback, worknum);
	} 
	
	protected void mcamflash() {
	}
	
	private void mworkimgstateinit(){
		for(int i=0;i<mThumbIds.length;i++){
    		((ImageView)findViewById(imgres[i])).setImageResource(R.drawable.icon_off);
    		
    		
    	}
		
		
		
	}
	
  /**
   * Cancels delete mode: all badges go to off and all delete marks are cleared, while files and
   * order numbers stay in the slots.
   */
  private void mworkimgcancelinit(){
		for(int i=0;i<mThumbIds.length;i++){
    		Myimgdata myimgdata=alistimgdata.get(i);
    		((ImageView)findViewById(imgres[i])).setImageResource(R.drawable.icon_off);
    		myimgdata.setIsdelonoff(false);
    		
    	}
	}
	
	
	// 파일 삭제 및 gallery refresh 
    private void myfiledelete(String tmpfname){
		// The file is removed from storage and the gallery is told to refresh for that path.
		File file = new File(tmpfname);
		file.delete();
		
		mPreview.refreshGallery(file);
    	
    }
	
	
	
	// 삭제 처리
    private void mworkimgdelete(){
		// Marked slots lose their file and show the empty thumbnail. Afterwards every slot, marked
		// or not, has its mark cleared and its order reset to -1, so any numbering is dropped as
		// well.
		for(int i=0;i<mThumbIds.length;i++){
    		Myimgdata myimgdata=alistimgdata.get(i);
    		
    		if(myimgdata.isIsdelonoff()){
    			((ImageView)findViewById(imgres[i])).setImageResource(R.drawable.icon_off);
    			((ImageView)findViewById(itemres[i])).setImageResource(R.drawable.icon_no_image);
	    		if(myimgdata.getImgfname() != null){
		    		myfiledelete(myimgdata.getImgfname());
		    		myimgdata.setImgfname(null);
		    		
	    			
	    		}
    			
    		}
    		myimgdata.setIsdelonoff(false);
    	    myimgdata.setImgorder(-1);
    	    
    	}
		
       Log.d("dddd", "============iiiiiiii=============="+mThumbIds.length);
		
	}
	
	// 이미지 상태 순서 , 삭제 지원한다. 
    private void mworkimgstatview(){
	// Redraws every badge for the current mode: numbered icons or off in order mode, the selected
	// mark or off otherwise.
	for(int i=0;i<mThumbIds.length;i++){
		Myimgdata myimgdata=alistimgdata.get(i);
		ImageView  imageViewx=findViewById(imgres[i]);
		if(isworkonoff){
			if(myimgdata.getImgorder()!=-1){
				imageViewx.setImageResource(mThumbIds[myimgdata.getImgorder()]);
			}else{
				imageViewx.setImageResource(R.drawable.icon_off);
			}
		}else {
			if(myimgdata.isIsdelonoff()){
				imageViewx.setImageResource(R.drawable.icon_sel_on);
			}else{
				imageViewx.setImageResource(R.drawable.icon_off);
			}
		}
	}
	
}
    
	/**
	 * With the cancel label showing, this click cancels delete mode and restores both labels.
	 * Otherwise it turns on order mode once, redraws the badges and swaps the two labels'
	 * highlight colors.
	 */
	private void mworkorder() {
		if(CONST_DEL_textcancel.equals(mchangimgtw1.getText().toString())){
			Log.d("dddd", "==00000============"+"del"+"====="+"cancel"+"=====");
			mchangimgtw1.setText(CONST_TXT_order);
		    mokimgtw1.setText(CONST_TXT_fine);
			
			Toast.makeText(getApplicationContext(), "이미지 삭제 취소 입니다.",
					 Toast.LENGTH_SHORT).show();
			mworkimgcancelinit();
			
			return;
		}
		if(isworkonoff) return;
		
		isworkonoff=true;
		// ui view setting
		mworkimgstatview();
		
		mokimgtw1.setTextColor(Color.parseColor("#313131"));
		mchangimgtw1.setTextColor(Color.parseColor("#ea5624"));
		
	}
	
	/**
	 * In delete mode this click deletes the marked photos; otherwise it starts the upload, or
	 * finishes at once when there are no photos.
	 */
	private void mworkstate() {
		
		Log.d("dddd", "==00000============"+"000000"+"====="+"ok btn"+"=====");
		if(CONST_DEL_textcancel.equals(mchangimgtw1.getText().toString())){
			Log.d("dddd", "==00000============"+"del"+"=========="+"");
			mchangimgtw1.setText(CONST_TXT_order);
		    mokimgtw1.setText(CONST_TXT_fine);
			
			Toast.makeText(CameraActivity.this, "선택 이미지 삭제!!",Toast.LENGTH_SHORT).show();
			mworkimgdelete();
			return;
		}
		
		Log.d("dddd", "==00000============"+"333333333333333"+"=========="+"");
		msendhttporfinish();
		
	}
        
}
