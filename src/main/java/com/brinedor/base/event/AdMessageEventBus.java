/*
 * Event object pairing an int code, one of the four constants below, with an optional payload; the
 * one-argument constructor leaves obj null.
 */
package com.brinedor.base.event;

public class AdMessageEventBus {

    public int event;


    public Object obj;


    public static final int EVENT_CODE_FB_LOADED     = 0x110;

    public static final int EVENT_CODE_BD_LOADED     = 0x111;

    public static final int EVENT_CODE_FB_REFRESH     = 0x112;

    public static final int EVENT_CODE_BD_REFRESH     = 0x113;



    public AdMessageEventBus(int event,Object obj){
        this.event = event;
        this.obj = obj;
    }

    public AdMessageEventBus(int event){
        this.event = event;
    }

}
