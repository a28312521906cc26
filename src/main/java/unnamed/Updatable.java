package unnamed;

/**
 * Adds nothing to Tickable; implementers need only Tickable's members.
 */
public interface Updatable
        extends
        Tickable
{
    // Intentionally empty
}
