package com.talririx.testqralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import kr.co.dorbebex.heydomeshop.DorbebexMainActivity;
import kr.co.dorbebex.heydomeshop.MainScreenTest;
import kr.co.dorbebex.heydomeshop.R;

@RunWith(RobolectricTestRunner.class)
public class CameraJobTest {

    private DorbebexMainActivity main;
    private Intent started;
    private CameraActivity camera;

    @Before
    public void openCameraScreen() {
        // The host's camera: one back camera whose preview surface comes up.
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera id 0 facing back at 90 degrees; it must be registered before the activity asks
        // for cameras.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);

        main = MainScreenTest.launch();
        MainScreenTest.open(main, "wcamera://");
        // The intent the main activity started; startCamera reuses it to build new camera screens.
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        camera = startCamera();
    }

    private CameraActivity startCamera() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        // The CameraPreview is the first child of the camera_preview frame.
        CameraPreview preview = (CameraPreview) ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // The shadow surface holder does not call its callbacks, so each registered callback is
        // given surfaceCreated with the preview's own holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private void tap(int id) {
        camera.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shoots once and returns the path stored in the given slot; callers pass the slot that the
     * shot is expected to fill.
     */
    private String shoot(int slot) {
        tap(R.id.mcamimb1);
        return camera.alistimgdata.get(slot).getImgfname();
    }

    private int badge(int id) {
        // Returns the resource id the badge or thumbnail drawable was made from, so icons can be
        // compared by id.
        return shadowOf(((ImageView) camera.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String label(int id) {
        return ((TextView) camera.findViewById(id)).getText().toString();
    }

    @Test
    public void photosNumberedInOrderModeReachThePageInThatOrder() throws Exception {
        File first = new File(shoot(0));
        File second = new File(shoot(1));
        // Shots are written under the dorbebex folder of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "dorbebex"), first.getParentFile());
        assertTrue(first.isFile() && second.isFile());

        // mchangimgtw1 enters order mode; tapping slot 2 and then slot 1 numbers them 1 and 2.
        tap(R.id.mchangimgtw1);
        tap(R.id.myitemIV02);
        tap(R.id.myitemIV01);
        assertEquals(R.drawable.icon_on_01, badge(R.id.imgbunho2));
        assertEquals(R.drawable.icon_on_02, badge(R.id.imgbunho1));

        tap(R.id.mokimgtw1);
        MainScreenTest.idleUntil(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // Names go to the page in badge order, so second comes before first.
        assertEquals("javascript:callnextimg('" + second.getName() + "," + first.getName() + "');", MainScreenTest.lastUrl(main));
    }

    @Test
    public void unnumberingASlotMovesTheLaterNumbersDown() {
        shoot(0);
        shoot(1);
        shoot(2);
        tap(R.id.mchangimgtw1);
        // Numbers the three slots 1, 2 and 3 in tap order.
        tap(R.id.myitemIV01);
        tap(R.id.myitemIV02);
        tap(R.id.myitemIV03);

        // Unnumbering slot 1 moves the later numbers down by one: 2 becomes 1 and 3 becomes 2.
        tap(R.id.myitemIV01);
        assertEquals(R.drawable.icon_off, badge(R.id.imgbunho1));
        assertEquals(R.drawable.icon_on_01, badge(R.id.imgbunho2));
        assertEquals(R.drawable.icon_on_02, badge(R.id.imgbunho3));
        // Tapping it again gives it the next free number, 3.
        tap(R.id.myitemIV01);
        assertEquals(R.drawable.icon_on_03, badge(R.id.imgbunho1));
    }

    @Test
    public void markedPhotoIsUnmarkedByCancelAndDeletedByDelete() {
        File first = new File(shoot(0));
        shoot(1);

        // Outside order mode a tap marks the slot for deletion, and the two buttons become cancel
        // and delete.
        tap(R.id.myitemIV01);
        assertEquals(R.drawable.icon_sel_on, badge(R.id.imgbunho1));
        assertEquals("취소", label(R.id.mchangimgtw1));
        assertEquals("삭제", label(R.id.mokimgtw1));
        // Cancel clears the mark, restores the badge and the button labels, and resets the slot's
        // delete flag.
        tap(R.id.mchangimgtw1);
        assertEquals(R.drawable.icon_off, badge(R.id.imgbunho1));
        assertEquals("순서변경", label(R.id.mchangimgtw1));
        assertFalse(camera.alistimgdata.get(0).isIsdelonoff());

        tap(R.id.myitemIV01);
        // Delete removes the file, empties the slot, shows the no-image icon and turns the button
        // back into done.
        tap(R.id.mokimgtw1);
        assertFalse(first.exists());
        assertNull(camera.alistimgdata.get(0).getImgfname());
        assertEquals(R.drawable.icon_no_image, badge(R.id.myitemIV01));
        assertEquals("완료", label(R.id.mokimgtw1));
        // The next shot goes back into the emptied slot 0.
        assertTrue(new File(shoot(0)).isFile());
    }

    @Test
    public void cameraWithoutFlashStillTakesPhotos() {
        camera.finish();
        Camera noFlash = Camera.open(0);
        // Drops the supported flash modes from camera 0's parameters before the screen is opened
        // again, so the shot below runs on a camera listed without flash.
        noFlash.getParameters().remove("flash-mode-values");
        noFlash.release();

        camera = startCamera();
        assertTrue(new File(shoot(0)).isFile());
    }

    @Test
    public void exposureIsRememberedAndDoneWithoutPhotosJustCloses() {
        ((SeekBar) camera.findViewById(R.id.mcamisb1)).setProgress(80);
        // The screen is closed with exposure at 80, and a new screen on the same intent must show
        // 80 again.
        camera.finish();

        camera = startCamera();
        assertEquals(80, ((SeekBar) camera.findViewById(R.id.mcamisb1)).getProgress());
        // Done with no photos taken finishes with RESULT_CANCELED.
        tap(R.id.mokimgtw1);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
