// Stand-in of the host platform; see README.md.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/** The validation results of an operation. */
public class ValidateResultCollection {
    private final List<ValidateResult> validateErrors = new ArrayList<>();

    /** The key is the validator's; the result keeps it as its validator key. */
    public void addValidateError(String validatorKey, ValidateResult result) {
        result.setValidatorKey(validatorKey);
        validateErrors.add(result);
    }

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }
}
