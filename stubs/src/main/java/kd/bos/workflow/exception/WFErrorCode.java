// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.exception;

import kd.bos.exception.ErrorCode;

/** The engine's error codes. */
public class WFErrorCode {
    public static ErrorCode crossTenantTokenCheckError() {
        return new ErrorCode("bos.wf.crossTenantTokenCheckError", "跨租户令牌校验失败：%s");
    }

    public static ErrorCode crossTenantTokenGetError() {
        return new ErrorCode("bos.wf.crossTenantTokenGetError", "跨租户令牌获取失败：%s");
    }
}
