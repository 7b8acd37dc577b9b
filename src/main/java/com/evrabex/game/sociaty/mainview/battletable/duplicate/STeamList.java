/*
 * Shows the members of a sociaty duplicate team as a scrollable list of rows (name, level,
 * contribution, fighting), with a marker on the row whose roleId equals the handler's captionId.
 * The list and its callbacks read and reorder the shared sociatyHandler.dupRoleVos list directly,
 * so any reordering here changes what other users of the handler see. updateType chooses the sort
 * column and direction, and sort then reorders the list and always moves the player's own entry to
 * the top. After the list changes, resumeCount should be called so the RectList receives the new
 * entry count.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SDupRoleVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class STeamList extends Control implements IEventCallback, IListDrawLine {

    private Image s_text81 = ImagesUtil.createImage(R.drawable.s_text81);

    private RectList rectList;

    /**
     * True once the player's own roleId has been seen in dupRoleVos; doing() only ever sets it,
     * while checkSelfInTeam and setIsInTeam can also clear it.
     */
    private boolean inTeam;
    /**
     * Changed only through setIsLeader; while it is true, sortDupTeamRole leaves the list
     * untouched.
     */
    private boolean isLeader;
    /**
     * Index of the highlighted row, starting at 0; it can point past the end after the list
     * shrinks, which getSelectRole and drawLine both tolerate.
     */
    private int pressIndex;

    private SociatyHandler sociatyHandler;

    private BarDraw barDraw;

    /**
     * Registers this control as the list's line drawer and event callback, so RectList calls back
     * into drawLine and eventCallback.
     */
    public STeamList() {
        rectList = new RectList(126, 156, 334, 264, 0, 45);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        sociatyHandler = ConnPool.getSociatyHandler();
        barDraw = new BarDraw();
        // Loads the level digit images used by ImagesUtil.drawRoleLevel in specialDraw.
        Numbers.loadImgRoleLevel();
    }

    @Override
    public void doing() {
        // Runs every frame and rescans the whole list, without a break, to detect the player's own
        // entry.
        rectList.doing();
        for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
            if (sociatyHandler.dupRoleVos.get(i).roleId == HeroData.getInstance().id) {
                inTeam = true;
            }
        }

    }

    @Override
    public boolean pointerPressed(int x, int y) {
        rectList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        rectList.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        rectList.pointerReleased(x,y);
    }

    @Override
    public void draw(Graphics g) {
        rectList.draw(g);
        // An empty list shows a wrapped tip instead, 334 px wide to match the list width and inset
        // 10 px from the list's top-left corner.
        if(sociatyHandler.dupRoleVos .size() == 0){
            MultiText mt = MultiText.parse(Strings.getString(R.string.sociaty_fight_tip1),SimpleUtil.SMALL_FONT, 334);
            HighGraphics.clipGame(g);
            mt.draw(g, rectList.getRectArea().x+10, rectList.getRectArea().y+10, SimpleUtil.SMALL_FONT_HEIGHT, 0xffffff);
        }
    }

    /**
     * Frees the caption marker image; no row may be drawn after this.
     */
    @Override
    public void destroy() {
        s_text81.recycle();
        s_text81 = null;

        rectList.destroy();
        barDraw.destroy();
    }

    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
        // Rows past the end of dupRoleVos are left blank.
        if (index < sociatyHandler.dupRoleVos.size()) {
            barDraw.drawListBar(g,linex,liney,rectList.getRectArea().w, rectList.getLineHeight(), pressIndex == index, null);
            // The three separators at x offsets 100, 160 and 247 split the row into the columns
            // whose text specialDraw places at 50, 131, 203 and 293.
            barDraw.drawIsolation(g, linex + 100, rectList.getLineHeight() / 2 + liney);
            barDraw.drawIsolation(g, linex + 160, rectList.getLineHeight() / 2 + liney);
            barDraw.drawIsolation(g, linex + 247, rectList.getLineHeight() / 2 + liney);
            specialDraw(g, sociatyHandler.dupRoleVos.get(index), linex, liney, pressIndex == index);
            // The marker is drawn centred (anchor 3) 10 px inside the right edge of the matching
            // row.
            if (sociatyHandler.captionId == sociatyHandler.dupRoleVos.get(index).roleId) {
                HighGraphics.drawImage(g, s_text81, linex + rectList.getRectArea().w -10,
                        rectList.getLineHeight() / 2 + liney, 3);
            }
        }
    }

    /**
     * Draws one row's columns with the extra-small font, vertically centred in the line; selected
     * rows use white text, others black. The small font is restored at the end for whatever is
     * drawn next.
     */
    private void specialDraw(Graphics g, SDupRoleVo sDupRoleVo, int x, int y, boolean isSelected) {
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, sDupRoleVo.name, x + 50,
                y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0);
        ImagesUtil.drawRoleLevel(g, sDupRoleVo.level, x + 131, y + 10);
        HighGraphics.drawString(g, sDupRoleVo.contribution + "",
                x + 203,
                y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0);
        HighGraphics.drawString(g, sDupRoleVo.fighting + "",
                x + 293,
                y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0);
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == rectList) {
            switch (result.event) {
                case 0:
                    // Event 0 with no valid selection (-1) keeps the previous highlight, so
                    // pressIndex never becomes negative.
                    if (rectList.getSelectedIndex() != -1) {
                        pressIndex = rectList.getSelectedIndex();
                    }
                    break;

            }
        }
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Returns null when pressIndex is past the end, for example on an empty list, where 0 >= 0.
     */
    public SDupRoleVo getSelectRole() {
        return pressIndex >= sociatyHandler.dupRoleVos.size() ? null : sociatyHandler.dupRoleVos.get(pressIndex);
    }

    public boolean isInTeam() {
        return inTeam;
    }

    public boolean isLeader() {
        return isLeader;
    }


    public void setIsInTeam(boolean isInTeam){
        inTeam=isInTeam;
    }

    public  void resumeCount()
    {
          rectList.resumeCount(sociatyHandler.dupRoleVos.size());
    }

    /**
     * Unlike doing(), this clears inTeam first, so it also detects that the player has left the
     * team.
     */
    public void checkSelfInTeam() {
        inTeam = false;
        for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
            if (sociatyHandler.dupRoleVos.get(i).roleId == HeroData.getInstance().id) {
                inTeam = true;
                break;
            }
        }
    }

    /**
     * Moves the first entry with this roleId to the front. It does nothing for id 0, while
     * isLeader is set, or for the player's own id.
     */
    public void sortDupTeamRole(int id) {
        if (id == 0 || isLeader) {
            return;
        }
        for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
            if (sociatyHandler.dupRoleVos.get(i).roleId == id && id != HeroData.getInstance().id) {
                SDupRoleVo roleVo = sociatyHandler.dupRoleVos.get(i);
                sociatyHandler.dupRoleVos.remove(i);
                sociatyHandler.dupRoleVos.add(0, roleVo);
                return;
            }
        }
    }

    public void setIsLeader(boolean leader) {
        isLeader = leader;
    }

    private byte currType; // sort column: 0 default (level, descending), 1 level, 2 fighting, 3 contribution

    private byte currPattern; // 0: unsorted, 1: ascending, 2: descending

    /**
     * Picking a new column starts it ascending, and picking the same column again advances the
     * direction. Example with the fighting column (2): the first call gives type 2 and pattern 1
     * (ascending), the second gives pattern 2 (descending), and the third rolls pattern over to 0,
     * resetting the type to 0.
     */
    public void updateType(byte type) {
        if (currType == type) {
            updatePattern();
        } else {
            currType = type;
            currPattern = 1;
        }
    }

    /**
     * Wrapping back to pattern 0 also returns the type to 0, so a third press on a column falls
     * back to the default level-descending order.
     */
    private void updatePattern() {
        currPattern++;
        if (currPattern >= 3) {
            currPattern = 0;
            currType = 0;
        }
    }

    /**
     * Collections.sort is stable, so pattern 0 comparators returning 0 keep the current order.
     * Type 0 ignores the pattern and always sorts by descending level.
     */
    public void sort() {
        if (currType == 0) {
            Collections.sort(sociatyHandler.dupRoleVos, new Comparator<SDupRoleVo>() {
                @Override
                public int compare(SDupRoleVo lhs, SDupRoleVo rhs) {
                    return lhs.level > rhs.level ? -1 : lhs.level < rhs.level ? 1 : 0;
                }
            });
        } else if (currType == 3) {
            Collections.sort(sociatyHandler.dupRoleVos, new Comparator<SDupRoleVo>() {
                @Override
                public int compare(SDupRoleVo lhs, SDupRoleVo rhs) {
                    int i = -1;
                    if (currPattern == 1) {
                        i = lhs.contribution < rhs.contribution ? -1 : lhs.contribution > rhs.contribution ? 1 : 0;
                    } else if (currPattern == 2) {
                        i = lhs.contribution < rhs.contribution ? 1 : lhs.contribution > rhs.contribution ? -1 : 0;
                    } else {
                        i = 0;
                    }
                    return i;
                }
            });
        } else if (currType == 2) {
            Collections.sort(sociatyHandler.dupRoleVos, new Comparator<SDupRoleVo>() {
                @Override
                public int compare(SDupRoleVo lhs, SDupRoleVo rhs) {
                    int i = -1;
                    if (currPattern == 1) {
                        i = lhs.fighting < rhs.fighting ? -1 : lhs.fighting > rhs.fighting ? 1 : 0;
                    } else if (currPattern == 2) {
                        i = lhs.fighting < rhs.fighting ? 1 : lhs.fighting > rhs.fighting ? -1 : 0;
                    } else {
                        i = 0;
                    }
                    return i;
                }
            });
        } else if (currType == 1) {
            Collections.sort(sociatyHandler.dupRoleVos, new Comparator<SDupRoleVo>() {
                @Override
                public int compare(SDupRoleVo lhs, SDupRoleVo rhs) {
                    int i = -1;
                    if (currPattern == 1) {
                        i = lhs.level < rhs.level ? -1 : lhs.level > rhs.level ? 1 : 0;
                    } else if (currPattern == 2) {
                        i = lhs.level < rhs.level ? 1 : lhs.level > rhs.level ? -1 : 0;
                    } else {
                        i = 0;
                    }
                    return i;
                }
            });
        }

        // Whatever the sort order, the player's own entry is taken out and reinserted at index 0.
        SDupRoleVo sDupRoleVo = null;
        for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
            if (sociatyHandler.dupRoleVos.get(i).roleId == HeroData.getInstance().id) {
                sDupRoleVo = sociatyHandler.dupRoleVos.get(i);
                sociatyHandler.dupRoleVos.remove(i);
                break;
            }
        }
        if (sDupRoleVo != null) {
            sociatyHandler.dupRoleVos.add(0, sDupRoleVo);
        }
    }

    public byte getCurrType() {
        return currType;
    }

    public byte getCurrPattern() {
        return currPattern;
    }
}
