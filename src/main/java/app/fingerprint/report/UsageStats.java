/*
 * Mutable set of icon, shooter, swing, pocket and proximity figures that the tracker and its tasks
 * fill in and reportStats sends as a string map. Time fields hold milliseconds, and the int ones
 * are truncated from long arithmetic. toString renders every field as name:value pairs on one
 * line.
 */
package app.fingerprint.report;


public final class UsageStats {
    public int motionCount;
    /**
     * Screen state of the most recent event folded in; true means the screen was on.
     */
    public boolean screenState;
    public int iconCount;
    public long iconTotalTime;
    public int shooterCount;
    public long shooterTotalTime;
    public int raiseUpCount;
    public int singleTapCount;
    public int proximityChangedCount;
    public int swingCount;
    /**
     * Milliseconds the icon stayed hidden across closed swing periods.
     */
    public int iconSwingHideTotalTime;
    public int pocketCount;
    public int pocketProxiFarCount;
    public int pocketOnlyCount;
    /**
     * Sum of pocket benefit spans; pocketTotalTime instead covers the full time from each pocket
     * entry to its exit.
     */
    public int pocketBenefitTotalTime;
    public int pocketTotalTime;
    public int proximityNearCount;
    /**
     * Milliseconds spent near across closed proximity periods.
     */
    public long proximityNearTotalTime;
    public String owner;

    /**
     * owner starts as an empty string rather than null.
     */
    public UsageStats() {
        this.owner = "";
    }

    // Leaves owner unset; the caller assigns it.
    public UsageStats(int marker) {
    }

    @Override
    public final String toString() {
        // The field order here differs from the declaration order, and pairs are separated by ",
        // ".
        StringBuilder sb = new StringBuilder();
        sb.append("owner:");
        sb.append(this.owner);
        sb.append(", ");
        sb.append("motionCount:");
        sb.append(this.motionCount);
        sb.append(", ");
        sb.append("screenState:");
        sb.append(this.screenState);
        sb.append(", ");
        sb.append("iconCount:");
        sb.append(this.iconCount);
        sb.append(", ");
        sb.append("iconTotalTime:");
        sb.append(this.iconTotalTime);
        sb.append(", ");
        sb.append("shooterCount:");
        sb.append(this.shooterCount);
        sb.append(", ");
        sb.append("shooterTotalTime:");
        sb.append(this.shooterTotalTime);
        sb.append(", ");
        sb.append("raiseUpCount:");
        sb.append(this.raiseUpCount);
        sb.append(", ");
        sb.append("singleTapCount:");
        sb.append(this.singleTapCount);
        sb.append(",");
        sb.append(" ");
        sb.append("proximityChangedCount:");
        sb.append(this.proximityChangedCount);
        sb.append(", ");
        sb.append("swingCount:");
        sb.append(this.swingCount);
        sb.append(", ");
        sb.append("iconSwingHideTotalTime:");
        sb.append(this.iconSwingHideTotalTime);
        sb.append(", ");
        sb.append("pocketCount:");
        sb.append(this.pocketCount);
        sb.append(", ");
        sb.append("pocketBenefitTotalTime:");
        sb.append(this.pocketBenefitTotalTime);
        sb.append(", ");
        sb.append("pocketTotalTime:");
        sb.append(this.pocketTotalTime);
        sb.append(", ");
        sb.append("pocketProxiFarCount:");
        sb.append(this.pocketProxiFarCount);
        sb.append(", ");
        sb.append("pocketOnlyCount:");
        sb.append(this.pocketOnlyCount);
        sb.append(", ");
        sb.append("proximityNearCount:");
        sb.append(this.proximityNearCount);
        sb.append(", ");
        sb.append("proximityNearTotalTime:");
        sb.append(this.proximityNearTotalTime);
        return sb.toString();
    }
}
