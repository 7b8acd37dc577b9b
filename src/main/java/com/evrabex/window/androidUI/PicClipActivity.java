/*
 * Full-screen screen that lets the user pan and pinch a picked image and hand back a clipped
 * bitmap. onCreate decodes the picture from ChoosePicUpload.picPath, falling back to its uri,
 * downsampled to roughly 360000 pixels. It passes the picture to a SurfaceView whose PicZoom takes
 * it over, and adds OK and Cancel buttons. The surface view redraws on its own thread every 50 ms
 * while run is true and forwards touches to PicZoom as one-finger moves or two-finger zooms. OK
 * stores the clip through ChoosePicUpload.setClipBitmap and finishes; Cancel, onStop and a failed
 * decode finish too.
 */
package com.evrabex.window.androidUI;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.game.user.item.avatar.ChoosePicUpload;
import com.evrabex.game.user.item.avatar.PicZoom;
import com.evrabex.resource.Strings;

import j2ab.android.appstar.J2ABMIDletActivity;

import vn.fenvomex.online.game.teenvtc.R;

public class PicClipActivity extends Activity implements OnClickListener {
    private FrameLayout          fl;
    private Button               btnOk;
    private PicClipSurfaceView   picSurface;
    private Bitmap               bitmap;
    private Button               btnCancel;
    private final static byte   BTN_OK     = 1;
    private final static byte   BTN_CANCEL = 2;

    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before any content is set, which is why the window is
        // configured here, well before setContentView at the end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Debug.i("LBSActivity create");
        init();
        // A failed decode has already called finish(), so no views are built and picSurface stays
        // null; onDestroy checks for that.
        if (bitmap == null) {
            return;
        }
        fl = new FrameLayout(this);
        // The view's constructor takes the bitmap from the field and clears it, so it must run
        // after init has filled it.
        picSurface = new PicClipSurfaceView(this);

        FrameLayout.LayoutParams fl_param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_param.gravity = Gravity.LEFT | Gravity.TOP;
        // Positions go through Adapters.convertX/convertY: OK sits 100 units from the left, Cancel
        // 200, both 700 units down.
        fl_param.leftMargin = Adapters.convertX(100);
        fl_param.topMargin = Adapters.convertY(700);
        // Both buttons use J2ABMIDletActivity.DEFAULT_ACTIVITY as their context rather than this
        // activity.
        btnOk = new Button(J2ABMIDletActivity.DEFAULT_ACTIVITY);
        btnOk.setText(Strings.getString(R.string.btn_sure));
        btnOk.setLayoutParams(fl_param);
        btnOk.setOnClickListener(this);
        // Ids 1 and 2 are the values onClick compares against.
        btnOk.setId(BTN_OK);

        btnCancel = new Button(J2ABMIDletActivity.DEFAULT_ACTIVITY);
        btnCancel.setText(Strings.getString(R.string.btn_cancel));

        FrameLayout.LayoutParams btnCancel_fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        btnCancel_fl.gravity = Gravity.LEFT | Gravity.TOP;
        btnCancel_fl.leftMargin = Adapters.convertX(200);
        btnCancel_fl.topMargin = Adapters.convertY(700);

        btnCancel.setLayoutParams(btnCancel_fl);
        btnCancel.setOnClickListener(this);
        btnCancel.setId(BTN_CANCEL);

