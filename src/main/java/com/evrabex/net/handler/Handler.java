/*
 * Base for protocol handlers: send stamps the protocol number into the packet type, and subclasses
 * decode replies in parse.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;

public abstract class Handler {
    private int protocolType;

    public Handler(int protocol) {
        protocolType = protocol;
    }

    public void send(Packet out) {
        Debug.i("send type is " + out.getType());
        int ot = out.getType() & 0xff;
        // Protocol 5 with sub-type 7 gives type 0x507.
        out.setType((protocolType << 8) | ot);
        ConnPool.send(out);
    }

    public int getProtocolType() {
        return protocolType;
    }

    public abstract void parse(Packet in);

}
