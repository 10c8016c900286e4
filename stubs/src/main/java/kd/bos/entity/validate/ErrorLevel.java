// Stand-in of the host platform; see README.md.
package kd.bos.entity.validate;

/** How grave a validation error is. */
public enum ErrorLevel {
    Warning, Error, FatalError
}
