package kd.bos.form;

/** Stand-in of the host platform (see README): where a form is shown. */
public enum ShowType {
    Modal, MainNewTabPage, InCurrentForm, ReplaceHomePage
}
