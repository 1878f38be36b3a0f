package jvm;

/**
 * A KClass backed by a Java class.
 */
public interface ClassContainer {
    Class getJavaClass();
}
