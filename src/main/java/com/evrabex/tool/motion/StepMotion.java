/*
 * Moves toward the target in a fixed number of steps, each covering the remaining distance divided
 * by the steps left.
 */
package com.evrabex.tool.motion;

public class StepMotion extends Motion {

    private int step;

    public StepMotion(int fromX, int fromY, int toX, int toY, int step) {
        super(fromX, fromY, toX, toY);
        this.step = step;
    }

    @Override
    public void doing() {
        // The last step divides by 1, so integer rounding leaves no gap: 0 to 10 in 3 steps goes
        // 3, 6, 10. A step of 0 or less never moves.
        if (step > 0) {
            int dx = (toX - x) / step;
            int dy = (toY - y) / step;
            step--;
            x += dx;
            y += dy;
        }
    }
}
