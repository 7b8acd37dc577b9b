package com.evrabex.tool;

import com.evrabex.resource.ImagesUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

/**
 * Records every image it creates so destroy can recycle them all together.
 */
public class Images {
    private ArrayList<Image> array = new ArrayList<Image>();

    public Image createImage(int resId) {
        Image image = ImagesUtil.createImage(resId);
        array.add(image);
        return image;
    }

    public Image[] createImage(int... resId) {
        Image[] all = new Image[resId.length];
        for (int i = 0; i < all.length; ++i)
            all[i] = createImage(resId[i]);
        return all;
    }

    public Image createImage(String path, String name) {
        Image img = ImagesUtil.createImage(path, name);
        array.add(img);
        return img;
    }

    /**
     * Afterwards array is null: a second destroy does nothing, and any later createImage throws
     * NullPointerException.
     */
    public void destroy() {
        if (array != null) {
            for (int i = array.size() - 1; i >= 0; --i) {
                array.get(i).recycle();
                array.remove(i);
            }
            array = null;
        }
    }
}
