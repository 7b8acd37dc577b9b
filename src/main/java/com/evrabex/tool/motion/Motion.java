/*
 * Base for a point moving from a start to a target; callers run doing() once per frame, read
 * getX/getY, and stop when isOver() finds both coordinates exactly on the target.
 */
package com.evrabex.tool.motion;

public abstract class Motion {

    protected int x;
    protected int fromX;
    protected int y;
    protected int fromY;
    protected int toX;
    protected int toY;

    public Motion(int fromX, int fromY, int toX, int toY) {
        this.x = fromX;
        this.fromX = fromX;
        this.y = fromY;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isOver() {
        return x == toX && y == toY;
    }

    /**
     * 在推帧里执行，改变x,y
     */
    public abstract void doing();
}
