package app.model;

/**
 * Base of the app's plain data records.
 */
public abstract class BaseRecord {
}
