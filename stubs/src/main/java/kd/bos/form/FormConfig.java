// Stand-in of the host platform; see README.md.
package kd.bos.form;

/** A form's configuration; the model type is bill, list, mobilebill ... */
public class FormConfig {
    private String modelType;

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
}
