package kd.bos.entity.validate;

/** Stand-in of the host platform (see README): how grave a validation error is. */
public enum ErrorLevel {
    Warning, Error, FatalError
}
