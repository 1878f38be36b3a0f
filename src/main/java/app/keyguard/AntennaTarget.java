package app.keyguard;

/**
 * The receiver of antenna directions: the detector keeps it by a soft reference, and a direction
 * goes to the HAL only while it is still referenced.
 */
public final class AntennaTarget {
}
