package reflect;

/**
 * A class reference as the Kotlin-compiled helpers pass it.
 */
public interface KClass {
}
