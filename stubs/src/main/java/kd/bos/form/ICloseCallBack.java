// Stand-in of the host platform; see README.md.
package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

/** A close callback. */
public interface ICloseCallBack {
    void closedCallBack(ClosedCallBackEvent closedCallBackEvent);
}
