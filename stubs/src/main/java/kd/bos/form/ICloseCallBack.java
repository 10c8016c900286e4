package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

/** Stand-in of the host platform (see README): a close callback. */
public interface ICloseCallBack {
    void closedCallBack(ClosedCallBackEvent closedCallBackEvent);
}
