package com.evdavex.common.socket.frame;

import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.FramedataImpl1;

/** A frame whose flags can be changed (Java-WebSocket's FramedataImpl1), copied from a received one. */
public class MutableFrame extends FramedataImpl1 implements Frame {

    public MutableFrame(Framedata frame) {
        super(frame.getOpcode());
        setPayload(frame.getPayloadData());
        setFin(frame.isFin());
        setRSV1(frame.isRSV1());
        setRSV2(frame.isRSV2());
        setRSV3(frame.isRSV3());
    }

    public void setFinal(boolean fin) {
        setFin(fin);
    }

    @Override
    public void isValid() {
    }
}
