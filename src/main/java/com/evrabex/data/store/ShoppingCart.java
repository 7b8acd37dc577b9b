/*
 * Keeps one static cart of BuyItemVo entries capped at maxcount. init must run before getInstance,
 * which returns null until then, and each call to init replaces the previous cart.
 */
package com.evrabex.data.store;

import java.util.ArrayList;

public class ShoppingCart {

    private static ShoppingCart   cart;
    private int                   maxcount;
    private ArrayList<BuyItemVo>  cartList;

    public static ShoppingCart getInstance() {
        return cart;
    }

    public static void init(short maxcount) {
        cart = new ShoppingCart(maxcount);
    }

    private ShoppingCart(int maxcount) {
        cart = this;
        cartList = new ArrayList<BuyItemVo>();
        this.maxcount = maxcount;
    }

    public void addCart(BuyItemVo purchase) {
        // Once the cart holds maxcount entries, further adds are dropped without any signal to the
        // caller.
        if(getCount()<maxcount) {
            cartList.add(purchase);
        }
    }

    public void removeCartByIndex(int index) {
        // Indexes at or past the end are ignored.
        if(index<cartList.size()) {
            cartList.remove(index);
        }
    }

    public void clearCartList() {
        cartList.clear();
    }
    
    public ArrayList<BuyItemVo> getCartList() {
        return cartList;
    }
    
    public int getCount() {
        return cartList.size();
    }
    
    public boolean isEmpty() {
        return getCount()==0;
    }
    
    public boolean isFull() {
        // The == comparison holds because addCart never lets the count pass maxcount.
        return getCount()==maxcount;
    }
}
