/*
 * Shows a row of equal-width cells, one visible at a time, that the user drags sideways, and snaps
 * to a whole cell after each release. SlideTab forwards touch events to its inner SlideTouch,
 * which holds the pixel offset and the per-frame motion. On release, SlideTouch calls
 * slideRelease, which moves curIndex forward, back or not at all. doing() must run every frame: it
 * advances the motion, recomputes the visible cells and, once the finger is up and curIndex has
 * changed, starts a snap scroll and reports event 1; a tap on one cell reports event 0.
 */
package com.evrabex.window.control.list;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SlideTab extends Control implements ITouchSlideRelease {

    /**
     * Sprite sheet for the position dots: draw() takes a 16x14 frame at source x 16 for the
     * current cell and at x 0 for the others.
     */
    private Image imgSlidePosition = ImagesUtil.createImage(R.drawable.avatar_pic_radio);

    private Rectangle rect;

    /**
     * Offscreen buffer one cell in size, used only for cells that hang past an edge of rect so
     * that just their visible slice is copied out.
     */
    protected Image bufferImage;
    protected Graphics bufferGraphics;
    /**
     * DST_OUT with an opaque colour erases the destination's alpha, so drawing with this paint
     * makes the buffer fully transparent.
     */
    protected Paint pClear;
    private IAbsoluteLayoutItem absoluteLayoutItem;

    private int lineWidth;// 每个格子(控件)的宽度

    private SlideTouch mSlideTouch;

    private int beginDrawIndex;// 由offset 算出开始 画的控件的索引
    private int endDrawIndex;// 由offset 算出结束 画的控件的索引

    private int oldIndex;// 当前滑动后 上次显示的索引
    private int curIndex;// 当前滑动后显示第几个元素(拖动中属于中间变化值，最终不稳定)

    private int pressIndex;// 当前按下的元素索引
    private int selectIndex;// 当前选中的元素索引

    private boolean pressed;

    private int count;// 可滑动的总个数

    private IEventCallback callback;// 控制器事件回调(0点击回调 1左右滑动回调)

    public SlideTab(int num, Rectangle rect, IAbsoluteLayoutItem absoluteLayoutItem) {
        this.lineWidth = rect.w;
        this.count = num;
        this.rect = rect;
        this.absoluteLayoutItem = absoluteLayoutItem;
        this.curIndex = 0;

        // Offsets run from 0 to (count - 1) * lineWidth, so offset / lineWidth is the cell at the
        // left edge; for example, with lineWidth 400 and 3 cells the offset range is 0..800.
        mSlideTouch = new SlideTouch(rect.w, lineWidth * (count - 1), rect);
        mSlideTouch.setSlideRelease(this);

        // The hash code makes the image name differ between instances.
        bufferImage = Image.createImage("RectList" + hashCode(), lineWidth, rect.h);
        bufferGraphics = bufferImage.getGraphics();
        bufferGraphics.setFont(SimpleUtil.SMALL_FONT);// 小字体
        pClear = new Paint();
        pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        pClear.setColor(0xffffffff);

        // -1 means no cell, which is the value getPressIndex returns for a miss.
        pressIndex = -1;
        selectIndex = -1;
        curIndex = 0;
        oldIndex = curIndex;
    }

    /**
     * 重置滑动总个数
     */
    public void resumeCount(int num) {
        this.count = num;
        // setOffset adds its argument, so passing 0 does not reset the offset; it only re-clamps
        // it to the new length, or forces 0 when the length is zero or less (count of 1 or 0).
        mSlideTouch.resumeCount((count - 1) * lineWidth);
        mSlideTouch.setOffset(0);
        // oldIndex is left alone, so a clamped curIndex makes the next doing() scroll to it and
        // fire event 1.
        if (curIndex > count - 1) {
            curIndex = Math.max(count - 1, 0);
        }
    }

    @Override
    public void doing() {
        // Motion runs before the index check, so a one-frame fling from release can move the
        // offset before a snap scroll replaces it.
        mSlideTouch.doing();
        calcDrawIndexBetween();

        // While the finger is down, curIndex follows the drag without scrolling or reporting; the
        // snap and event 1 wait for release.
        if (curIndex != oldIndex && !pressed) {
            mSlideTouch.scrollToTarget(curIndex * lineWidth);
            oldIndex = curIndex;
            if (callback != null) {
                callback.eventCallback(new EventResult(1, curIndex), this);
            }
        }
    }

    public Rectangle getRect() {
        return rect;
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        mSlideTouch.pointerPressed(x, y);

        pressIndex = getPressIndex(x, y);
        selectIndex = pressIndex;

        pressed = true;
        Debug.i("SlideTab  pointerPressed  pressIndex = " + pressIndex);
        // The press is claimed only when it lands on a visible cell.
        return pressIndex > -1;
    }

    @Override
    public void pointerDragged(int x, int y) {
        mSlideTouch.pointerDragged(x, y);
        // Rounds the offset to the nearest cell: with lineWidth 400, offset 550 gives remainder
        // 150 and cell 1, while offset 650 gives remainder 250 and cell 2.
        int dis = mSlideTouch.offset % lineWidth;
        Debug.i("SlideTab  curIndex = " + curIndex);
        if (dis < lineWidth / 2) {
            curIndex = mSlideTouch.offset / lineWidth;
        } else {
            curIndex = mSlideTouch.offset / lineWidth + 1;
        }

        if (pressIndex > -1) {
            // draggedGap is only the movement since the previous drag event, so a slow drag keeps
            // the press alive; one step of 10 px or more cancels both the press and the selection.
            if (Math.abs(mSlideTouch.draggedGap) < 10)// 防止误差 有点移动就不算点击 稳住一点好
            {
                pressIndex = getPressIndex(x, y);
            } else {
                pressIndex = -1;
                selectIndex = -1;
            }
        }
        Debug.i("SlideTab  pointerDragged  curIndex = " + curIndex);
        super.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        // This call ends with slideRelease, while the pressed flag is still true, so any index
        // change waits for the next doing() to be scrolled to and reported.
        mSlideTouch.pointerReleased(x, y);
        pressIndex = getPressIndex(x, y);
        Debug.i("SlideTab pointerReleased selectIndex=" + selectIndex + " pressIndex" + pressIndex);// selectIndex--按下的索引
        // A click needs release over the same cell that was pressed and a last movement step under
        // 5 px.
        if (selectIndex == pressIndex && pressIndex > -1) {
            if (Math.abs(mSlideTouch.draggedGap) < 5)// 防止误差 有点移动就不算点击 稳住一点好
            {
                // 触发 点击 回调
                if (callback != null) {
                    callback.eventCallback(new EventResult(0, selectIndex), this);
                }
                pressIndex = -1;
            }
        }
        pressed = false;
    }

    // 释放的时候 判断是不是 左右滑动
    @Override
    public void slideRelease(int x, int y, int distance) {

        // distance is SlideTouch's last-step draggedGap, with positive values for a finger moving
        // left (towards higher offsets); small steps snap back to the rounded cell.
        if (Math.abs(distance) <= 30) {
            rollback();
        } else {
            if (distance > 0) {
                // next() returns true only when the drag rounding left curIndex on the lower cell;
                // otherwise curIndex is already the next cell and rollback scrolls there.
                if (!next()) {
                    rollback();
                }
            } else {
                // Mirror of next(): a remainder of half or more means curIndex was rounded up and gets
                // stepped back; otherwise it already holds the lower cell.
                if (!prev()) {
                    rollback();
                }
            }
        }

    }

    @Override
    public void draw(Graphics g) {

        int i;

        for (i = beginDrawIndex; i <= endDrawIndex; i++) {
            // Cell i sits lineWidth * i to the right of rect.x, shifted left by the scroll offset.
            drawGrid(g, i, rect.x - mSlideTouch.offset + lineWidth * i, rect.y, lineWidth, rect.h, pressIndex == i);
        }
        // 画 头像位置 下面对应的 选中小圆圈
        int sx;
        // Dots are 30 px apart, so starting count * 15 left of centre centres the row; with 4
        // cells the row starts 60 px left of centre.
        sx = rect.x + rect.w / 2 - count * 15;
        if (count > 1) {
            for (i = 0; i < count; i++) {
                HighGraphics.drawImage(g, imgSlidePosition, sx + i * 30, rect.y
                        + rect.h - 30, curIndex == i ? 16
                        : 0, 0, 16, 14);
            }
        }
    }

    // 根据当前滑动的offset 计算出当前 在framebuffer 哪各 item 被画在屏幕上
    private void calcDrawIndexBetween() {
        beginDrawIndex = mSlideTouch.offset / lineWidth;
        // Since a cell is rect.w wide, this spans the left cell plus up to two more; for example,
        // with width 400 and offset 550, begin is 1 and end is 3 before clamping to count - 1.
        endDrawIndex = (mSlideTouch.offset + rect.w) / lineWidth + 1;

        if (endDrawIndex >= count) {
            endDrawIndex = count - 1;
        }
    }

    private void drawGrid(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
        if (null != absoluteLayoutItem) {
            // Cells whose left edge and the point one cell width further right both test inside
            // rect are drawn straight to the screen; a cell with one edge outside goes through the
            // buffer.
            if (Rectangle.isIn(x, y, rect) && Rectangle.isIn(rect.w + x, y, rect)) {// 该元素完全在可是范围区域

                HighGraphics.clipGame(g);
                absoluteLayoutItem.drawLayoutItem(g, index, x, y, w, h, isSelected);

            } else {
                if (Rectangle.isIn(x, y, rect)) {
                    // 出界情况处理 右移动
                    bufferGraphics.setClip(0, 0, 800, 480);
                    clearImageBuffer();
                    absoluteLayoutItem.drawLayoutItem(bufferGraphics, index, 0, 0, w, h, isSelected);

                    // Left edge inside: copies the buffer from its origin, as wide as the distance
                    // from x to the right edge of rect.
                    HighGraphics.drawImage(g, bufferImage, x, y, 0, 0, rect.w + rect.x - x, rect.h);

                } else if (Rectangle.isIn(rect.w + x, y, rect)) {// 左移动
                    bufferGraphics.setClip(0, 0, 800, 480);
                    clearImageBuffer();
                    absoluteLayoutItem.drawLayoutItem(bufferGraphics, index, 0, 0, w, h, isSelected);
                    // Right edge inside: skips the rect.x - x columns that fall left of rect and
                    // draws the rest at rect.x.
                    HighGraphics.drawImage(g, bufferImage, rect.x, y, rect.x - x, 0, rect.w - rect.x + x, rect.h);

                }
            }
        }
    }

    private boolean next() {
        if (curIndex < count - 1) {
            // With lineWidth 400, offset 550 gives 150, below half, so the drag left curIndex at 1
            // and next() moves it to 2.
            int dis = mSlideTouch.offset % lineWidth;// 取的该位置可以整除的数字的后半段
            if (dis < lineWidth / 2)// 余数比较小就 下一页
            {
                curIndex++;
                Debug.i("SlideTab  next = " + true);
                return true;
            }
        }
        Debug.i("SlideTab  next = " + false);

        return false;
    }

    private boolean prev() {
        if (curIndex > 0) {
            int dis = mSlideTouch.offset % lineWidth;// 取的该位置可以整除的数字的前半段
            if (dis >= lineWidth / 2)// 余数比较大就 上一页
            {
                curIndex--;
                Debug.i("SlideTab  prev = " + true);
                return true;
            }
        }
        Debug.i("SlideTab  prev = " + false);
        return false;
    }

    public IEventCallback getCallback() {
        return callback;
    }

    public void setCallback(IEventCallback callback) {
        this.callback = callback;
    }

    // 回退到 刚开始状态
    private void rollback() {
        // Scrolls back to the whole cell for the current curIndex, which may differ from oldIndex
        // after a drag.
        mSlideTouch.scrollToTarget(curIndex * lineWidth);
    }

    // 根据按下手指的 位置或者偏移来计算 选择了哪个格子
    private int getPressIndex(int x, int y) {
        if (Rectangle.isIn(x, y, rect)) {// 点在区域内
            // Only cells in the current draw range are tested, so the result matches what draw()
            // shows; the first cell containing the point wins.
            for (int i = beginDrawIndex; i <= endDrawIndex; i++) {
                if (i < count) {
                    int tx = rect.x + lineWidth * i - mSlideTouch.offset;
                    if (Rectangle.isIn(x, y, tx, rect.y, lineWidth, rect.h)) {// 区域内
                        return i;
                    }
                }
            }
        }
        return -1;// 无效
    }

    protected void clearImageBuffer() {
        bufferGraphics.getCanvas().drawRect(0, 0, lineWidth, rect.h, pClear);
    }

    @Override
    public void destroy() {
        if (bufferImage != null) {
            // After recycle the buffer must not be drawn; nulling it only guards repeated destroy
            // calls.
            bufferImage.recycle();
            bufferImage = null;
        }
    }

    /**
     * Holds the scroll position and motion for SlideTab: FLAG_TOUCH_SCROLL coasts after a fling,
     * and FLAG_SCROLL_TARGET decelerates onto a fixed offset.
     */
    public class SlideTouch {

        private static final byte FLAG_SCROLL_TARGET = 0;// 自动滚动到目标点
        private static final byte FLAG_TOUCH_SCROLL = 1;// 手指触屏控制滚动的

        private static final byte MAX_SPEED = 30;

        private int totalLength;// 可滚动的总长度
        /**
         * Read directly by SlideTab; kept within 0..totalLength by setOffset.
         */
        public int offset;

        private int speed;// 正负表示方向
        private float acc;// 正负表示方向;

        private int beginX;// 开始触屏点
        public int draggedGap;// 拖动了多少的offset,用于判断左右滑动

        private boolean pressed;
        private int target;// 停留的目标offset
        private byte flag;

        private Rectangle touchArea;// 触屏控制区域

        private ITouchSlideRelease slideRelease;// 触屏释放回调

        public SlideTouch(int touchLength, int totalLength, Rectangle touchArea) {
            this.totalLength = totalLength;
            this.touchArea = touchArea;

            flag = FLAG_TOUCH_SCROLL;
        }

        public ITouchSlideRelease getSlideRelease() {
            return slideRelease;
        }

        public void setSlideRelease(ITouchSlideRelease slideRelease) {
            this.slideRelease = slideRelease;
        }

        public void resumeCount(int totalLength) {
            this.totalLength = totalLength;
        }

        public void doing() {
            if (speed != 0) {
                setOffset(speed);
                // speed is an int, so the compound assignment truncates: 21 plus an acc of -0.945
                // gives 20, roughly one unit less per frame.
                speed += acc;
                if (flag == FLAG_SCROLL_TARGET) {
                    // In target mode, correctSpeed keeps at least 1 px per frame toward the target
                    // so rounding cannot stall the motion; the checks below snap exactly onto the
                    // target once it is reached or passed.
                    correctSpeed(false);

                    Debug.i("SlideTab  doing speed=" + speed + " offset=" + offset + " acc=" + acc + "  target=" + target);
                    // A negative acc comes from a target ahead (higher offset), so arrival is
                    // offset >= target; otherwise the target is behind.
                    if (acc < 0) {
                        if (offset >= target) {
                            offset = target;
                            speed = 0;
                            acc = 0;
                            Debug.i("SlideTab doing speed3333");
                        }
                    } else {
                        if (offset <= target) {
                            offset = target;
                            speed = 0;
                            acc = 0;
                            Debug.i("SlideTab doing speed4444=" + speed);
                        }
                    }
                } else if (flag == FLAG_TOUCH_SCROLL) {
                    correctSpeed(true);
                }
            }
        }

        private void correctSpeed(boolean flag) {
            // Touch mode lets the speed fall to 0 and zeroes acc so the fling never reverses;
            // target mode keeps a floor of 1 px per frame in the direction of travel.
            int border = flag ? 0 : 1;
            if (acc < 0) {
                if (speed < border) {
                    speed = border;
                    if (flag) {
                        acc = 0;
                    }
                }
            } else {
                if (speed > -border) {
                    speed = -border;
                    if (flag) {
                        acc = 0;
                    }
                }
            }
        }

        private void setOffset(int aoffset) {
            if (totalLength <= 0) {
                offset = 0;
            } else {
                offset += aoffset;
                if (offset < 0) {
                    offset = 0;
                } else if (offset > totalLength) {
                    offset = totalLength;
                }
            }
        }

        public boolean pointerPressed(int x, int y) {
            pressed = isTouchIn(x, y);
            beginX = x;

            speed = 0;
            acc = 0;
            if (pressed) {
                flag = FLAG_TOUCH_SCROLL;
            }
            return pressed;
        }

        public void pointerDragged(int x, int y) {
            pressed = true;
            if (isTouchIn(x, y)) {
                speed = 0;
                acc = 0;
                // Each drag applies only the step since the previous event, because beginX is
                // moved to x afterwards.
                draggedGap = beginX - x;
                setOffset(draggedGap);
                beginX = x;
            }
        }

        public void pointerReleased(int x, int y) {
            // Measured from the last drag position, so this is the final step rather than the
            // whole drag.
            draggedGap = beginX - x;
            if (draggedGap != 0) {
                int direct = draggedGap / Math.abs(draggedGap);
                // Fast flings start at 30 and lose 1 per frame; slower ones keep acc at 0, and
                // correctSpeed stops them after one frame.
                if (Math.abs(draggedGap) > MAX_SPEED) {
                    speed = direct * MAX_SPEED;
                    acc = direct * -1;
                } else {
                    speed = draggedGap;
                }
            }
            Debug.i("SlideTab  pointerReleased speed=" + speed);
            pressed = false;

            if (slideRelease != null) {
                slideRelease.slideRelease(x, y, draggedGap);
            }
        }

        public void scrollToTarget(int target) {
            Debug.i("SlideTab  scrollToTarget");
            // Ignored while the finger is down; pointerReleased clears pressed before calling
            // slideRelease, so a snap requested from there takes effect.
            if (!pressed) {
                flag = FLAG_SCROLL_TARGET;
                this.target = target;
                int dis = target - offset;
                // Solves for a number of frames t over which constant deceleration covers the
                // distance: for example, offset 550 to target 800 gives dis 250 and t =
                // ceil(sqrt(500)) = 23.
                int tempTime = (int) Math.ceil(Math.sqrt(Math.abs(dis * 2)));
                acc = -2.0F * dis / (tempTime * tempTime);
                // Continuing the example, acc = -500 / 529 ≈ -0.945 and speed = -ceil(-21.7) = 21
                // px per frame; a zero distance gives speed 0, so no motion starts.
                speed = (int) -Math.ceil(acc * tempTime);

                Debug.i("SlideTab  scrollToTarget target = " + target + "  speed=" + speed + " acc=" + acc + " dis=" + dis + "  tempTime=" + tempTime);
            }
        }

        private boolean isTouchIn(int x, int y) {
            return Rectangle.isIn(x, y, touchArea);
        }

        public boolean isStill() {
            return speed == 0;
        }

        public boolean isPressed() {
            return pressed;
        }

    }

}
