/*
 * Single-method contract for persisting one BelleRo traffic plan.
 */
package meldalia;

public interface TrafficPlanSaver {
    void save(BelleRo trafficPlan);
}
