/*
 * Runs the app's single update-and-draw loop on its own thread and sends all input and painting to
 * one current Controller. createInstance builds the singleton, whose constructor shows the welcome
 * controller before starting the thread. Each frame parses network packets, passes the current key
 * and pointer events to the controller, runs per-frame work, then repaints and waits for the paint
 * to finish. paint draws either straight to the screen or through an 800x480 cache bitmap scaled
 * and offset by the Adapters values, so initCache must run before a scaled paint.
 */
package com.evrabex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.KeyEvent;
import com.evrabex.common.Keys;
import com.evrabex.common.PointerEvent;
import com.evrabex.common.Pointers;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Controller;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainController implements Runnable {
    private static MainController instance;

    public static MainController getInstance() {
        return instance;
    }

    public static void createInstance(MainMidlet mainMidlet, MainCanvas mainCanvas) {
        Log.e("", "createInstance");
        instance = new MainController(mainMidlet, mainCanvas);
    }

    /**
     * Shared loop flag that the constructor resets to true; once it is false, run leaves its loop
     * and destroys the midlet.
     */
    public static boolean beRun = true;

    /**
     * Milliseconds since the last frame began, recomputed on every pass; while startTime is still
     * 0 the first pass sees the whole clock value, so the first frame runs at once.
     */
    public static long intervalTime;
    private static final int STATE_TIME_VAL = 60;

    private MainCanvas canvas;
    private MainMidlet mainMidlet;
    private Controller controller;

    private Thread thread;

    /**
     * Frame interval override in milliseconds; 0 means the STATE_TIME_VAL default, and
     * setTimeVal(30) would allow a frame after more than 30 ms.
     */
    private int timeVal;

    int cx = 100;
    int cy = 100;

    private MainController(MainMidlet midlet, MainCanvas canvas) {
        this.mainMidlet = midlet;
        this.canvas = canvas;

        beRun = true;
        // The first controller is set before the thread starts, so run never reads a null
        // controller.
        show(WelcomeController.getInstance());

        thread = new Thread(this);
        thread.start();

    }

    /**
     * show starts a controller through init, while resume returns to one through its resume
     * method; both replace the controller used by the loop and by paint.
     */
    public void show(Controller next) {
        controller = next;
        controller.init();
    }

    public void resume(Controller next) {
        controller = next;
        controller.resume();
    }

    long startTime = 0;

    public void run() {
        while (beRun) {
            intervalTime = System.currentTimeMillis() - startTime;
            // With timeVal 0, val is 60, so a frame runs only once more than 60 ms have passed;
            // until then the thread yields and checks again instead of sleeping.
            int val = timeVal > 0 ? timeVal : STATE_TIME_VAL;
            if (intervalTime > val) {
                startTime = System.currentTimeMillis();
                Debug.begin1();

                try {


//  ==================  周期工作 start ==============================

                    ConnPool.parsePacket();
                    Keys.remove();
                    KeyEvent ke = Keys.getCurrent();
                    // The handled flags make each event reach the controller once, even when
                    // getCurrent returns the same event on later frames or the handler throws.
                    if (!ke.handledPress) {
                        ke.handledPress = true;
                        controller.keyPressed(ke.keyCode);
                    }
                    if (!ke.handledRelease) {
                        ke.handledRelease = true;
                        controller.keyReleased(ke.keyCode);
                    }

                    Pointers.remove();
                    PointerEvent pe = Pointers.getCurrent();
                    //If not handled, handle it.
                    if (!pe.handledPress) {
                        pe.handledPress = true;
                        controller.pointerPressed(pe.x, pe.y);
                    }
                    // The flag is set right after the check, so the controller gets one
                    // pointerDragged per event object, at the drag position seen then.
                    if (!pe.handledDrag && pe.dragged) {
                        pe.handledDrag = true;
                        controller.pointerDragged(pe.draggedX, pe.draggedY);
                    }
                    // The release is reported at the dragged position, not at the press position
                    // in x and y.
                    if (pe.released) {
                        if (!pe.handledRelease) {
                            pe.handledRelease = true;
                            controller.pointerReleased(pe.draggedX, pe.draggedY);
                        }
                    }

                    controller.doing();
                    controller.checkNetTimeout();
                    DoingManager.getInstance().doing();


//  ==================  周期工作 end ==============================

                } catch (Exception e) {
                    Debug.initError(e);
                    e.printStackTrace();
                    Debug.e("MainController.run....error............!!!");
                }

                canvas.repaint();
                // serviceRepaints blocks until the pending paint is done, so drawing never
                // overlaps the next update and the time end1 records covers both.
                canvas.serviceRepaints();
                Debug.end1();
            } else {
                Thread.yield();
            }
        }
        if (!beRun) {
            try {
                MainMidlet.getMidletInstance().destroyApp(true);
            } catch (Exception ignored) {
            }
        }
    }

    public void setTimeVal(int i) {
        this.timeVal = i;
    }

    public void restoreTimeVal() {
        this.timeVal = 0;
    }

    /**
     * The scaling state is built only when SCALE is not 1; otherwise these fields stay null, and
     * paint then draws straight to the screen without them.
     */
    public void initCache() {
        if (Adapters.SCALE != 1.0f) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            matrix = new Matrix();
            matrix.setScale(Adapters.SCALE, Adapters.SCALE);
            pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Image imgcache = Image.createImage("MainController", 800, 480);
            bitmapCache = imgcache.getBitmap();
        }
    }

    private Matrix matrix;
    private Paint mPaint;
    private PaintFlagsDrawFilter pfd;
    private Bitmap bitmapCache;

    /**
     * For example, with SCALE 1.5, OFF_X 40 and OFF_Y 0, the controller paints into the 800x480
     * cache, which is drawn filtered at 1200x720 shifted right by 40, and the side strips are then
     * filled.
     */
    public void paint(Graphics g2) {
        if (Adapters.OFF_X == 0 && Adapters.OFF_Y == 0) {
            if (Adapters.SCALE == 1.0f) {
                paintMain(g2);
            } else {
                Graphics g = new Graphics(new Canvas(bitmapCache));
                paintMain(g);
                Canvas cvs = g2.getCanvas();
                cvs.save();
                cvs.setDrawFilter(pfd);
                cvs.drawBitmap(bitmapCache, matrix, mPaint);
                cvs.restore();
            }
        } else {
            if (Adapters.SCALE == 1.0f) {
                Canvas cvs = g2.getCanvas();
                cvs.save();
                cvs.translate(Adapters.OFF_X, Adapters.OFF_Y);
                paintMain(g2);
                cvs.restore();
            } else {
                Graphics g = new Graphics(new Canvas(bitmapCache));
                paintMain(g);
                Canvas cvs = g2.getCanvas();
                cvs.save();
                cvs.setDrawFilter(pfd);
                cvs.translate(Adapters.OFF_X, Adapters.OFF_Y);
                cvs.drawBitmap(bitmapCache, matrix, mPaint);
                cvs.restore();
            }
            // OFF_Y of 0 means the offset is horizontal, so strips OFF_X wide are filled left of
            // the picture and from OFF_X plus SCALE_W; otherwise strips OFF_Y high go above and
            // below.
            if (Adapters.OFF_Y == 0) {
                HighGraphics.fillRect(g2, 0, 0, Adapters.OFF_X, Adapters.SCREEN_H, 0);
                HighGraphics.fillRect(g2, Adapters.OFF_X + Adapters.SCALE_W, 0, Adapters.OFF_X, Adapters.SCREEN_H, 0);
            } else {
                HighGraphics.fillRect(g2, 0, 0, Adapters.SCALE_W, Adapters.OFF_Y, 0);
                HighGraphics.fillRect(g2, 0, Adapters.OFF_Y + Adapters.SCALE_H, Adapters.SCALE_W, Adapters.OFF_Y, 0);
            }
        }
    }

    /**
     * The font is reset each frame so the controller starts from the small font, and the debug
     * overlay is drawn last so it sits on top.
     */
    private void paintMain(Graphics g) {
        g.setFont(SimpleUtil.SMALL_FONT);
        controller.paint(g);
        Debug.draw(g);
    }
}
