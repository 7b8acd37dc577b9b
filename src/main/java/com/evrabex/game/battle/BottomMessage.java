/*
 * Queues messages and shows them one at a time: doing() advances and draw() paints only the head,
 * and a finished head is removed so the next can start. Each Message fades in while rising one
 * pixel per tick, holds, then fades out while rising again. It is drawn as outlined text centred
 * on x 400.
 */
package com.evrabex.game.battle;

import com.evrabex.tool.motion.StepMotion;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class BottomMessage {

    private static BottomMessage instance;
    private ArrayList<Message> msgs = new ArrayList<Message>();

    public static BottomMessage getInstance() {
        if (instance == null) {
            instance = new BottomMessage();
        }
        return instance;
    }

    private BottomMessage() {
    }

    public void add(String msg) {
        Message mt = new Message(msg);
        msgs.add(mt);
    }

    public void clear() {
        msgs.clear();
    }

    /**
     * Messages behind the head do not advance, so a burst of add() calls plays back in order
     * rather than all at once.
     */
    public void doing() {
        if (msgs.size() > 0) {
            msgs.get(0).doing();
            if (msgs.get(0).isOver()) {
                msgs.remove(0);
            }
        }
    }

    public void draw(Graphics g) {
        if (msgs.size() > 0) {
            msgs.get(0).draw(g);
        }
    }

    public class Message {

        public String msg;
        public int step;
        public int cx, ty;
        public StepMotion sm;
        public int alpha;

        public Message(String msg) {
            this.msg = msg;
            cx = 400;
            ty = 410;
            sm = new StepMotion(0, 0, 255, 255, 10);
        }

        public void doing() {
            // Step 0 takes alpha from the rising motion. Step 1 runs a second motion only as a
            // delay, leaving alpha and y unchanged. Step 2 fades out with a fresh motion and keeps
            // rising.
            if (step == 0) {
                sm.doing();
                alpha = sm.getX();
                ty--;
                if (sm.isOver()) {
                    sm = new StepMotion(255, 255, 0, 0, 10);
                    step++;
                }
            } else if (step == 1) {
                sm.doing();
                if (sm.isOver()) {
                    sm = new StepMotion(255, 255, 0, 0, 10);
                    step++;
                }
            } else if (step == 2) {
                sm.doing();
                alpha = sm.getX();
                ty--;
                if (sm.isOver()) {
                    step++;
                }
            }
        }

        public boolean isOver() {
            return step > 2;
        }

        public void draw(Graphics g) {
            // Four black copies offset diagonally by one pixel form an outline under the coloured
            // text; all share the current alpha and anchor 17 (HCENTER|TOP).
            g.setClip(0, 0, 800, 480);
            g.setAlphaColor(alpha, 0x00000000);
            g.drawString(msg, cx - 1, ty - 1, 17);
            g.drawString(msg, cx + 1, ty + 1, 17);
            g.drawString(msg, cx - 1, ty + 1, 17);
            g.drawString(msg, cx + 1, ty - 1, 17);

            g.setAlphaColor(alpha, 0x00eaff00);
            g.drawString(msg, cx, ty, 17);
        }
    }
}
