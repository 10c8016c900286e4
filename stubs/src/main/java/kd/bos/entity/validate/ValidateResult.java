// Stand-in of the host platform; see README.md.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/** The errors one validator found. */
public class ValidateResult {
    private final List<ValidationErrorInfo> allErrorInfo = new ArrayList<>();
    private String validatorKey;
    private Boolean success = Boolean.TRUE;
    private String message;

    public void addErrorInfo(ValidationErrorInfo info) {
        allErrorInfo.add(info);
    }

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public String getValidatorKey() {
        return validatorKey;
    }

    public void setValidatorKey(String validatorKey) {
        this.validatorKey = validatorKey;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
