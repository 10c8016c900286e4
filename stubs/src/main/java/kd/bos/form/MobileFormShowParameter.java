// Stand-in of the host platform; see README.md.
package kd.bos.form;

/** What the host needs to show a mobile form. */
public class MobileFormShowParameter extends FormShowParameter {
}
