// Stand-in of the host platform; see README.md.
package kd.bos.form;

/** Where a form is shown. */
public enum ShowType {
    Modal, MainNewTabPage, InCurrentForm, ReplaceHomePage
}
