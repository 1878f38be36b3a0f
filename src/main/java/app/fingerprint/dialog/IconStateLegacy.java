/*
 * An IconStateConfig whose numbering depends on a fixed variant chosen at construction.
 */
package app.fingerprint.dialog;

public final class IconStateLegacy extends IconStateConfig {
    public final int variant;

    public IconStateLegacy(int context) {
        super();
        this.variant = context;
    }

    @Override
    public final void applyFlag(int flag) {
        // Variant 0 fills only the normal (200), alternate (202) and forbidden (204) icons plus
        // the animation base (500). Any other variant also fills the extra icons from bases 201,
        // 203, 205, 206 and 207. Fields that a call does not assign keep their earlier values.
        switch (variant) {
            case 0: {
                normalIcon = IconStateConfig.buildIcon(200, flag);
                altIcon = IconStateConfig.buildIcon(202, flag);
                forbidIcon = IconStateConfig.buildIcon(204, flag);
                animBase = IconStateConfig.buildIcon(500, flag);
                break;
            }
            default: {
                normalIcon = IconStateConfig.buildIcon(200, flag);
                extraIcon1 = IconStateConfig.buildIcon(201, flag);
                altIcon = IconStateConfig.buildIcon(202, flag);
                extraIcon2 = IconStateConfig.buildIcon(203, flag);
                forbidIcon = IconStateConfig.buildIcon(204, flag);
                extraIcon3 = IconStateConfig.buildIcon(205, flag);
                extraIcon4 = IconStateConfig.buildIcon(206, flag);
                extraIcon5 = IconStateConfig.buildIcon(207, flag);
                animBase = IconStateConfig.buildIcon(500, flag);
                break;
            }
        }
    }
}
