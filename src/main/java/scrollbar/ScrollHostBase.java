/*
 * Abstract base for hosts; it adds nothing to ScrollHost, leaving every method to subclasses.
 */
package scrollbar;

public abstract class ScrollHostBase implements ScrollHost {

}
