package kd.bos.form;

/** Stand-in of the host platform (see README): a form's configuration; the model type is bill, list, mobilebill ... */
public class FormConfig {
    private String modelType;

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
}
