package autostart;

import java.util.Arrays;

/**
 * One package's startup-control setting as the framework (iAware) keeps it: four slots each of
 * policy (allowed 1 / not 0), modifier (who set the slot: 1 the user, 2 the cloud or MDM) and show
 * (whether the slot is shown).
 */
public class AutoStartSetting {
    public String pkgName;
    public int[] policy;
    public int[] modifier;
    public int[] show;

    public AutoStartSetting(String pkgName, int[] policy, int[] modifier, int[] show) {
        this.pkgName = pkgName;
        this.policy = policy;
        this.modifier = modifier;
        this.show = show;
    }

    public String getPackageName() {
        return pkgName;
    }

    public int getPolicy(int slot) {
        return policy[slot];
    }

    public int getModifier(int slot) {
        return modifier[slot];
    }

    public int getShow(int slot) {
        return show[slot];
    }

    @Override
    public String toString() {
        return "AutoStartSetting{" + pkgName + ", policy=" + Arrays.toString(policy) + ", modifier="
                + Arrays.toString(modifier) + ", show=" + Arrays.toString(show) + "}";
    }
}
