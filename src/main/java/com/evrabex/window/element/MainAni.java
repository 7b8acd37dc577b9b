package com.evrabex.window.element;

/**
 * Frame timer: nextFrame returns true and advances curIndex once more than time milliseconds have
 * passed since the last advance or init.
 */
public class MainAni {
    public long time;
    public long lastTime;
    public int curIndex;

    public MainAni(long time){
        this.time=time;
        this.init();
    }

    public void doing(){
    }

    public boolean nextFrame(){
        boolean result=false;
        // A time of zero or less never advances; with time 100, a call 101 ms after init returns
        // true.
        if(time>0&&System.currentTimeMillis()-lastTime>time){
            lastTime=System.currentTimeMillis();
            curIndex++;
            result=true;
        }
        return result;
    }

    public void init(){
        curIndex=0;
        lastTime=System.currentTimeMillis();
    }

    public void init(int time){
        this.time=time;
        init();
    }
}
