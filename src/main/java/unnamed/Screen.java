package unnamed;

/**
 * Something the screen manager shows: a native screen or a dialog.
 */
public interface Screen {
}
