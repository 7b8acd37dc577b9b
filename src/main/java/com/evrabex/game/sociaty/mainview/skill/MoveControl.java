/*
 * Produces a vertical offset that changes by one on each doing call. It swings between two limits
 * while movement is on and climbs back to 0 once it is off.
 */
package com.evrabex.game.sociaty.mainview.skill;

public class MoveControl {
    /**
     * Going up continues until the offset passes -30 and going down until it passes -10, so while
     * moving it swings between -31 and -9.
     */
    private static final byte START_Y = 0, DOWN_MAX = -1 * 10, UP_MAX = -3 * 10;
    private boolean moveUp, startMove, upNow;
    private byte center_y = (DOWN_MAX + UP_MAX) / 2;
    private int curr_Y = START_Y;
    private byte dick = 1;
    public static boolean needStop;

    public void doing() {
        if (startMove) {//开始运动
            if (upNow) {//向上到达最后，返回中间！
                curr_Y--;
                // dick starts at 1, so this early turn back down at the centre, -20, happens at
                // most once per instance and only when started with up false.
                if(dick!=0&&curr_Y==center_y&&moveUp==false){//如果上次点击的是关闭
                    dick--;
                    upNow=false;
                }
                if (curr_Y < UP_MAX)
                    upNow = false;
            } else {//向下，无条件到达终点
                curr_Y++;
                if (curr_Y > DOWN_MAX)
                    upNow = true;
            }
        } else {
            if (curr_Y < START_Y)
                curr_Y++;
        }
    }

    public boolean needMoveUp() {
        if (curr_Y <= center_y)
            return true;
        else
            return false;
    }

    public void setMoveStart(boolean up) {
        startMove = true;
        moveUp = up;
    }

    public void setMoveEnd() {
        startMove = false;
    }

    public int getCurrY() {
        return curr_Y;
    }
    public boolean checkMoving(){
        return startMove;
    }
}
