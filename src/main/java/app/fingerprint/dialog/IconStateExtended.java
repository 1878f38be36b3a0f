/*
 * An IconStateConfig that derives eight icon numbers from bases 200 to 207 and the animation base
 * from 500, all with the same flag. Here base 204 goes to altIcon, and applyFlag does not set
 * forbidIcon.
 */
package app.fingerprint.dialog;

public final class IconStateExtended extends IconStateConfig {
    public int smallIcon;
    public int thirdIcon;
    public int sixthIcon;
    public int seventhIcon;

    @Override
    public final void applyFlag(int context) {
        normalIcon = IconStateConfig.buildIcon(200, context);
        extraIcon1 = IconStateConfig.buildIcon(201, context);
        smallIcon = IconStateConfig.buildIcon(202, context);
        thirdIcon = IconStateConfig.buildIcon(203, context);
        altIcon = IconStateConfig.buildIcon(204, context);
        extraIcon2 = IconStateConfig.buildIcon(205, context);
        sixthIcon = IconStateConfig.buildIcon(206, context);
        seventhIcon = IconStateConfig.buildIcon(207, context);
        animBase = IconStateConfig.buildIcon(500, context);
    }
}
