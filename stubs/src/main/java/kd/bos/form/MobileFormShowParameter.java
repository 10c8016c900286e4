package kd.bos.form;

/** Stand-in of the host platform (see README): what the host needs to show a mobile form. */
public class MobileFormShowParameter extends FormShowParameter {
}
