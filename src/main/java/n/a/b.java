package n.a;

/**
 * The handle an observer is given when it starts observing.
 */
public interface b {
}