        fl.addView(picSurface);
        fl.addView(btnOk);
        fl.addView(btnCancel);
        // 显示FrameLayout
        setContentView(fl);
    }

    public void init() {
        Debug.i("LBSActivity  init=");
        bitmap = compressPic(ChoosePicUpload.picPath);
    }
    /**
     * The first decode reads only the size. An outWidth of 0 means the file did not open, so the
     * path is resolved again from ChoosePicUpload.uri; one that still does not decode (-1) closes
     * the screen and gives null.
     */
    public Bitmap compressPic(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        if (op.outWidth == 0) {
            path = uriToRealPath(ChoosePicUpload.uri);
            Debug.e("PicClipActivity  compressPic path ="+path);
            // inJustDecodeBounds is still true, so this call only refreshes op's size fields and
            // returns no pixels.
            bitmap = BitmapFactory.decodeFile(path, op);
        }
        if (op.outWidth <= 0) {
            finish();
            return null;
        }
        final int maxSize = 360000; // 像素上限
        int outWidth = op.outWidth;
        int outHeight = op.outHeight;
        int inSampleSize = 1;
        int scale = outWidth * outHeight;
        Debug.i("LBSActivity  outWidth=" + outWidth + "   outHeight=" + outHeight);
        // The division is integer, so the pixel ratio is floored before the root, and the next
        // check rounds the root up. Example: 1000x800 = 800000 pixels, 800000/360000 = 2, sqrt 2 ≈
        // 1.41 truncates to 1 and is bumped to 2, halving each side to 500x400.
        inSampleSize = (int) Math.sqrt(scale / maxSize);
        if (inSampleSize < Math.sqrt(scale / maxSize)) {
            inSampleSize++;
        }
        // A picture under 360000 pixels gives a ratio of 0 and so a size of 0, which is raised to
        // 1 for a full-size decode.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        op.inSampleSize = inSampleSize;
        Debug.i("LBSActivity  scale=" + inSampleSize);
        op.inJustDecodeBounds = false;// 获取新的大小
        // The real decode uses whichever path produced a size, which may be the one resolved from
        // the uri.
        bitmap = BitmapFactory.decodeFile(path, op);
        Debug.i("LBSActivity  width=" + bitmap.getWidth() + "   height=" + bitmap.getHeight());
        return bitmap;
    }
    private String uriToRealPath(Uri uri) {// 根据URI获取图片文件
        String path = "";
        // ContentProvider
        String[] proj = { MediaStore.Images.Media.DATA };
        // Asks the media store for the file path column of the uri; with no row, the default path
        // is returned unchanged and the next decode fails.
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        return path;
    }
    @Override
    protected void onDestroy() {
        // picSurface is null when onCreate stopped after a failed decode.
        if (picSurface != null) {
            clean();
        }
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Any stop ends the screen, so a selection is not kept once the screen is left.
        finish();
    }

    /**
     * Owns the PicZoom for the chosen picture, feeds it touch gestures and paints it on a
     * background thread every 50 ms until run goes false.
     */
    class PicClipSurfaceView extends SurfaceView implements android.view.SurfaceHolder.Callback {
        private boolean         isZoom;
        private SurfaceHolder   mHolder = getHolder();
        private PicZoom         picZoom;
        public boolean          run;

        public PicClipSurfaceView(Context context) {
            super(context);
            mHolder.addCallback(this);
            run = true;
            // PicZoom takes over the decoded picture and the outer field is cleared, so the
            // activity no longer holds it.
            picZoom = new PicZoom(bitmap);
            bitmap = null;
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        public boolean onTouchEvent(MotionEvent event) {
            if (run) {
                // ACTION_MASK strips the pointer index, so the pointer-down and pointer-up cases
                // match whichever finger changed.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        picZoom.pressPoint(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // isZoom is true from the second finger going down until one of the first
                        // two fingers lifts.
                        if (isZoom) {
                            picZoom.moveTwoPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        } else {
                            picZoom.movePoint(event.getX(), event.getY());
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        picZoom.pressTwoPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        isZoom = true;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // When finger 0 or 1 lifts, the other one's position goes to
                        // releaseTwoPoint so a one-finger drag can carry on from it. Example:
                        // index 0 lifts, so finger 1's point is passed. A third or later finger
                        // lifting is ignored.
                        int upIndex = event.getActionIndex();
                        if (upIndex < 2) {
                            if (upIndex == 0) {
                                upIndex = 1;
                            } else {
                                upIndex = 0;
                            }
                            isZoom = false;
                            picZoom.releaseTwoPoint(event.getX(upIndex), event.getY(upIndex));
                        }
                        break;
                }
            }
            return true;
        }
        public Bitmap getPic() {
            // Stops the draw loop and further touch handling before the clip is taken.
            run = false;
            return picZoom.getClipPic();
        }
        public void clean() {
            picZoom.clean();
        }
        public void surfaceCreated(SurfaceHolder holder) {
            // Starts a draw thread that loops until run goes false or any exception ends it. run
            // is set true only in the constructor, so a thread started by a later surfaceCreated
            // exits at once.
            Thread th = new Thread(new Runnable() {
                public void run() {
                    try {
                        while (run) {
                            Thread.sleep(50);
                            drawGame();
                        }
                    } catch (Exception e) {
                        run = false;
                        Debug.initError(e);
                        e.printStackTrace();
                        Log.e("", "程序退出");
                    }
                }
            });
            th.start();
        }
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
        public void surfaceDestroyed(SurfaceHolder holder) {
            run = false;
        }
        public void drawGame() {
            // lockCanvas can give null when the surface is unavailable; both drawing and
            // unlockCanvasAndPost are skipped then. Drawing holds picZoom's monitor.
            Canvas cav = mHolder.lockCanvas();
            synchronized (mHolder) {
                if (cav != null) {
                    synchronized (picZoom) {
                        picZoom.draw(cav);
                    }
                }
            }
            if (cav != null) {
                mHolder.unlockCanvasAndPost(cav);
            }
        }
    }
    public void onClick(View v) {
        if (v.getId() == BTN_OK) {
            // The clip must be read before finish(); getPic also stops the draw loop.
            ChoosePicUpload.setClipBitmap(picSurface.getPic());
            finish();
        } else if (v.getId() == BTN_CANCEL) {
            finish();
        }
    }
    public void clean() {
        Debug.i("LBSActivity  clean");
        // Ends the draw loop before PicZoom's clean runs.
        picSurface.run = false;
        picSurface.clean();
    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int i = getResources().getConfiguration().orientation;
        }
    }
}
